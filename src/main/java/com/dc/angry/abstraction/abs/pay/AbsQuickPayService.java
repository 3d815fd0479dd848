/*
 * Pays by handing each purchase, with the current activity from the Android service, to the
 * delegate a subclass supplies.
 */
package com.dc.angry.abstraction.abs.pay;

import com.dc.angry.api.bean.service.pay.data.PayOrderInfo;
import com.dc.angry.api.interfaces.pay.IPayDelegate;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.task.ITask;

/**
 * A pay service that hands every purchase to its delegate, on the current activity.
 */
public abstract class AbsQuickPayService implements IPayService {

    public abstract IPayDelegate getPayDelegate();

    @Override
    public ITask<PayOrderInfo> pay(String productId, Role role, String payload) {
        // Looked up on every pay, so the activity is whichever is current at that moment.
        IAndroidService androidService = ServiceFinderProxy.findService(IAndroidService.class);
        return getPayDelegate().pay(androidService.getActivity(), productId, role, payload);
    }
}
