/*
 * Checks what application start leaves in place under Robolectric. Each module's service is looked
 * up through ServiceFinderProxy and, cast to its concrete class, holds the shared IAndroidService
 * and its other dependencies. The test then runs the SDK's onCreate on an Activity and uses pay to
 * show that the product map was loaded: a known product gets as far as the order request and fails
 * there with an IOException, while an unknown one fails with PAY_PRODUCT_NOT_FOUND.
 */
package com.dc.kailash.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dc.angry.TestTasks;
import com.dc.angry.api.exception.ServiceException;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IAdManagerService;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.IMsaMdidService;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.external.IProtocolService;
import com.dc.angry.api.service.external.ISplashService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.base.task.ITask;
import com.dc.angry.facade.SDK;
import com.dc.angry.plugin_ad_mi.MiAdService;
import com.dc.angry.plugin_mi.login.XiaoMiLoginService;
import com.dc.angry.plugin_mi.pay.XiaoMiPayService;
import com.dc.angry.splash.SplashService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void applicationStartRegistersEveryModuleWithItsFindingsAndConfig() throws Throwable {
        IAndroidService android = ServiceFinderProxy.findService(IAndroidService.class);
        // The Android service already holds the application before any activity exists.
        assertSame(RuntimeEnvironment.getApplication(), android.getApplication());

        // A different registered implementation would make this cast throw ClassCastException.
        XiaoMiLoginService login = (XiaoMiLoginService) ServiceFinderProxy.findService(ILoginService.class);
        // assertSame checks that the login service holds the very instance the finder returns.
        assertSame(android, login.mAndroidService);
        assertNotNull(login.getSocialLoginService());
        assertNotNull(login.mLoginHelper);
        assertNotNull(login.mUserService);
        assertNotNull(login.mNotifyService);

        assertNotNull(((XiaoMiPayService) ServiceFinderProxy.findService(IPayService.class)).getPayDelegate());
        assertSame(android, ((MiAdService) ServiceFinderProxy.findService(IAdManagerService.class)).androidService);
        assertSame(android, ((SplashService) ServiceFinderProxy.findService(ISplashService.class)).mAndroidService);
        assertNotNull(ServiceFinderProxy.findService(IMsaMdidService.class));
        assertNotNull(ServiceFinderProxy.findService(IProtocolService.class));
        assertNotNull(ServiceFinderProxy.findService(IDeviceInnerService.class));
        // isShowProtocolOversea answers true with the configuration this test runs under.
        assertTrue(ServiceFinderProxy.findService(IPackageInnerService.class).isShowProtocolOversea());

        // The splash list and the product map were read from their sections.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null saved state, as on a first creation; onCreate starts the splash read from config.
        SDK.Companion.getInstance().onCreate(activity, null);
        assertTrue(ServiceFinderProxy.findService(ISplashService.class).isShowing());
        IPayService pay = ServiceFinderProxy.findService(IPayService.class);
        IPayService.Role role = new IPayService.Role("r", "s");
        // gem60 passes the product lookup, so the failure comes from the order request.
        assertTrue(failure(pay.pay("com.moonwind.sor2.gem60", role, "")) instanceof IOException);
        // gem1 is missing from the loaded product map.
        assertSame(IPayService.PayExFactory.PAY_PRODUCT_NOT_FOUND,
            ((ServiceException) failure(pay.pay("com.moonwind.sor2.gem1", role, ""))).entry);
    }

    /**
     * The error the task ends with; no server runs here, so an order request fails to connect.
     */
    private static Throwable failure(ITask<?> task) {
        try {
            // Any Throwable is returned, an AssertionError included, so callers check its type
            // themselves.
            TestTasks.await(task);
        } catch (Throwable e) {
            return e;
        }
        // Reached only when the task succeeded.
        throw new AssertionError("succeeded");
    }
}
