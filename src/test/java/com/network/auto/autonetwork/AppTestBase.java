package com.network.auto.autonetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** Builds MainActivity and drives it as a user does: pick a time, check a box, let the alarm fire. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    MainActivity activity;
    ShadowAlarmManager alarms;
    WifiManager wifi;
    AudioManager audio;

    @Before
    public void startApp() {
        // A fresh activity for each test, taken through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Taken from the application context, as Android expects for WifiManager.
        wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    CheckBox box(int id) {
        return (CheckBox) activity.findViewById(id);
    }

    /** Taps a line, sets the dialog's TimePicker and confirms. */
    void pick(int line, int hour, int min) {
        activity.findViewById(line).performClick();
        // The tap must open the dialog at once, or this returns an older dialog or none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker);
        // setHour and setMinute need API 23; below that a test must expect nothing saved.
        picker.setHour(hour);
        picker.setMinute(min);
        dialog.findViewById(R.id.confirmer).performClick();
    }

    ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms.getScheduledAlarms();
        // Exactly one alarm is armed, and it must wake the device at a wall-clock time.
        assertEquals(1, all.size());
        assertEquals(AlarmManager.RTC_WAKEUP, all.get(0).type);
        return all.get(0);
    }

    void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // Runs the queued work on the main thread, so the alarm's effect is done before the test
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next H:M:00 from now, as the alarm should fire. The one-time alarms read the clock twice,
     * with a toast built in between, so they may land some seconds late on a slow machine; a wrong
     * minute, hour or day is a minute or more off.
     */
    static void assertNext(int hour, int min, long triggerAt) {
        Calendar when = Calendar.getInstance();
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, min);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        // A time equal to now also moves to tomorrow.
        if (when.getTimeInMillis() <= System.currentTimeMillis()) {
            when.add(Calendar.DATE, 1);
        }
        long late = triggerAt - when.getTimeInMillis();
        // The window is 0 to 30 s late. Set at 10:00 for 13:00, the alarm must fall between
        // 13:00:00.000 and 13:00:29.999.
        assertTrue("late by " + late + " ms", late >= 0 && late < 30000);
    }

    /** The toast tells the hours and minutes left until the alarm, a whole number of seconds when it was set. */
    static void assertToastMatches(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Rounded up to a whole second. With 10 799 400 ms left this gives 10 800 000, so the
        // toast reads "Still :3 h : 0 min ".
        long left = (long) Math.ceil((alarm.triggerAtTime - System.currentTimeMillis()) / 1000.0) * 1000;
        assertEquals("Still :" + left / 3600000 + " h : " + left / 60000 % 60 + " min ", ShadowToast.getTextOfLatestToast());
    }

    /** An hour:minute that is a whole number of hours from now, either way. */
    static int[] hoursFromNow(int hours) {
        Calendar c = Calendar.getInstance();
        // Adding hours rolls the date as well. Only hour and minute are kept, so -3 at 01:20 gives
        // 22:20.
        c.add(Calendar.HOUR_OF_DAY, hours);
        return new int[]{c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }
}
