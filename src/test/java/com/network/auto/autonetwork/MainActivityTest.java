/*
 * Checks the main screen under Robolectric: both screens are shown, the Wi-Fi line reflects the
 * connection state, and times picked on the eight lines come back after a fresh start. A restart
 * builds a new MainActivity, so a label that survives it must have been kept by the app between
 * starts. One test forces the reported SDK level below 23 and checks that confirming a time then
 * leaves what was saved untouched.
 */
package com.network.auto.autonetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiInfo;
import android.os.Build;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTestBase {

    /**
     * Each pair is a time line's view id and its check box id: four Wi-Fi lines, then four sound
     * lines. savedTimesComeBackOnTheNextStart relies on this order, since it derives each line's
     * time from its index.
     */
    private static final int[][] LINES = {
            {R.id.timeOF, R.id.checktimeOF}, {R.id.timeON, R.id.checktimeON},
            {R.id.dayOF, R.id.checkdayOF}, {R.id.dayON, R.id.checkdayON},
            {R.id.sound, R.id.checkSon}, {R.id.day, R.id.checkDaySon},
            {R.id.vibrate, R.id.checkVibrate}, {R.id.vibrateDay, R.id.checkDayVibrate}};

    /**
     * Only the activity is replaced; the alarm, Wi-Fi and audio handles set up in startApp are not
     * fetched again.
     */
    private void restart() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Picks hour:30 on every line, so a saved time and an unchanged label are easy to tell apart
     * after the restart.
     */
    private void pickAllAndRestart(int hour) {
        for (int[] line : LINES) {
            pick(line[0], hour, 30);
        }
        restart();
    }

    private String[] labels() {
        String[] labels = new String[LINES.length];
        for (int i = 0; i < LINES.length; i++) {
            labels[i] = text(LINES[i][0]);
        }
        return labels;
    }

    @Test
    public void showsTheWifiAndSoundScreens() {
        assertTrue(activity.findViewById(R.id.wifiFragment).isShown());
        assertTrue(activity.findViewById(R.id.soundFragment).isShown());
        assertEquals(activity.getString(R.string.time_of), text(R.id.timeOF));
        assertEquals(activity.getString(R.string.vibrate_day), text(R.id.vibrateDay));
    }

    @Test
    public void wifiLineShowsTheNetworkNameOrSetOn() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(wifi).setConnectionInfo(info);
        restart();
        assertTrue(text(R.id.nom).contains("home"));

        wifi.setWifiEnabled(false);
        restart();
        assertEquals("Set on", text(R.id.nom));
    }

    @Test
    public void savedTimesComeBackOnTheNextStart() {
        // Line i gets hour 10+i and minute 5*i; for example i=2 (dayOF) gives 12:10 and i=7
        // (vibrateDay) gives 17:35.
        for (int i = 0; i < LINES.length; i++) {
            pick(LINES[i][0], 10 + i, 5 * i);
        }
        restart();
        // Minutes are not zero-padded ("10:0"), and the daily sound labels carry two spaces after
        // "at" where the Wi-Fi daily labels carry one.
        assertEquals("At  10:0", text(R.id.timeOF));
        assertEquals("At  11:5", text(R.id.timeON));
        assertEquals("Everyday at 12:10", text(R.id.dayOF));
        assertEquals("Everyday at 13:15", text(R.id.dayON));
        assertEquals("At  14:20", text(R.id.sound));
        assertEquals("Everyday at  15:25", text(R.id.day));
        assertEquals("At  16:30", text(R.id.vibrate));
        assertEquals("Everyday at  17:35", text(R.id.vibrateDay));
    }

    @Test
    public void checkingABoxWithNoSavedTimeSetsNoAlarm() {
        for (int[] line : LINES) {
            box(line[1]).setChecked(true);
        }
        // A box checked before any time is saved must arm nothing on any of the eight lines.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** Below API 23 the picker can't be read: confirming saves nothing and keeps the saved time. */
    @Test
    public void confirmingBelowApi23KeepsWhatIsSaved() {
        // SDK_INT is a static field, so the real value is kept here and restored in finally;
        // otherwise it would leak into later tests.
        int sdk = Build.VERSION.SDK_INT;
        try {
            String[] unset = labels();
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            // Confirming at API 22 with nothing saved must leave the labels as they were at
            // start-up.
            pickAllAndRestart(0);
            assertArrayEquals(unset, labels());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            // At the real SDK level every line saves 9:30, which the API 22 pass of 8:30 below
            // must not replace.
            pickAllAndRestart(9);
            String[] saved = labels();
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            pickAllAndRestart(8);
            assertArrayEquals(saved, labels());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
