/*
 * Robolectric tests of the OAID lookup. A nested shadow of MdidSdkHelper answers a chosen id.
 * setUp registers MsaOaidService's real binder for its component, so getMdidOaid can reach it
 * through a service connection. The tests check the answer, whether it is saved under OAID_KEY,
 * reuse after the first lookup, the empty answer after a four-second wait, and the in-process path
 * taken when the component cannot be bound.
 */
package com.dc.angry.plugin_midid_oaid.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.OaidListener;
import com.dc.angry.TestTasks;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IMsaMdidService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.utils.sp.PreferManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MsaMdidServiceTest.ShadowMdidSdkHelper.class)
public class MsaMdidServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName component = new ComponentName(app, MsaOaidService.class);
    private IMsaMdidService mdid;

    /**
     * The device's OAID service answering a chosen id, or never when it is null.
     */
    @Implements(MdidSdkHelper.class)
    public static class ShadowMdidSdkHelper {
        static String oaid;

        @Implementation
        protected static int InitSdk(Context context, boolean isLog, OaidListener listener) {
            // Copied into a local, so the lambda keeps this call's value even if a test changes
            // the field afterwards.
            String answer = oaid;
            if (answer != null) {
                // Answers synchronously, before InitSdk returns.
                listener.onSupport(true, () -> answer);
            }
            // Returns 0 whether or not an answer was sent, so only the missing callback shows
            // there is no id.
            return 0;
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceFinderProxy.findService(IAndroidService.class).initActivity(activity);
        // As Android would: binding MsaOaidService reaches the real service's binder.
        MsaOaidService service = Robolectric.setupService(MsaOaidService.class);
        // The binder is taken from onBind once here, so every bind to this component in a test
        // gets the same binder.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent()));
        mdid = ServiceFinderProxy.findService(IMsaMdidService.class);
    }

    @Test
    public void theOaidComesThroughTheBoundServiceThenFromMemory() throws Throwable {
        ShadowMdidSdkHelper.oaid = "a1b2c3";

        assertEquals("a1b2c3", TestTasks.await(mdid.getMdidOaid()));
        // The answer is also written to preferences under OAID_KEY.
        assertEquals("a1b2c3", PreferManager.get(MsaMdidService.OAID_KEY, ""));
        // The reply came through the binding, which is then let go.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        ShadowMdidSdkHelper.oaid = "d4e5f6";
        // The field now holds another id, yet the call answers the first one: the value is kept
        // from the first lookup rather than asked for again.
        assertEquals("a1b2c3", TestTasks.await(mdid.getMdidOaid()));
    }

    @Test
    public void aDirtyIdAnswersEmptyAndIsNotStored() throws Throwable {
        // An id made only of zeros and dashes is treated as dirty.
        ShadowMdidSdkHelper.oaid = "00000000-0000-0000-0000-000000000000";

        assertEquals("", TestTasks.await(mdid.getMdidOaid()));
        // Nothing was written, so reading with the default "none" gives "none".
        assertEquals("none", PreferManager.get(MsaMdidService.OAID_KEY, "none"));
    }

    @Test
    public void noReplyAnswersEmptyAfterFourSeconds() throws Throwable {
        ShadowMdidSdkHelper.oaid = null;
        // Under Robolectric, SystemClock is the simulated clock, so the elapsed time measured here
        // is scheduler time, not real time.
        long start = SystemClock.uptimeMillis();

        assertEquals("", TestTasks.await(mdid.getMdidOaid()));
        // At least 4000 ms, so the empty answer came from a timeout and not from a reply.
        assertTrue(SystemClock.uptimeMillis() - start >= 4000);
    }

    @Test
    public void whenBindingFailsTheSdkIsAskedInProcess() throws Throwable {
        // With binding refused, the lookup calls the SDK inside this process, and the shadow
        // answers there as well.
        shadowOf(app).declareComponentUnbindable(component);
        ShadowMdidSdkHelper.oaid = "0a0b";

        assertEquals("0a0b", TestTasks.await(mdid.getMdidOaid()));
    }

    @Test
    public void anEmptyInProcessAnswerAlsoEndsTheNextLookup() throws Throwable {
        shadowOf(app).declareComponentUnbindable(component);
        ShadowMdidSdkHelper.oaid = "";

        assertEquals("", TestTasks.await(mdid.getMdidOaid()));
        // The second lookup also finishes, again with "".
        assertEquals("", TestTasks.await(mdid.getMdidOaid()));
    }
}
