/*
 * Robolectric tests of KailashActivity. launch() builds and starts it, which also registers it
 * with the Android service and brings up the splash. The tests check that KailashCross.gameReady
 * completes only once the splash has ended and then removes the remaining cover. They also check
 * that the back-button dialog either finishes the activity and kills the process, or keeps the
 * game. ShadowProcess's record of killed processes is cleared after each test, so one test's kill
 * does not show in the next.
 */
package com.dc.kailash.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Process;
import android.view.ViewGroup;

import com.dc.angry.TestTasks;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.ISplashService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.cross.unity.UnityCrossAdapter;
import com.dc.angry.facade.INativePreset;
import com.dc.kailash.cross.KailashCross;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class KailashActivityTest {
    private final AtomicInteger completed = new AtomicInteger();

    @After
    public void clearKills() {
        ShadowProcess.clearKilledProcesses();
    }

    static KailashActivity launch() {
        return Robolectric.buildActivity(KailashActivity.class).setup().get();
    }

    /**
     * The views covering the player: DcSplash's cover beside it in the content view.
     */
    static int coverCount(KailashActivity activity) {
        // The player view is subtracted, so 1 means the cover is up and 0 that it is gone.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() - 1;
    }

    @Test
    public void gameReadyWhileTheSplashShowsCompletesWhenItEnds() throws Exception {
        // Frames then run only as the test moves the clock, not on every idle.
        ShadowChoreographer.setPaused(true);
        KailashActivity activity = launch();
        ISplashService splash = ServiceFinderProxy.findService(ISplashService.class);
        // Launching makes this activity the Android service's current one.
        assertSame(activity, ServiceFinderProxy.findService(IAndroidService.class).getActivity());
        assertNotNull(UnityCrossAdapter.get(INativePreset.class));
        assertTrue(splash.isShowing());
        // While the splash shows, one cover sits beside the player.
        assertEquals(1, coverCount(activity));

        KailashCross.gameReady(completed::incrementAndGet);
        // Completion waits for the splash to end.
        assertEquals(0, completed.get());

        TestTasks.idleUntil(() -> completed.get() == 1);
        assertFalse(splash.isShowing());
        // When the splash ends after gameReady, the cover goes with it.
        assertEquals(0, coverCount(activity));

        String[] patch = new String[1];
        // The callback runs before loadSDKPatch returns; "0:" is code 0 with an empty backup.
        KailashCross.loadSDKPatch("code", (code, backup) -> patch[0] = code + ":" + backup);
        assertEquals("0:", patch[0]);
    }

    @Test
    public void gameReadyAfterTheSplashEndedCompletesAtOnce() throws Exception {
        KailashActivity activity = launch();
        ISplashService splash = ServiceFinderProxy.findService(ISplashService.class);
        // Here the splash ends by itself before gameReady, and its cover stays (count 1) until the
        // game is ready.
        TestTasks.idleUntil(() -> !splash.isShowing());
        assertEquals(1, coverCount(activity));

        KailashCross.gameReady(completed::incrementAndGet);

        // gameReady completes and removes the cover within the call itself.
        assertEquals(1, completed.get());
        assertEquals(0, coverCount(activity));
    }

    @Test
    public void backThenExitEndsTheApp() {
        KailashActivity activity = launch();

        activity.onBackPressed();
        // BUTTON_POSITIVE on the dialog opened by back is the exit choice.
        StartupActivityTest.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill of this pid instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backThenStayKeepsTheGame() {
        KailashActivity activity = launch();

        activity.onBackPressed();
        StartupActivityTest.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);

        // BUTTON_NEGATIVE neither finishes the activity nor kills the process.
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
