/*
 * Creates a payment order on the game's server. createOrder posts the provider, pay dimension,
 * product, role and server ids, and payload as JSON to /order, and answers with the order id and
 * its extra.
 */
package com.dc.angry.inner.service.helper;

import com.dc.angry.api.bean.service.pay.data.OrderIdWithExtra;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.helper.IPayHelper;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.task.ITask;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(IPayHelper.class)
public class PayHelper extends ServerHelper implements IPayHelper {
    @Override
    public ITask<OrderIdWithExtra> createOrder(String serviceProvider, String payDimensionFlag, String productId,
                                               IPayService.Role role, String payload) {
        Map<String, Object> body = new HashMap<>();
        body.put("provider", serviceProvider);
        body.put("dimension", payDimensionFlag);
        body.put("product_id", productId);
        // role is read here, when createOrder is called, not when the task is awaited.
        body.put("role_id", role.roleId);
        body.put("server_id", role.serverId);
        body.put("payload", payload);
        // Nothing is sent until the returned task is awaited, and the server URL is read at that
        // time.
        return post("/order", body, OrderIdWithExtra.class);
    }
}
