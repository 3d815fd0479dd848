package com.dc.angry.api.service.external;

import com.dc.angry.api.bean.service.pay.data.PayOrderInfo;
import com.dc.angry.api.exception.IExFactory;
import com.dc.angry.base.task.ITask;

public interface IPayService {
    /**
     * Buys the product for the role on the current activity.
     */
    ITask<PayOrderInfo> pay(String productId, Role role, String payload);

    /**
     * The game role that buys.
     */
    class Role {
        public final String roleId;
        public final String serverId;

        public Role(String roleId, String serverId) {
            this.roleId = roleId;
            this.serverId = serverId;
        }
    }

    enum PayExFactory implements IExFactory {
        PAY_PRODUCT_NOT_FOUND,
        PAY_PURCHASE_CANCELED,
        PAY_PURCHASE_ERROR
    }
}
