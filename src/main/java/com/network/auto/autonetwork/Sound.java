/*
 * Fragment that lets the user pick times at which a sound or vibrate profile is applied, either
 * once or every day, and schedules broadcasts to receivers for that. Each of four entry types
 * ("son", "vibrate", "sonDay", "vibrateDay") is kept as a Son row in SonService. Tapping an
 * entry's label opens a time-picker dialog whose confirm button deletes any row of that type and
 * creates the new one. Toggling the entry's checkbox reads the first row of that type back to arm
 * or cancel an AlarmManager alarm, which is either one-shot after a computed delay or repeating
 * every AlarmManager.INTERVAL_DAY. The fields s, conf, timePicker and duration are shared by the
 * listeners, which onCreateView attaches, so it must run before any of them.
 */
package com.network.auto.autonetwork;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.network.auto.autonetwork.bean.Son;
import com.network.auto.autonetwork.receive.RecieveDaySon;
import com.network.auto.autonetwork.receive.RecieveDayVibrate;
import com.network.auto.autonetwork.receive.RecieveSon;
import com.network.auto.autonetwork.receive.RecieveVibrate;
import com.network.auto.autonetwork.service.SonService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Sound extends Fragment {
    // Les quatre SeekBar de volume et les CheckBox
    SeekBar rin, med, sys, not;
    /**
     * checkSon and checkVibrate arm one-shot alarms, while checkDaySon and checkDayVibrate arm
     * daily repeating ones.
     */
    CheckBox checkSon, checkVibrate, checkDaySon, checkDayVibrate;
    // Initialisation de la Duration dans l'intervalle d'execution en milisecondes
    long duration;
    /**
     * Labels that show each stored time; clicking one opens the picker dialog for its type.
     */
    TextView sound , vibrate, vibrateDay, sonDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_sound, container, false);
        // One instance per created view, so every listener below reads and writes rows through the
        // same SonService.
        s = new SonService(getContext());
        NotificationManager n = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 23+ the system screen for notification policy access is opened each time the view
        // is built while that access is missing; no result is awaited before the rest of the setup
        // runs.
        if (Build.VERSION.SDK_INT >= 23) {


            if (!n.isNotificationPolicyAccessGranted()) {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivity(intent);
            }
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // READ_CONTACTS is requested with request code 1, and only while it is currently
            // denied.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 1);
            }
        }

        sound = view.findViewById(R.id.sound);
        checkSon = view.findViewById(R.id.checkSon);

        sonDay = view.findViewById(R.id.day);
        checkDaySon = view.findViewById(R.id.checkDaySon);

        vibrate = view.findViewById(R.id.vibrate);
        checkVibrate = view.findViewById(R.id.checkVibrate);
        vibrateDay = view.findViewById(R.id.vibrateDay);
        checkDayVibrate = view.findViewById(R.id.checkDayVibrate);

        rin = view.findViewById(R.id.rin);
        sys = view.findViewById(R.id.sys);
        med = view.findViewById(R.id.med);
        not = view.findViewById(R.id.not);

        // c is the current time today with seconds set to 0, the reference for deciding below
        // whether a stored one-shot time is still ahead.
        final Calendar c =Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,Calendar.getInstance().getTime().getHours());
        c.set(Calendar.MINUTE,Calendar.getInstance().getTime().getMinutes());
        c.set(Calendar.SECOND,0);

        List<Son> si;
        si = s.findByType("son");
        if (si.size() != 0) {
            // Minutes saved by this fragment come from getMinute()+"" without padding, so a time
            // of 7:05 is shown as "At  7:5".
            sound.setText("At  "+si.get(0).getHour()+":"+si.get(0).getMin());
            Calendar c1=Calendar.getInstance();
            c1.set(Calendar.HOUR_OF_DAY,Integer.parseInt(si.get(0).getHour()));
            c1.set(Calendar.MINUTE,Integer.parseInt(si.get(0).getMin()));
            c1.set(Calendar.SECOND,0);
            // When the stored time today is at or after now the box is unchecked: stored 18:30 at
            // 17:00 unchecks it, stored 08:00 at 17:00 leaves the layout's state. The
            // checked-change listeners are attached later in this method, so this cannot cancel an
            // alarm.
            if(c1.getTimeInMillis() >= c.getTimeInMillis()){
                checkSon.setChecked(false);
            }
        }
        List<Son> sonDayList;
        // Daily entries only update their label here; their checkbox state is left as the layout
        // sets it.
        sonDayList = s.findByType("sonDay");
        if(sonDayList.size()!= 0){
            sonDay.setText("Everyday at  "+sonDayList.get(0).getHour()+":"+sonDayList.get(0).getMin());
        }


        List<Son> vi;
        vi = s.findByType("vibrate");
        if (vi.size() != 0) {
            vibrate.setText("At  "+vi.get(0).getHour()+":"+vi.get(0).getMin());
            Calendar c1=Calendar.getInstance();
            c1.set(Calendar.HOUR_OF_DAY,Integer.parseInt(vi.get(0).getHour()));
            c1.set(Calendar.MINUTE,Integer.parseInt(vi.get(0).getMin()));
            c1.set(Calendar.SECOND,0);
            if(c1.getTimeInMillis() >= c.getTimeInMillis()){
                checkVibrate.setChecked(false);
            }
        }

        List<Son> vibrateDayList;
        vibrateDayList = s.findByType("vibrateDay");
        if (vibrateDayList.size() != 0) {
            vibrateDay.setText("Everyday at  "+vibrateDayList.get(0).getHour()+":"+vibrateDayList.get(0).getMin());
        }
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the box was checked, this fires the checkSon listener, which cancels the
                // pending one-shot alarm, so a new time only takes effect once the box is checked
                // again.
                checkSon.setChecked(false);
                final Dialog dia = new Dialog(getContext());
                dia.setContentView(R.layout.dialog);
                // timePicker and conf are fields reassigned by every dialog, so the confirm
                // handler reads the picker of the dialog just shown.
                timePicker = dia.findViewById(R.id.timePicker);
                conf = dia.findViewById(R.id.confirmer);
                dia.show();
                conf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // son stays null below API 23, where TimePicker.getHour and getMinute are
                        // missing, and the stored row is then kept as it is.
                        Son son = null;
                        if (Build.VERSION.SDK_INT >= 23) {
                            son = new Son("son", timePicker.getHour() + "", timePicker.getMinute() + "", "0");
                        }

                        List<Son> list;
                        list =s.findByType("son");

                        // The old "son" row is deleted before the new one is created, so later
                        // findByType calls return the new time first.
                        if (son != null && list.size() != 0) {
                            s.delete("son");
                            s.create(son);
                        } else if (son != null) s.create(son);
                        // The label is refreshed from storage rather than from son, so it shows
                        // whatever row is stored even when nothing new was saved.
                        dia.cancel();
                        List<Son> lis;
                        lis = s.findByType("son");
                        if (lis.size() != 0) {
                            sound.setText("At  " +lis.get(0).getHour()+ ":" + lis.get(0).getMin());
                        }
                    }
                });
            }
        });

        checkSon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Calendar instance
                Date date = Calendar.getInstance().getTime();
                // With no stored "son" row no delay is computed and no alarm is set.
                List<Son> sl;
                sl = s.findByType("son");
                if (sl.size() != 0) {
                    // Delay in milliseconds from now to the stored hour, minute and second, taken
                    // field by field, and negative when that time has already passed today. E.g.
                    // stored 7:30:0 at 22:15:20 gives -54,000,000 + 900,000 - 20,000 =
                    // -53,120,000. The int products stay in range, the largest being 23 *
                    // 3,600,000 = 82,800,000.
                    duration = (Integer.parseInt(sl.get(0).getHour()) - date.getHours())* 3600 * 1000 + (Integer.parseInt(sl.get(0).getMin()) - date.getMinutes())* 60 * 1000 +(Integer.parseInt(sl.get(0).getSec()) - date.getSeconds())* 1000 ;
                    // A negative delay moves to the same time tomorrow: -53,120,000 + 86,400,000 =
                    // 33,280,000 ms, which is 9 h 14 min 40 s and shows in the toast as 9 h : 14
                    // min.
                    if (duration <0){
                        duration = duration + AlarmManager.INTERVAL_DAY;
                    }
                }

                Intent i = new Intent(getContext(), RecieveSon.class);
                i.putExtra("rin", rin.getProgress());
                i.putExtra("not", not.getProgress());
                i.putExtra("sys", sys.getProgress());
                i.putExtra("med", med.getProgress());
                // All four alarms use request code 1; they remain separate PendingIntents because
                // each intent targets a different receiver class.
                PendingIntent pi = PendingIntent.getBroadcast(getContext().getApplicationContext(), 1, i, 0);
                AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                // Checking the box with no stored row schedules nothing, and the box stays checked
                // without an alarm.
                if (b) {
                    if (sl.size() != 0) {
                        // The toast shows the hours and minutes of the same delay as the alarm.
                        Toast.makeText(getContext(),"Still :"+(duration / 3600000)+ " h : "+(duration / 60000 % 60)+" min ",Toast.LENGTH_LONG).show();
                        // A one-shot RTC_WAKEUP alarm at wall-clock time now + duration, so it
                        // fires once and can wake the device.
                        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, pi);
                    }
                } else {
                    // pi.cancel() discards the PendingIntent itself so the next check builds a
                    // fresh one carrying the current SeekBar extras, and am.cancel drops any alarm
                    // set with a matching intent.
                    pi.cancel();
                    am.cancel(pi);
                }
            }
        });

        sonDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking first cancels the daily sound alarm through the checkDaySon listener,
                // so the new time needs the box checked again.
                checkDaySon.setChecked(false);
                final Dialog dia = new Dialog(getContext());
                dia.setContentView(R.layout.dialog);
                timePicker = dia.findViewById(R.id.timePicker);
                conf = dia.findViewById(R.id.confirmer);
                dia.show();
                conf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before the save; below API 23 nothing is saved and
                        // the label shows whatever row is already there, if any.
                        dia.cancel();
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Seconds are saved as "00", but the daily path never reads them,
                            // because it sets SECOND to 0 itself.
                            Son nSon = new Son("sonDay", timePicker.getHour()+"",timePicker.getMinute()+"","00");
                            List<Son> list;
                            list =s.findByType("sonDay");

                            if (list.size() != 0) {
                               s.delete("sonDay");
                               s.create(nSon);
                            } else s.create(nSon);
                        }
                        List<Son> lis;
                        lis = s.findByType("sonDay");
                        if (lis.size() != 0) {
                            sonDay.setText("Everyday at "+lis.get(0).getHour()+":"+lis.get(0).getMin());
                        }
                    }
                });
            }
        });

        checkDaySon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same request code and extras as the one-shot sound alarm, kept apart from it
                // only by the RecieveDaySon target.
                Intent i = new Intent(getContext(), RecieveDaySon.class);
                i.putExtra("rin", rin.getProgress());
                i.putExtra("not", not.getProgress());
                i.putExtra("sys", sys.getProgress());
                i.putExtra("med", med.getProgress());
                PendingIntent pi = PendingIntent.getBroadcast(getContext().getApplicationContext(), 1, i, 0);
                AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                if (b) {
                    List<Son> sdl;
                    sdl = s.findByType("sonDay");
                    if (sdl.size() != 0) {
                        sonDay.setText("Everyday at "+sdl.get(0).getHour()+":"+sdl.get(0).getMin());
                        // cal starts at the current moment, then takes today's date with the
                        // stored hour and minute.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(sdl.get(0).getHour()));
                        cal.set(Calendar.MINUTE,Integer.parseInt(sdl.get(0).getMin()));
                        cal.set(Calendar.SECOND,0);

                        long alarmTime = cal.getTimeInMillis();
                        // A time already past today moves to tomorrow: at 21:00 with a stored
                        // 6:45, alarmTime becomes 6:45 the next day. A time equal to now is not
                        // shifted.
                        if(System.currentTimeMillis() > alarmTime){
                            alarmTime += AlarmManager.INTERVAL_DAY;
                        }


                        // First fires at alarmTime and then every 24 hours until the PendingIntent
                        // is cancelled.
                        am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime,AlarmManager.INTERVAL_DAY, pi);
                    } else {
                        pi.cancel();
                        am.cancel(pi);
                    }
                } else {
                    pi.cancel();
                    am.cancel(pi);
                }
            }
        });

        vibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the sound picker but writes the "vibrate" row; unchecking first cancels
                // the one-shot vibrate alarm.
                checkVibrate.setChecked(false);
                final Dialog dia = new Dialog(getContext());
                dia.setContentView(R.layout.dialog);
                timePicker = dia.findViewById(R.id.timePicker);
                conf = dia.findViewById(R.id.confirmer);
                dia.show();
                conf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Son son = null;
                        if (Build.VERSION.SDK_INT >= 23) {
                            son = new Son("vibrate", timePicker.getHour() + "", timePicker.getMinute() + "", "0");
                        }

                        List<Son> list;
                        list =s.findByType("vibrate");

                        if (son != null && list.size() != 0) {
                            s.delete("vibrate");
                            s.create(son);
                        } else if (son != null) s.create(son);
                        dia.cancel();
                        List<Son> lis;
                        lis = s.findByType("vibrate");
                        if (lis.size() != 0) {
                            vibrate.setText("At  " +lis.get(0).getHour()+ ":" + lis.get(0).getMin());
                        }
                    }
                });
            }
        });

        checkVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Calendar instance
                Date date = Calendar.getInstance().getTime();
                List<Son> sl;
                sl = s.findByType("vibrate");
                if (sl.size() != 0) {
                    // Same arithmetic as the sound listener, writing the shared duration field.
                    // E.g. stored 6:0:0 at 5:30:10 gives 3,600,000 - 1,800,000 - 10,000 =
                    // 1,790,000 ms, so no day is added and the toast shows 0 h : 29 min.
                    duration = (Integer.parseInt(sl.get(0).getHour()) - date.getHours())* 3600 * 1000 + (Integer.parseInt(sl.get(0).getMin()) - date.getMinutes())* 60 * 1000 +(Integer.parseInt(sl.get(0).getSec()) - date.getSeconds())* 1000 ;
                    if (duration <0){
                        duration = duration + AlarmManager.INTERVAL_DAY;
                    }
                }

                // Differs from the sound alarm only in its RecieveVibrate target, which also keeps
                // it apart from that alarm despite the shared request code 1.
                Intent i = new Intent(getContext(), RecieveVibrate.class);
                i.putExtra("rin", rin.getProgress());
                i.putExtra("not", not.getProgress());
                i.putExtra("sys", sys.getProgress());
                i.putExtra("med", med.getProgress());
                PendingIntent pi = PendingIntent.getBroadcast(getContext().getApplicationContext(), 1, i, 0);
                AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                if (b) {
                    if (sl.size() != 0) {
                        Toast.makeText(getContext(),"Still :"+(duration / 3600000)+ " h : "+(duration / 60000 % 60)+" min ",Toast.LENGTH_LONG).show();
                        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, pi);
                    }
                } else {
                    pi.cancel();
                    am.cancel(pi);
                }
            }
        });

        vibrateDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picker for the daily vibrate time, stored under "vibrateDay"; unchecking first
                // cancels the current daily vibrate alarm.
                checkDayVibrate.setChecked(false);
                final Dialog dia = new Dialog(getContext());
                dia.setContentView(R.layout.dialog);
                timePicker = dia.findViewById(R.id.timePicker);
                conf = dia.findViewById(R.id.confirmer);
                dia.show();
                conf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dia.cancel();
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Built only on API 23+, where TimePicker.getHour and getMinute exist;
                            // on older versions the existing row and label stay as they are.
                            Son nSon = new Son("vibrateDay", timePicker.getHour()+"",timePicker.getMinute()+"","00");
                            List<Son> list;
                            list =s.findByType("vibrateDay");

                            if (list.size() != 0) {
                                s.delete("vibrateDay");
                                s.create(nSon);
                            } else s.create(nSon);
                        }
                        List<Son> lis;
                        lis = s.findByType("vibrateDay");
                        if (lis.size() != 0) {
                            vibrateDay.setText("Everyday at "+lis.get(0).getHour()+":"+lis.get(0).getMin());
                        }
                    }
                });
            }
        });

        checkDayVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Intent i = new Intent(getContext(), RecieveDayVibrate.class);
                // Unlike the other three alarms this intent carries no volume extras, and its
                // RecieveDayVibrate target keeps it apart from them.
                PendingIntent pi = PendingIntent.getBroadcast(getContext().getApplicationContext(), 1, i, 0);
                AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                if (b) {
                    List<Son> sdl;
                    sdl = s.findByType("vibrateDay");
                    if (sdl.size() != 0) {
                        vibrateDay.setText("Everyday at "+sdl.get(0).getHour()+":"+sdl.get(0).getMin());
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(sdl.get(0).getHour()));
                        cal.set(Calendar.MINUTE,Integer.parseInt(sdl.get(0).getMin()));
                        cal.set(Calendar.SECOND,0);

                        long alarmTime = cal.getTimeInMillis();
                        if(System.currentTimeMillis() > alarmTime){
                            alarmTime += AlarmManager.INTERVAL_DAY;
                        }


                        // Uses the same next-occurrence rule and daily period as the daily sound
                        // alarm.
                        am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime,AlarmManager.INTERVAL_DAY, pi);
                    } else {
                        pi.cancel();
                        am.cancel(pi);
                    }
                } else {
                    pi.cancel();
                    am.cancel(pi);
                }
            }
        });

        return view;
    }

    /**
     * Sets fixed levels on three streams, ring to 10 and notification and system to 5, with flags
     * 0, so no volume panel is shown and no sound is played.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setMaxVolume(){
        // Set the ring, notification and system volumes
        AudioManager mAudioManager;
// Initialize the Audio Manager.
        mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Set the Ring Volume to 10
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 10, 0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5,0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 5,0);
    }

    /**
     * Lowers only the ring stream to 0; the notification, system and media levels are left
     * unchanged.
     */
    public void setVibrateVolume(){

        AudioManager mAudioManager;
        // Initialize the Audio Manager.
        mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Set the Ring Volume to 0
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
    }

    /**
     * Confirm button and TimePicker of the most recently shown dialog, reassigned by each label
     * click before the confirm listener is attached.
     */
    private Button conf;
    private TimePicker timePicker;
    /**
     * Created in onCreateView; every listener uses it to find, delete and create Son rows keyed by
     * their type string.
     */
    SonService s;
}
