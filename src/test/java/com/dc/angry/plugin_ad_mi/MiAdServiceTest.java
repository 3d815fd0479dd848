/*
 * Tests the xiaomi ad service through IAdManagerService under Robolectric: creating ads by type,
 * loading with a timeout, showing and answering the shown dialog, and the privacy flags. setUp
 * builds an activity, hands it to the IAndroidService and finds the ad service. Most tests fire
 * the agree-protocol event first; the one that skips it gets the SDK's NOT_INITIALIZED code back.
 * Show results arrive through the main looper, so tests idle it before reading outcomes.
 * ShadowSilentAdLoader replaces the loader with one that never answers by itself, for the timeout
 * cases.
 */
package com.dc.angry.plugin_ad_mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.dc.angry.TestTasks;
import com.dc.angry.api.exception.ServiceException;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IAdManagerService;
import com.dc.angry.api.service.external.IAdManagerService.AdExFactory;
import com.dc.angry.api.service.external.IAdManagerService.AdLoadResult;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.utils.common.SPUtils;
import com.xiaomi.ad.mediation.AdLoader;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class MiAdServiceTest {
    private IAndroidService android;
    private IAdManagerService ads;

    /**
     * An ad network that answers a load only when the test hands on its answer.
     */
    @Implements(AdLoader.class)
    public static class ShadowSilentAdLoader {
        /**
         * Static, so answers pile up across loads; the late-answer test clears it for each ad type
         * so that index 0 is the load it just started.
         */
        static final List<AdLoader.Answer> held = new ArrayList<>();

        @Implementation
        protected static void load(Application application, AdLoader.Answer answer) {
            // The answer is kept rather than called, so the test decides when the load completes,
            // or whether it does.
            held.add(answer);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android = ServiceFinderProxy.findService(IAndroidService.class);
        android.initActivity(activity);
        ads = ServiceFinderProxy.findService(IAdManagerService.class);
    }

    /**
     * Fires the agree-protocol event, creates an ad, loads it with a 5 second timeout and requires
     * success. Type text is passed as given; "INTERSTITIAL" and "interstitial" are both used
     * below.
     */
    private String loaded(String type) throws Throwable {
        android.getLifeCycle().getOnAgreeProtocol().fire(null);
        String ref = ads.createWithType("unit-1", type);
        AdLoadResult result = TestTasks.await(ads.load(ref, 5));
        assertTrue(result.flag);
        assertEquals(MiAdResultLoad.SUCCESS.getCode(), result.code);
        return ref;
    }

    /**
     * Idling after the click lets the show's callbacks run before the test asserts.
     */
    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRewardAdLoadsShowsAndEndsWithItsReward() throws Throwable {
        String ref = loaded("reward");
        assertTrue(ads.getStatus(ref));

        TestTasks.Outcome<AngryVoid> shown = TestTasks.start(ads.show(ref));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the show is open, getStatus answers false even for the showing ref, as
        // MiAdManager.isReady does while currentRef is set.
        assertFalse(ads.getStatus(ref));
        click(DialogInterface.BUTTON_POSITIVE);

        assertTrue(shown.done);
        assertNull(shown.get());
        // The reward close destroyed the ad, so its ref has left the registry and still reads
        // false.
        assertFalse(ads.getStatus(ref));
    }

    @Test
    public void aSkippedInterstitialFailsAsACancelledWatch() throws Throwable {
        TestTasks.Outcome<AngryVoid> shown = TestTasks.start(ads.show(loaded("INTERSTITIAL")));
        shadowOf(Looper.getMainLooper()).idle();
        click(DialogInterface.BUTTON_NEGATIVE);

        // The negative button ends the show as a cancelled watch, which reaches the caller as a
        // ServiceException with AD_USER_CANCEL_WATCH.
        assertSame(AdExFactory.AD_USER_CANCEL_WATCH, ((ServiceException) shown.error()).entry);
    }

    @Test
    public void aSecondShowWhileOneShowsIsRefused() throws Throwable {
        String first = loaded("reward");
        String second = loaded("interstitial");
        TestTasks.Outcome<AngryVoid> shown = TestTasks.start(ads.show(first));
        shadowOf(Looper.getMainLooper()).idle();

        // While first shows, second reads not ready and its show fails at once with
        // AD_NOT_PERMIT_REWARD, the busy answer.
        assertFalse(ads.getStatus(second));
        TestTasks.Outcome<AngryVoid> busy = TestTasks.start(ads.show(second));
        assertSame(AdExFactory.AD_NOT_PERMIT_REWARD, ((ServiceException) busy.error()).entry);

        click(DialogInterface.BUTTON_NEGATIVE);
        assertSame(AdExFactory.AD_USER_CANCEL_WATCH, ((ServiceException) shown.error()).entry);
        // The refused ad is kept for its own turn.
        assertTrue(ads.getStatus(second));
    }

    @Test
    public void aLoadBeforeTheSdkIsInitialisedPassesItsError() throws Throwable {
        // No agree-protocol event here, so the SDK stays uninitialised and its NOT_INITIALIZED
        // code comes back as the result code with flag false.
        String ref = ads.create("unit-1");
        AdLoadResult result = TestTasks.await(ads.load(ref, 5));

        assertFalse(result.flag);
        assertEquals(MMAdError.NOT_INITIALIZED, result.code);
        assertFalse(MiMoNewSdk.isInitialized(android.getApplication()));

        // Neither kind of ad hangs a show when nothing was loaded.
        for (String unloaded : new String[]{ref, ads.createWithType("unit-1", "interstitial")}) {
            TestTasks.Outcome<AngryVoid> shown = TestTasks.start(ads.show(unloaded));
            assertSame(AdExFactory.AD_NOT_PERMIT_REWARD, ((ServiceException) shown.error()).entry);
        }
    }

    @Test
    public void badRefsTypesAndTimeoutsAreRefused() throws Throwable {
        // "banner" yields an empty ref. Loading "" fails the task itself with AD_PARAM_ERROR,
        // while an unknown non-empty ref resolves with code 106.
        assertEquals("", ads.createWithType("unit-1", "banner"));
        try {
            TestTasks.await(ads.load("", 5));
            throw new AssertionError("loaded");
        } catch (ServiceException e) {
            assertSame(AdExFactory.AD_PARAM_ERROR, e.entry);
        }
        assertEquals(106, TestTasks.await(ads.load("no-such-ref", 5)).code);
        String ref = ads.create("unit-1");
        // With a known ref the timeout check applies: 0 seconds gives 107.
        assertEquals(107, TestTasks.await(ads.load(ref, 0)).code);

        // destroy drops the ref, so a second load reports 106 like any unknown ref.
        ads.destroy(ref);
        assertEquals(106, TestTasks.await(ads.load(ref, 5)).code);
    }

    @Test
    @Config(shadows = ShadowSilentAdLoader.class)
    public void noAnswerInTimeIsATimeout() throws Throwable {
        android.getLifeCycle().getOnAgreeProtocol().fire(null);
        // Nothing answers the load, so the 2 second timeout decides; idleUntil moves the clock 50
        // ms a round, reaching it after about 40 rounds.
        AdLoadResult result = TestTasks.await(ads.load(ads.createWithType("unit-1", "interstitial"), 2));

        assertFalse(result.flag);
        assertEquals(MiAdResultLoad.TIMEOUT.getCode(), result.code);
    }

    @Test
    @Config(shadows = ShadowSilentAdLoader.class)
    public void anAnswerAfterTheTimeoutIsNotReportedAgain() throws Throwable {
        android.getLifeCycle().getOnAgreeProtocol().fire(null);
        for (IAdManagerService.AdType type : new IAdManagerService.AdType[]{
            IAdManagerService.AdType.INTERSTITIAL, IAdManagerService.AdType.REWARD}) {
            ShadowSilentAdLoader.held.clear();
            List<Integer> codes = new ArrayList<>();
            // Calls MiAdManager directly so the raw load callback can be counted.
            String ref = MiAdManager.INSTANCE.createAd(android.getApplication(), android.getActivity(), "unit-1", type);
            MiAdManager.INSTANCE.load(ref, 1, (loaded, code, msg) -> {
                codes.add(code);
                return Unit.INSTANCE;
            });
            // Moving the clock 1 second reaches the 1 second timeout, which reports TIMEOUT once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            // The held answer now reports a load, yet codes must still hold only the one TIMEOUT
            // code.
            ShadowSilentAdLoader.held.get(0).loaded();
            assertEquals(type.name(), Collections.singletonList(MiAdResultLoad.TIMEOUT.getCode()), codes);
        }
    }

    @Test
    public void regulationFlagsArePersistedAndDecidePersonalisedAds() {
        // Arguments are COPPA, CCPA, GDPR. CCPA true alone turns personalised ads off, and each
        // getBoolean default is the opposite of the expected value, so a missing key fails.
        ads.setRegulationsStatus(false, true, false);
        assertFalse(MiMoNewSdk.isPersonalizedAdEnabled());
        assertTrue(SPUtils.getInstance().getBoolean("KEY_TRADPLUS_STATUS_CCPA", false));
        assertFalse(SPUtils.getInstance().getBoolean("KEY_TRADPLUS_STATUS_GDPR", true));

        // With GDPR and CCPA both false, personalised ads are on again, and COPPA true is stored
        // without affecting that.
        ads.setRegulationsStatus(true, false, false);
        assertTrue(MiMoNewSdk.isPersonalizedAdEnabled());
        assertTrue(SPUtils.getInstance().getBoolean("KEY_TRADPLUS_STATUS_COPPA", false));
    }
}
