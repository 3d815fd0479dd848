/*
 * Robolectric tests of the login service. setUp starts a GameServer at the configured inner server
 * URL and gives the Android service a real Activity. Each test then drives login() through
 * TestTasks.await. One test runs the unshadowed SDK and checks the user, the notification and the
 * channel info that result. Another shadows MiCommplatform to force failure codes. The third
 * closes the server, so the account request fails after the SDK sign-in.
 */
package com.dc.angry.plugin_mi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.dc.angry.TestTasks;
import com.dc.angry.api.exception.ServiceException;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.plugin_mi.ShadowMiCommplatform;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiLoginTest {
    private GameServer server;
    private ILoginService login;
    private IUserService users;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(TestTasks.config("inner.server_url"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceFinderProxy.findService(IAndroidService.class).initActivity(activity);
        login = ServiceFinderProxy.findService(ILoginService.class);
        users = ServiceFinderProxy.findService(IUserService.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void loginMakesTheServersAccountTheCurrentUserAndNotifies() throws Throwable {
        AtomicReference<String> notified = new AtomicReference<>();
        // notified stays null if the listener never fires, which then fails the last assertEquals.
        ServiceFinderProxy.findService(INotifyService.class).registerUserStateListener(notified::set);

        IUserService.UserInfo user = TestTasks.await(login.login());

        // Read after login, so this is the info from this sign-in. The account id is "MI_" plus
        // its uid: uid 123 gives MI_123.
        ISocialLoginService.UidAndToken channel = login.getSocialLoginService().getLoginInfo();
        assertEquals("502", channel.type);
        assertEquals("MI_" + channel.uid, user.account_id);
        // assertSame checks that the service keeps the very UserInfo object the task returned.
        assertSame(user, users.getUser());
        assertEquals(user.account_id, notified.get());
    }

    @Test
    @Config(shadows = ShadowMiCommplatform.class)
    public void cancelAndOtherCodesFailWithoutAUser() throws Throwable {
        // Both codes run in one test. assertFails reads loginCode back to compare it with e.code,
        // so it must be set before each call.
        ShadowMiCommplatform.loginCode = -12;
        assertFails(ISocialLoginService.SocialExFactory.SOCIAL_CANCEL);
        ShadowMiCommplatform.loginCode = -102;
        assertFails(ISocialLoginService.SocialExFactory.SOCIAL_ERROR);
        // Checked after both failures, so neither of them left a current user behind.
        assertNull(users.getUser());
    }

    private void assertFails(ISocialLoginService.SocialExFactory entry) throws Throwable {
        try {
            TestTasks.await(login.login());
            // fail() throws an AssertionError, which is not a ServiceException, so it escapes the
            // catch below and fails the test.
            fail();
        } catch (ServiceException e) {
            assertSame(entry, e.entry);
            // e.code holds the SDK's code as an Integer, hence Integer.valueOf.
            assertEquals(Integer.valueOf(ShadowMiCommplatform.loginCode), e.code);
        }
    }

    @Test
    public void anUnreachableServerFailsWithoutAUser() throws Throwable {
        // The server goes before login, so the SDK sign-in succeeds but the account request then
        // fails with an IOException, as the channel info checked afterwards shows.
        server.close();
        try {
            TestTasks.await(login.login());
            fail();
        } catch (IOException expected) {
            assertNull(users.getUser());
        }
        assertNotNull(login.getSocialLoginService().getLoginInfo());
    }
}
