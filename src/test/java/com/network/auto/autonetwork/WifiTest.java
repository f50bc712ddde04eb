/*
 * Drives the Wi-Fi screen: a time is picked on a line, the matching service must hold exactly one
 * entry of that type, checking the box must arm one wake-up alarm at the next such time, and
 * firing it must leave Wi-Fi on or off as the line says. Unchecking must then remove the alarm.
 * Wi-Fi always starts in the opposite state, so a fired alarm that does nothing fails. Further
 * tests cover times before and after now and a second pick that replaces the first.
 */
package com.network.auto.autonetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;

import com.network.auto.autonetwork.service.DayService;
import com.network.auto.autonetwork.service.WifiService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class WifiTest extends AppTestBase {

    private void once(int line, int check, String type, boolean wifiEndsOn) throws Exception {
        // Starting opposite to the expected end state makes the switch observable.
        wifi.setWifiEnabled(!wifiEndsOn);
        // Three hours ahead, so today's run is expected unless that wraps past midnight.
        int[] t = hoursFromNow(3);
        pick(line, t[0], t[1]);
        assertEquals("At  " + t[0] + ":" + t[1], text(line));
        assertEquals(1, new WifiService(activity).findByType(type).size());

        box(check).setChecked(true);
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        assertNext(t[0], t[1], alarm.triggerAtTime);
        assertToastMatches(alarm);
        fire(alarm);
        assertEquals(wifiEndsOn, wifi.isWifiEnabled());

        box(check).setChecked(false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private void daily(int line, int check, String type, boolean wifiEndsOn) throws Exception {
        wifi.setWifiEnabled(!wifiEndsOn);
        // Three hours back: the time has passed today, so the alarm must be armed for the same
        // hour:minute tomorrow.
        int[] t = hoursFromNow(-3);
        pick(line, t[0], t[1]);
        assertEquals("Everyday at " + t[0] + ":" + t[1], text(line));
        assertEquals(1, new DayService(activity).findByType(type).size());

        box(check).setChecked(true);
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        // The daily alarm repeats every AlarmManager.INTERVAL_DAY; the one-time alarm in once is
        // not checked for an interval.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertNext(t[0], t[1], alarm.triggerAtTime);
        fire(alarm);
        assertEquals(wifiEndsOn, wifi.isWifiEnabled());

        box(check).setChecked(false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void oneTimeOffTurnsWifiOff() throws Exception {
        once(R.id.timeOF, R.id.checktimeOF, "of", false);
    }

    @Test
    public void oneTimeOnTurnsWifiOn() throws Exception {
        once(R.id.timeON, R.id.checktimeON, "on", true);
    }

    @Test
    public void dailyOffTurnsWifiOff() throws Exception {
        daily(R.id.dayOF, R.id.checkdayOF, "of", false);
    }

    @Test
    public void dailyOnTurnsWifiOn() throws Exception {
        daily(R.id.dayON, R.id.checkdayON, "on", true);
    }

    @Test
    public void timeAheadIsArmedForTodayAndTimePastForTomorrow() {
        // 2 tests a time still ahead and -2 one already past; each pass ends by unchecking both
        // boxes so that onlyAlarm finds just one alarm on the next pass.
        for (int hours : new int[]{2, -2}) {
            int[] t = hoursFromNow(hours);
            pick(R.id.timeOF, t[0], t[1]);
            box(R.id.checktimeOF).setChecked(true);
            assertNext(t[0], t[1], onlyAlarm().triggerAtTime);
            pick(R.id.dayOF, t[0], t[1]);
            box(R.id.checkdayOF).setChecked(true);
            // The one-time and daily alarms for the same line type are kept side by side, not
            // merged.
            assertEquals(2, alarms.getScheduledAlarms().size());
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                assertNext(t[0], t[1], alarm.triggerAtTime);
            }
            box(R.id.checktimeOF).setChecked(false);
            box(R.id.checkdayOF).setChecked(false);
        }
    }

    @Test
    public void newTimeReplacesTheSavedOne() {
        pick(R.id.timeOF, 7, 15);
        pick(R.id.timeOF, 8, 40);
        pick(R.id.dayON, 6, 5);
        pick(R.id.dayON, 21, 30);
        // Picking twice on one line must leave a single stored entry for its type, holding the
        // later time.
        assertEquals(1, new WifiService(activity).findByType("of").size());
        assertEquals(1, new DayService(activity).findByType("on").size());
        assertEquals("At  8:40", text(R.id.timeOF));
        assertEquals("Everyday at 21:30", text(R.id.dayON));
        // Picking a time alone does not check the box.
        assertFalse(box(R.id.checktimeOF).isChecked());
    }
}
