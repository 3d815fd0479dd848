package com.dc.angry.api.service.helper;

import com.dc.angry.api.bean.service.pay.data.OrderIdWithExtra;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.base.task.ITask;

public interface IPayHelper {
    /**
     * Asks the pay centre for a new order of the product.
     */
    ITask<OrderIdWithExtra> createOrder(String serviceProvider, String payDimensionFlag, String productId,
                                        IPayService.Role role, String payload);
}
