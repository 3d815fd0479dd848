/*
 * Robolectric tests of TelephonyHelper against a shadowed TelephonyManager and Build. device()
 * sets every value the helper reads, with a suffix so that a second call changes them all. read()
 * collects the seven getters in a fixed order. The tests check that the values are kept once read,
 * and that a refused permission or a null from the system both become empty strings.
 */
package com.dc.angry.utils.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TelephonyHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowTelephonyManager telephony =
        shadowOf((TelephonyManager) activity.getSystemService(TelephonyManager.class));

    /**
     * The suffix "" gives the base values; "9" changes every one of them, so a re-read would show.
     */
    private void device(String suffix) {
        telephony.setNetworkOperatorName("CMCC" + suffix);
        telephony.setNetworkOperator("46000" + suffix);
        telephony.setSubscriberId("460001234567890" + suffix);
        telephony.setDeviceId("860000000000001" + suffix);
        telephony.setSimSerialNumber("898600" + suffix);
        telephony.setMeid("A0000000000001" + suffix);
        ShadowBuild.setSerial("SER" + suffix);
    }

    @Test
    public void gettersAnswerTheDeviceAndKeepWhatTheyRead() {
        device("");
        TelephonyHelper helper = new TelephonyHelper(activity);
        String[] first = read(helper);
        // As the expected string shows, getSerialNumber answers the SIM serial (898600) and
        // getSimSerialNumber the build serial (SER).
        assertEquals("[CMCC, 46000, 460001234567890, 860000000000001, 898600, A0000000000001, SER]",
            Arrays.toString(first));

        device("9");
        // The same helper still answers the first values after the device changed, so it keeps
        // what it read.
        assertEquals(Arrays.toString(first), Arrays.toString(read(helper)));
    }

    @Test
    public void aRefusingSystemAnswersEmpty() {
        device("");
        // Without phone-state permission, the subscriber and device id reads are refused, and the
        // helper answers "" instead of failing.
        telephony.setReadPhoneStatePermission(false);

        TelephonyHelper helper = new TelephonyHelper(activity);

        assertEquals("", helper.getSubscribeId());
        assertEquals("", helper.getTmDeviceId());

        // With no SIM the system answers null, which is kept as empty too.
        telephony.setReadPhoneStatePermission(true);
        telephony.setSimSerialNumber(null);
        // A new helper is needed because the one above already holds its answers.
        TelephonyHelper noSim = new TelephonyHelper(activity);
        assertEquals("", noSim.getSerialNumber());
        // The second call also answers "".
        assertEquals("", noSim.getSerialNumber());
    }

    private static String[] read(TelephonyHelper helper) {
        return new String[]{helper.getOperatorName(), helper.getOperatorCode(), helper.getSubscribeId(),
            helper.getTmDeviceId(), helper.getSerialNumber(), helper.getMeid(), helper.getSimSerialNumber()};
    }
}
