/*
 * Drives the Sound screen: a time is picked on a line, its box is checked, exactly one wake-up
 * alarm is expected, and firing it must leave the four audio streams at the expected levels.
 * Profile lines apply the levels taken from the four seek bars, while vibrate lines set only the
 * ring stream to 0. One-time alarms have interval 0 and also show a toast with the time left;
 * daily ones repeat every INTERVAL_DAY. A last test calls setMaxVolume and setVibrateVolume
 * directly on the Sound fragment.
 */
package com.network.auto.autonetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

public class SoundTest extends AppTestBase {

    /** Picks a time on the line, checks its box and returns the one alarm armed for it. */
    private ShadowAlarmManager.ScheduledAlarm arm(int line, int check, String label, long interval) {
        // Five hours from now may wrap past midnight; assertNext still expects the next time that
        // hour:minute comes round.
        int[] t = hoursFromNow(5);
        pick(line, t[0], t[1]);
        // The label joins hour and minute with no zero padding, for example "At  9:5".
        assertEquals(label + t[0] + ":" + t[1], text(line));
        box(check).setChecked(true);
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        // 0 for a one-time line, AlarmManager.INTERVAL_DAY for a daily one.
        assertEquals(interval, alarm.interval);
        assertNext(t[0], t[1], alarm.triggerAtTime);
        return alarm;
    }

    /**
     * Sets the four seek bars, which hold the levels a profile alarm applies to ring,
     * notification, system and media.
     */
    private void levels(int ring, int notification, int system, int media) {
        ((SeekBar) activity.findViewById(R.id.rin)).setProgress(ring);
        ((SeekBar) activity.findViewById(R.id.not)).setProgress(notification);
        ((SeekBar) activity.findViewById(R.id.sys)).setProgress(system);
        ((SeekBar) activity.findViewById(R.id.med)).setProgress(media);
    }

    /**
     * Writes the streams directly with flag 0, so vibrate tests start from known, non-zero levels.
     */
    private void setVolumes(int ring, int notification, int system, int media) {
        audio.setStreamVolume(AudioManager.STREAM_RING, ring, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notification, 0);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, system, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, media, 0);
    }

    private void assertVolumes(int ring, int notification, int system, int media) {
        assertArrayEquals(new int[]{ring, notification, system, media}, new int[]{
                audio.getStreamVolume(AudioManager.STREAM_RING),
                audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION),
                audio.getStreamVolume(AudioManager.STREAM_SYSTEM),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC)});
    }

    @Test
    public void opensNotificationPolicySettingsAndAsksForContacts() {
        ShadowActivity shadow = shadowOf(activity);
        List<String> opened = new ArrayList<>();
        // Drains every intent started during start-up, because the settings screen need not be the
        // first or only one.
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            opened.add(i.getAction());
        }
        assertTrue(opened.contains(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadow.getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void oneTimeSoundProfileSetsTheFourVolumes() throws Exception {
        levels(3, 4, 5, 6);
        ShadowAlarmManager.ScheduledAlarm alarm = arm(R.id.sound, R.id.checkSon, "At  ", 0);
        assertToastMatches(alarm);
        fire(alarm);
        // The four bar levels 3, 4, 5 and 6 must reach ring, notification, system and media in
        // that order.
        assertVolumes(3, 4, 5, 6);
    }

    @Test
    public void dailySoundProfileSetsTheFourVolumes() throws Exception {
        levels(2, 1, 6, 9);
        fire(arm(R.id.day, R.id.checkDaySon, "Everyday at ", AlarmManager.INTERVAL_DAY));
        assertVolumes(2, 1, 6, 9);
    }

    @Test
    public void oneTimeVibrateSilencesOnlyTheRing() throws Exception {
        setVolumes(5, 4, 3, 6);
        ShadowAlarmManager.ScheduledAlarm alarm = arm(R.id.vibrate, R.id.checkVibrate, "At  ", 0);
        assertToastMatches(alarm);
        fire(alarm);
        // From 5, 4, 3, 6 only the ring drops to 0; notification, system and media keep 4, 3, 6.
        assertVolumes(0, 4, 3, 6);
    }

    @Test
    public void dailyVibrateSilencesOnlyTheRing() throws Exception {
        setVolumes(6, 2, 4, 8);
        fire(arm(R.id.vibrateDay, R.id.checkDayVibrate, "Everyday at ", AlarmManager.INTERVAL_DAY));
        assertVolumes(0, 2, 4, 8);
    }

    @Test
    public void setMaxVolumeAndSetVibrateVolumeSetTheirStreams() {
        // The fragment is looked up by the id it has in the layout, so its methods can be called
        // without an alarm.
        Sound sound = (Sound) activity.getSupportFragmentManager().findFragmentById(R.id.soundFragment);
        setVolumes(1, 1, 1, 6);
        sound.setMaxVolume();
        // From 1, 1, 1, 6: ring goes to its stream maximum, notification and system to 5, and
        // media stays at 6.
        assertVolumes(audio.getStreamMaxVolume(AudioManager.STREAM_RING), 5, 5, 6);
        sound.setVibrateVolume();
        // Vibrate then zeroes only the ring and leaves the other three as setMaxVolume left them.
        assertVolumes(0, 5, 5, 6);
    }
}
