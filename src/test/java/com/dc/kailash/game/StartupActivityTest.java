/*
 * Robolectric tests of how StartupActivity handles a launcher intent: it may enter
 * KailashActivity, end the process, or stay on a dialog. Under zh-rCN the tests press the dialog's
 * buttons and read what the Xiaomi SDK stubs recorded; without that locale they seed the stored
 * KEY_EEA value first. The default proxy selector and the record of killed processes are global,
 * so both are reset after every test.
 */
package com.dc.kailash.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.dc.angry.TestTasks;
import com.dc.angry.utils.sp.PreferManager;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    private static final String KEY_EEA = "is_request_in_eea_or_unknown";
    /**
     * Read when JUnit creates the instance, before a test body can replace the JVM-wide default,
     * so restoreProxy puts back the selector that was in place.
     */
    private final ProxySelector defaultProxySelector = ProxySelector.getDefault();

    @After
    public void restoreProxy() {
        ProxySelector.setDefault(defaultProxySelector);
        // Drops the kills ShadowProcess recorded, so wasKilled reflects only the test that runs
        // next.
        ShadowProcess.clearKilledProcesses();
    }

    static StartupActivity launch() {
        // setup() runs create, start, resume and makes the window visible, so a dialog shown in
        // any of these steps is already showing on return.
        return Robolectric.buildActivity(StartupActivity.class, launcherIntent()).setup().get();
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
    }

    static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idles the main looper so that anything the button's handler posts to the main thread
        // runs before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertEntersGame(StartupActivity activity) {
        // getNextStartedActivity removes the intent it returns, so this check works once per
        // launch; if no activity was started, the next line throws a NullPointerException instead
        // of failing an assertion.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KailashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void mainlandAgreeFiresTheAgreementAndEntersTheGame() throws Exception {
        StartupActivity activity = launch();
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol.isShowing());

        click(protocol, DialogInterface.BUTTON_POSITIVE);

        assertEntersGame(activity);
        // The MiCommplatform stub keeps the last activity passed to onUserAgreed, so this shows
        // the agreement was reported from this activity.
        assertSame(activity, MiCommplatform.getInstance().getUserAgreedActivity());
        assertTrue(MiMoNewSdk.isInitialized(activity));
        assertEquals(TestTasks.config("plugin_ad_mi.appId"), MiMoNewSdk.getAppId());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void mainlandDisagreeEndsTheApp() {
        StartupActivity activity = launch();

        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);

        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(MiMoNewSdk.isInitialized(activity));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void agreedBeforeFiresTheAgreementWithoutAsking() {
        launch();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Dialog asked = ShadowDialog.getLatestDialog();

        // The second launch must use the first launch's agreement: the latest dialog is still the
        // one answered above, so no new dialog was shown.
        StartupActivity again = launch();

        assertSame(asked, ShadowDialog.getLatestDialog());
        assertEntersGame(again);
        assertSame(again, MiCommplatform.getInstance().getUserAgreedActivity());
    }

    @Test
    public void overseasStoredAnswersDecideWithoutAsking() {
        // A stored 0 enters the game with no dialog; a stored 1 shows a dialog and starts nothing.
        PreferManager.set(KEY_EEA, 0);
        assertEntersGame(launch());
        assertNull(ShadowDialog.getLatestDialog());

        PreferManager.set(KEY_EEA, 1);
        StartupActivity asked = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(asked).getNextStartedActivity());
    }

    @Test
    public void overseasFailedRequestStoresUnknownAndEntersTheGame() throws Exception {
        // With 5 neither of the values seeded above applies, so the outcome depends on the request
        // that this test makes fail.
        PreferManager.set(KEY_EEA, 5);
        int closedPort;
        // Binding to port 0 takes a free port; closing the socket right away leaves a port where,
        // most likely, nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Proxy closed = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort));
        // Routes every URI through that closed port, so any connection that uses the default
        // selector fails on this machine.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(closed);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });

        StartupActivity activity = launch();
        // Polls until the activity is finishing instead of idling once, because the launch alone
        // is not expected to settle the outcome.
        TestTasks.idleUntil(activity::isFinishing);

        assertEntersGame(activity);
        assertEquals(-1, PreferManager.get(KEY_EEA, 5));
    }

    @Test
    public void launcherIntentOnATaskThatIsNotTheRootFinishes() {
        // Built without setup so the shadow can mark the task as not the root before onCreate
        // runs.
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class, launcherIntent());
        shadowOf(controller.get()).setIsTaskRoot(false);

        StartupActivity activity = controller.create().get();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
