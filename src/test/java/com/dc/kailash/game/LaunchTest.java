package com.dc.kailash.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
import com.dc.angry.plugin_ad_mi.MiAdService;
import com.dc.angry.plugin_mi.login.XiaoMiLoginService;
import com.dc.angry.plugin_mi.pay.XiaoMiPayService;
import com.dc.angry.splash.SplashService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void applicationStartRegistersEveryModuleWithItsFindingsAndConfig() {
        IAndroidService android = ServiceFinderProxy.findService(IAndroidService.class);
        assertSame(RuntimeEnvironment.getApplication(), android.getApplication());

        XiaoMiLoginService login = (XiaoMiLoginService) ServiceFinderProxy.findService(ILoginService.class);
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
        assertTrue(ServiceFinderProxy.findService(IPackageInnerService.class).isShowProtocolOversea());
    }
}
