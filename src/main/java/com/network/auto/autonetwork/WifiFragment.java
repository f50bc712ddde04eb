/*
 * Builds the Wi-Fi scheduling screen. It shows the current network name, loads the stored one-shot
 * times ("of"/"on") through WifiService and the daily times through DayService, and wires the
 * labels and check boxes that edit and arm them. Tapping a label clears its check box, opens a
 * time-picker dialog and replaces the stored row of that type. Ticking a box reads the row back
 * and registers an AlarmManager broadcast to the matching receiver; unticking cancels it. The
 * one-shot boxes set a single alarm after a computed delay, while the daily boxes set an alarm
 * that repeats every INTERVAL_DAY.
 */
package com.network.auto.autonetwork;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.network.auto.autonetwork.bean.Day;
import com.network.auto.autonetwork.bean.Wifi;
import com.network.auto.autonetwork.receive.RecieveDayOF;
import com.network.auto.autonetwork.receive.RecieveDayON;
import com.network.auto.autonetwork.receive.RecieveTimeOF;
import com.network.auto.autonetwork.receive.RecieveTimeON;
import com.network.auto.autonetwork.service.DayService;
import com.network.auto.autonetwork.service.WifiService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WifiFragment extends Fragment{

    private TextView nomWifi, timeOF, timeON, dayOF, dayON;
    private CheckBox checkTimeOF, checkTimeON, checkDayOF, checkDayON;
    /**
     * Shared by the two dialogs of each kind and reassigned each time a dialog opens, so a confirm
     * handler reads the picker of the most recently opened dialog.
     */
    private TimePicker timePicker, dayPicker;
    private Button confTime, confDay;
    /**
     * Created in onCreateView before any listener is attached; the dialog and check-box handlers
     * below read and write rows through these two instances.
     */
    WifiService ws;
    DayService ds;
    /**
     * Delay in milliseconds until the next one-shot alarm, shared by both time check-box handlers;
     * it is recomputed only when a stored row exists, and read only in that case.
     */
    long duration;


    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wifi, container, false);

        //nom du réseau en cours de connexion
        nomWifi = view.findViewById(R.id.nom);
        WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(getContext().WIFI_SERVICE);
        // When Wi-Fi is off there is no connection to name, so a fixed text is shown instead of an
        // SSID.
        if(wm.isWifiEnabled()){
            nomWifi.setText(wm.getConnectionInfo().getSSID());
        }else {
            nomWifi.setText("Set on");
        }

        //initialisation des éléments du fragment
        timeOF = view.findViewById(R.id.timeOF);
        timeON = view.findViewById(R.id.timeON);
        dayOF = view.findViewById(R.id.dayOF);
        dayON = view.findViewById(R.id.dayON);
        checkTimeOF = view.findViewById(R.id.checktimeOF);
        checkTimeON = view.findViewById(R.id.checktimeON);
        checkDayOF = view.findViewById(R.id.checkdayOF);
        checkDayON = view.findViewById(R.id.checkdayON);
        // Both services are built from the fragment's context and must exist before the reads
        // below.
        ws = new WifiService(getContext());
        ds = new DayService(getContext());


        // Current time with seconds cleared; it is compared below with stored times whose seconds
        // are also set to 0, so a stored time in the current minute does not count as past.
        Calendar now = Calendar.getInstance();
        Date dte  = Calendar.getInstance().getTime();
        now.set(Calendar.HOUR_OF_DAY, dte.getHours());
        now.set(Calendar.MINUTE, dte.getMinutes());
        now.set(Calendar.SECOND,0);

        //permet d'affiche l'heure/jour contenu dans la base de donnée
        List<Wifi> listOF;
        // Only the first row returned is used; the confirm handlers call delete for the type
        // before create whenever rows of that type exist.
        listOF = ws.findByType("of");
        if(listOF.size() != 0){
            //affichage
            timeOF.setText("At  "+listOF.get(0).getHour()+":"+listOF.get(0).getMin());
            // si l'heure de la bd n'est pas antérieure à l'heure actuelle; décoche checkbox
            Calendar when_fire = Calendar.getInstance();
            when_fire.set(Calendar.HOUR_OF_DAY, Integer.parseInt(listOF.get(0).getHour()));
            when_fire.set(Calendar.MINUTE, Integer.parseInt(listOF.get(0).getMin()));
            when_fire.set(Calendar.SECOND,0);
            // Example: at 14:20 a stored 18:05 gives a later timestamp, so the box is cleared,
            // while a stored 9:00 leaves the box as the layout set it. No listener is attached
            // yet, so clearing the box here neither schedules nor cancels an alarm.
            if(when_fire.getTimeInMillis() >= now.getTimeInMillis()){
                //checkbox state
                checkTimeOF.setChecked(false);
            }
        }


        List<Day> listJourOF;
        listJourOF = ds.findByType("of");
        // At startup the daily rows only fill their labels; the daily check boxes are left as the
        // layout set them.
        if(listJourOF.size() != 0){
            //affichage
            dayOF.setText("Everyday at "+listJourOF.get(0).getHour()+":"+listJourOF.get(0).getMin());
        }

        List<Wifi> listON;
        listON = ws.findByType("on");
        if(listON.size() != 0){
            //affichage
            timeON.setText("At  "+listON.get(0).getHour()+":"+listON.get(0).getMin());
            // si l'heure de la bd n'est pas antérieure à l'heure actuelle; décoche checkbox
            Calendar when_fire = Calendar.getInstance();
            when_fire.set(Calendar.HOUR_OF_DAY, Integer.parseInt(listON.get(0).getHour()));
            when_fire.set(Calendar.MINUTE, Integer.parseInt(listON.get(0).getMin()));
            when_fire.set(Calendar.SECOND,0);
            if(when_fire.getTimeInMillis() >= now.getTimeInMillis()){
                //checkbox state
                checkTimeON.setChecked(false);
            }
        }

        List<Day> listJourON;
        listJourON = ds.findByType("on");
        if(listJourON.size() != 0){
            //affichage
            dayON.setText("Everyday at "+listJourON.get(0).getHour()+":"+listJourON.get(0).getMin());
        }


        //déclenchement de l'événement d'une temporisation d'extinction wifi
        timeOF.setOnClickListener(new View.OnClickListener() {
            // Clearing the box first fires its listener if it was ticked, which cancels any
            // one-shot alarm for the old time; the user must tick it again to arm the new time.
            @Override
            public void onClick(View view) {
                //décoché checkbox
                checkTimeOF.setChecked(false);

                // A new dialog is built on each tap, and the picker and button fields are pointed
                // at its views before the confirm handler is attached.
                Dialog d = new Dialog(getContext());
                d.setContentView(R.layout.dialog);
                timePicker = d.findViewById(R.id.timePicker);
                confTime = d.findViewById(R.id.confirmer);
                d.show();

                //clic get valeur temporâteur & insertion
                confTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Wifi w = null;
                        // TimePicker.getHour and getMinute need API 23; below that, w stays null
                        // and the stored row is kept as it is.
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Hour and minute become strings such as "7" and "5"; the seconds are
                            // fixed at "0", which the check-box handler later parses into the
                            // delay.
                            w = new Wifi("of", timePicker.getHour() + "", timePicker.getMinute() + "", "0");
                        }
                        List<Wifi> list;
                        list = ws.findByType("of");
                        // When rows already exist they are removed before the new one is inserted;
                        // when none exist only the insert runs; and when w is null nothing is
                        // written.
                        if (w != null && list.size() != 0) {
                            ws.delete("of");
                            ws.create(w);
                        } else if (w != null) {
                            ws.create(w);
                        }
                        // The label is refreshed from the database rather than from the picker, so
                        // it shows what was stored; if nothing was saved it keeps its previous
                        // text.
                        d.cancel();
                        List<Wifi> ww;
                        ww = ws.findByType("of");
                        if (ww.size() != 0) {
                            timeOF.setText("At  " + ww.get(0).getHour() + ":" + ww.get(0).getMin());
                        }
                    }
                });
            }
        });

        //déclenchement de l'événement d'une temporisation d'allumage wifi
        timeON.setOnClickListener(new View.OnClickListener() {
            // Mirrors the off handler for the "on" type: clearing the box cancels a pending
            // switch-on alarm before a new time is chosen.
            @Override
            public void onClick(View view) {
                //décoché checkbox
                checkTimeON.setChecked(false);

                Dialog d = new Dialog(getContext());
                d.setContentView(R.layout.dialog);
                timePicker = d.findViewById(R.id.timePicker);
                confTime = d.findViewById(R.id.confirmer);
                d.show();

                //clic get valeur temporâteur & insertion
                confTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //sauvegarde dans la base de donnée
                        Wifi w = null;
                        if (Build.VERSION.SDK_INT >= 23) {
                            w = new Wifi("on", timePicker.getHour() + "", timePicker.getMinute() + "", "0");
                        }
                        List<Wifi> list;
                        list = ws.findByType("on");
                        if (w != null && list.size() != 0) {
                            ws.delete("on");
                            ws.create(w);
                        } else if (w != null) {
                            ws.create(w);
                        }
                        d.cancel();
                        List<Wifi> ww;
                        ww = ws.findByType("on");
                        if (ww.size() != 0) {
                            timeON.setText("At  " + ww.get(0).getHour() + ":" + ww.get(0).getMin());
                        }
                    }
                });
            }
        });


        //check & set extinction wifi event from the time displayed in the database
        checkTimeOF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Runs on every state change of the box, including the programmatic clear done when
            // its label is tapped.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                Date dte  = Calendar.getInstance().getTime();
                List<Wifi> listOF;
                listOF = ws.findByType("of");

                //date & heure du service actuel
                if (listOF.size() != 0) {
                    // Builds the delay from field differences, each of which may be negative.
                    // Example: a stored 22:30:0 at 21:15:40 gives 3600000 + 900000 - 40000 =
                    // 4460000 ms. Each product stays within int range, at most 23 * 3600000.
                    duration = ((Integer.parseInt(listOF.get(0).getHour()) - dte.getHours()) * 3600000) + ((Integer.parseInt(listOF.get(0).getMin()) - dte.getMinutes()) * 60000) + ((Integer.parseInt(listOF.get(0).getSec()) - dte.getSeconds()) * 1000);
                    // A negative delay means the time has already passed today, so one day is
                    // added. Example: a stored 6:00:0 at 22:00:0 gives -57600000 + 86400000 =
                    // 28800000 ms, eight hours ahead.
                    if (duration < 0) {
                        duration = duration + AlarmManager.INTERVAL_DAY;
                    }
                }
                Intent recieveBrodcast = new Intent(getContext(), RecieveTimeOF.class);
                // All four alarms use request code 1 but stay distinct because each intent targets
                // a different receiver class. Building the same intent again yields a
                // PendingIntent matching the one set earlier, which lets the else branch cancel
                // it.
                PendingIntent p = PendingIntent.getBroadcast(getContext().getApplicationContext(), 1, recieveBrodcast, 0);
                //set extinction event
                AlarmManager alarme = (AlarmManager) getContext().getSystemService(getContext().ALARM_SERVICE);
                if (b) {
                   // With no stored time, ticking the box does nothing, and the duration left from
                   // an earlier run is not used.
                   if(listOF.size() != 0) {
                       // The toast shows the hours and minutes of the same delta as the alarm.
                       Toast.makeText(getContext(), "Still :" + (duration / 3600000) + " h : " + (duration / 60000 % 60) + " min ", Toast.LENGTH_LONG).show();
                       // Example: 4460000 ms shows as 1 h : 14 min, and a single alarm fires at
                       // the current wall-clock time plus that delay.
                       alarme.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, p);
                   }
                } else {

                    // Unticking cancels both the PendingIntent and any alarm registered with it.
                    p.cancel();
                    alarme.cancel(p);
                }
            }
        });

        //check & set allumage wifi event from the time displayed in the database
        checkTimeON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                Date dte  = Calendar.getInstance().getTime();

                List<Wifi> listON;
                listON = ws.findByType("on");

                //date & heure du service actuel
                if (listON.size() != 0) {
                    // Same delay computation as the off box, using the "on" row; the result
                    // overwrites the shared duration field.
                    duration = ((Integer.parseInt(listON.get(0).getHour()) - dte.getHours()) * 3600000) + ((Integer.parseInt(listON.get(0).getMin()) - dte.getMinutes()) * 60000) + ((Integer.parseInt(listON.get(0).getSec()) - dte.getSeconds()) * 1000);
                    if (duration < 0) {
                        duration = duration + AlarmManager.INTERVAL_DAY;
                    }
                }

                Intent recieveBrodcast = new Intent(getContext(), RecieveTimeON.class);
                PendingIntent p = PendingIntent.getBroadcast(getContext().getApplicationContext(), 1, recieveBrodcast, 0);
                //set allumage event
                AlarmManager alarme = (AlarmManager) getContext().getSystemService(getContext().ALARM_SERVICE);
                if (b) {
                    if(listON.size() != 0) {
                       Toast.makeText(getContext(), "Still :" + (duration / 3600000) + " h : " + (duration / 60000 % 60) + " min ", Toast.LENGTH_LONG).show();
                        alarme.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, p);
                    }
                } else {

                    p.cancel();
                    alarme.cancel(p);
                }
            }
        });





        //choix de l'heure d'extinction quotidienne du wifi, sauvegardée dans la base de donnée
        dayOF.setOnClickListener(new View.OnClickListener() {
            // Clearing the daily box first cancels any repeating alarm for the old time; the new
            // time takes effect only when the box is ticked again.
            @Override
            public void onClick(View view) {
                checkDayOF.setChecked(false);

                Dialog d2 = new Dialog(getContext());
                // The daily dialog uses its own layout but looks up its picker and button under
                // the same ids as the one-shot dialog.
                d2.setContentView(R.layout.calender) ;
                dayPicker = d2.findViewById(R.id.timePicker);
                confDay = d2.findViewById(R.id.confirmer);
                d2.show();

                //clic get valeur temporâteur & insertion
                confDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before saving; the picker still holds its values
                        // for the reads below.
                        d2.cancel();

                        if (Build.VERSION.SDK_INT >= 23) {
                            List<Day> listDay;
                            listDay = ds.findByType("of");
                            if (listDay.size() != 0) {
                                ds.delete("of");
                                // Seconds are stored as "00"; the daily scheduler does not read
                                // them and sets second 0 itself.
                                ds.create(new Day("of", dayPicker.getHour() + "", dayPicker.getMinute() + "", "00"));
                            } else {
                                ds.create(new Day("of", dayPicker.getHour() + "", dayPicker.getMinute() + "", "00"));
                            }
                        }
                        List<Day> ww;
                        ww = ds.findByType("of");
                        // With no row (nothing is saved below API 23) the label stays as it is.
                        if (ww.size() != 0) {
                            dayOF.setText("Everyday at "+ww.get(0).getHour()+":"+ww.get(0).getMin());
                        }

                    }
                });
            }
        });

        //choix de l'heure d'allumage quotidien du wifi, sauvegardée dans la base de donnée
        dayON.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDayON.setChecked(false);

                Dialog d2 = new Dialog(getContext());
                d2.setContentView(R.layout.calender) ;
                dayPicker = d2.findViewById(R.id.timePicker);
                confDay = d2.findViewById(R.id.confirmer);
                d2.show();

                //clic get valeur temporâteur & insertion
                confDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d2.cancel();

                        if (Build.VERSION.SDK_INT >= 23) {
                            List<Day> listDay;
                            listDay = ds.findByType("on");
                            if (listDay.size() != 0) {
                                ds.delete("on");
                                ds.create(new Day("on", dayPicker.getHour() + "", dayPicker.getMinute() + "", "00"));
                            } else {
                                ds.create(new Day("on", dayPicker.getHour() + "", dayPicker.getMinute() + "", "00"));
                            }
                        }
                        List<Day> ww;
                        ww = ds.findByType("on");
                        if (ww.size() != 0) {
                            dayON.setText("Everyday at "+ww.get(0).getHour()+":"+ww.get(0).getMin());
                        }

                    }
                });
            }
        });


        // Ticking reads the stored daily time, refreshes the label and registers a repeating
        // alarm; ticking with no stored time, or unticking, cancels it instead.
        checkDayOF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                //set extinction event //event to repeate each day
                Intent recieveBrodcast = new Intent(getContext(), RecieveDayOF.class);
                PendingIntent p = PendingIntent.getBroadcast(getContext().getApplicationContext(), 1, recieveBrodcast, 0);
                AlarmManager alarme = (AlarmManager) getContext().getSystemService(getContext().ALARM_SERVICE);
                if (b) {

                    //date & heure du service actuel
                    List<Day> listOF;
                    listOF = ds.findByType("of");
                    if(listOF.size() != 0){

                        //affichage
                        dayOF.setText("Everyday at "+listOF.get(0).getHour()+":"+listOF.get(0).getMin());

                        //detect time
                        Calendar when_fire = Calendar.getInstance();
                        when_fire.set(Calendar.HOUR_OF_DAY, Integer.parseInt(listOF.get(0).getHour()));
                        when_fire.set(Calendar.MINUTE, Integer.parseInt(listOF.get(0).getMin()));
                        when_fire.set(Calendar.SECOND,0);

                        long startUpTime = when_fire.getTimeInMillis();

                        // If today's occurrence is already past, the first alarm moves to
                        // tomorrow. Example: at 23:10 a stored 7:00 gives today at 7:00, earlier
                        // than now, so the first alarm is tomorrow at 7:00 and the next ones
                        // follow every 24 hours.
                        if(System.currentTimeMillis() > startUpTime){
                            startUpTime = startUpTime + AlarmManager.INTERVAL_DAY;
                        }

                        // RTC_WAKEUP counts in wall-clock time and wakes the device; the repeat
                        // interval is a fixed 86400000 ms.
                        alarme.setRepeating(AlarmManager.RTC_WAKEUP, startUpTime, AlarmManager.INTERVAL_DAY, p);
                    }else {

                        // With no stored row the box stays ticked, but any earlier daily alarm for
                        // this receiver is cleared.
                        p.cancel();
                        alarme.cancel(p);
                    }
                } else {

                    p.cancel();
                    alarme.cancel(p);
                }
            }
        });

        // Same scheduling as the daily off box, for the "on" row and the RecieveDayON receiver.
        checkDayON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                //set allumage event //event to repeate each day
                Intent recieveBrodcast = new Intent(getContext(), RecieveDayON.class);
                PendingIntent p = PendingIntent.getBroadcast(getContext().getApplicationContext(), 1, recieveBrodcast, 0);
                AlarmManager alarme = (AlarmManager) getContext().getSystemService(getContext().ALARM_SERVICE);
                if (b) {

                    //date & heure du service actuel
                    List<Day> listON;
                    listON = ds.findByType("on");
                    if(listON.size() != 0){

                        //affichage
                        dayON.setText("Everyday at "+listON.get(0).getHour()+":"+listON.get(0).getMin());

                        //detect time
                        Calendar when_fire = Calendar.getInstance();
                        when_fire.set(Calendar.HOUR_OF_DAY, Integer.parseInt(listON.get(0).getHour()));
                        when_fire.set(Calendar.MINUTE, Integer.parseInt(listON.get(0).getMin()));
                        when_fire.set(Calendar.SECOND,0);

                        long startUpTime = when_fire.getTimeInMillis();

                        if(System.currentTimeMillis() > startUpTime){
                            startUpTime = startUpTime + AlarmManager.INTERVAL_DAY;
                        }

                        alarme.setRepeating(AlarmManager.RTC_WAKEUP, startUpTime, AlarmManager.INTERVAL_DAY, p);
                    }else {

                        p.cancel();
                        alarme.cancel(p);
                    }
                } else {

                    p.cancel();
                    alarme.cancel(p);
                }
            }
        });



        // Alarms registered above are held by AlarmManager, not by this view, so they stay set
        // after the view is destroyed.
        return view;
    }
}
