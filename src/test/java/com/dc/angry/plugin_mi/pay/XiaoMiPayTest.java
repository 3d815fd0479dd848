/*
 * Robolectric tests of the pay service. setUp starts a GameServer and gives the Android service a
 * real Activity. Each test buys a product for one fixed role, then inspects the failure's entry
 * and code, the order the server last received, or the SDK's last reported order. payFails turns a
 * failing purchase into its ServiceException. Without the MiCommplatform shadow the SDK answers
 * PAY_FAILURE; with it, payCode picks the outcome.
 */
package com.dc.angry.plugin_mi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dc.angry.TestTasks;
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo;
import com.dc.angry.api.exception.ServiceException;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.plugin_mi.ShadowMiCommplatform;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiPayTest {
    private static final String GEM60 = "com.moonwind.sor2.gem60";
    /**
     * Its first field reaches the server as the order's role_id.
     */
    private final IPayService.Role role = new IPayService.Role("role-7", "s1");
    private GameServer server;
    private IPayService pay;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(TestTasks.config("inner.server_url"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceFinderProxy.findService(IAndroidService.class).initActivity(activity);
        pay = ServiceFinderProxy.findService(IPayService.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns the ServiceException a failed purchase ends with. A success falls through to an
     * AssertionError, and any other exception propagates out of the test.
     */
    private ServiceException payFails(String productId) throws Throwable {
        try {
            TestTasks.await(pay.pay(productId, role, "payload"));
        } catch (ServiceException e) {
            return e;
        }
        throw new AssertionError("paid");
    }

    @Test
    public void theStandInLeavesEveryPurchaseUnpaid() throws Throwable {
        ServiceException e = payFails(GEM60);

        // The SDK's failure code is carried through as e.code.
        assertSame(IPayService.PayExFactory.PAY_PURCHASE_ERROR, e.entry);
        assertEquals(Integer.valueOf(MiCommplatform.PAY_FAILURE), e.code);
        // The order exists although the purchase failed, so the order request to the server comes
        // before the SDK is asked.
        JSONObject order = server.getLastOrder();
        assertEquals("xiaomi", order.getString("provider"));
        assertEquals("170", order.getString("dimension"));
        assertEquals(GEM60, order.getString("product_id"));
        assertEquals("role-7", order.getString("role_id"));
    }

    @Test
    @Config(shadows = ShadowMiCommplatform.class)
    public void aPaidOrderIsReportedDeliveredAndAnswered() throws Throwable {
        // 0 is the code this test treats as paid; the task then succeeds with the order info.
        ShadowMiCommplatform.payCode = 0;

        PayOrderInfo info = TestTasks.await(pay.pay(GEM60, role, "payload"));

        // Read from the real MiCommplatform instance, since the shadow replaces only miLogin and
        // miUniPay; a delivered report shows the service told the SDK once it was paid.
        MiReportOrder report = MiCommplatform.getInstance().getLastReportOrder();
        assertEquals(report.cpOrderId, info.orderId);
        assertTrue(report.isDelivery);
        // The amount and currency cannot come from the shadowed SDK call, whose callback carries
        // only a code.
        assertEquals(6.0, info.amount, 0);
        assertEquals("CNY", info.currency);
    }

    @Test
    @Config(shadows = ShadowMiCommplatform.class)
    public void aCancelledPurchaseFailsAsCancelled() throws Throwable {
        ShadowMiCommplatform.payCode = -18004;

        // Only the entry is checked here, not the code.
        assertSame(IPayService.PayExFactory.PAY_PURCHASE_CANCELED, payFails(GEM60).entry);
    }

    @Test
    public void anUnknownProductFailsBeforeAnyOrder() throws Throwable {
        assertSame(IPayService.PayExFactory.PAY_PRODUCT_NOT_FOUND, payFails("com.moonwind.sor2.none").entry);
        // Nothing reached the server, because the product lookup fails first.
        assertNull(server.getLastOrder());
    }
}
