/*
 * Schedules the weekly study reminders when the process starts. onCreate creates the notification
 * channel on Android O and later. Then setupNotifications reads every saved Notification from
 * DBPool, cancels its per-weekday alarms, and re-registers weekly repeating alarms for the ones
 * switched on. BootReceiver stays enabled only while at least one Notification exists. Each alarm
 * uses the request code id * 10000 + weekday number, the same scheme cancelNotification and
 * AlarmBroadcastReceiver use, so their PendingIntents match the registered ones.
 */
package com.talnoria.toeicvocaplus;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talnoria.toeicvocaplus.alarm.AlarmBroadcastReceiver;
import com.talnoria.toeicvocaplus.alarm.BootReceiver;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Notification;

import java.util.ArrayList;
import java.util.Calendar;

public class ToeicVocaPlusApplication extends Application {

    /**
     * Must equal the channel id AlarmBroadcastReceiver gives its notification builder, since on
     * Android O and later that channel has to exist.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "toeic_voca_plus_alarm";
    public static final String NOTIFICATION_CHANNEL_NAME = "Toeic Voca Plus";
    public static final int NUM_SECONDS_PER_DAY = 86400;

    @Override
    public void onCreate() {
        super.onCreate();
        setupNotificationChannel();
        //알림 채널이 만들어지면 그 다음에 알림을 등록한다.
        setupNotifications();
    }

    public void cancelNotification(Notification n) {
        //알림 등록 및 등록 취소등 설정 객체
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Bit i marks weekday i + 1 in Calendar.DAY_OF_WEEK numbering (Sunday = 1), so bit 1 is
        // Sunday and bit 64 is Saturday.
        Integer[] daysOfWeek = {1, 2, 4, 8, 16, 32, 64};
        //모든 요일을 설정
        for (int day : daysOfWeek) {
            //요일 값이 0보다 큰 경우 요일이 포함된 경우이다.
            if ((n.getDaysOfWeek() & day) > 0) {
                // Recovers the bit position as a base-2 logarithm: day 1 gives dayNum 1, and day 2
                // gives dayNum 2.
                int dayNum = (int) (Math.log(day) / Math.log(2)) + 1;
                // This intent has no extras, but PendingIntent matching ignores extras and
                // compares the request code and target, so it still matches the scheduled alarm.
                // For id 3 and day 2 the code is 30002.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(this, n.get_id() * 10000 + dayNum, new Intent(this, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    am.cancel(alarmIntent);
                } catch (Exception e) {
                }
            }
        }
    }

    private void setupNotificationChannel() {
        //안드로이드 오레오 버전이상만 알림채널을 사용한다.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void setupNotifications() {
        try {
            //설정된 모든 알림을 가져옴
            ArrayList<Notification> notifications = DBPool.getInstance(this.getApplicationContext()).getAllNotifications();
            //알림 객체 매니져
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The first pass clears alarms for every stored Notification, including switched-off
            // ones, which the second pass then leaves unscheduled.
            for (Notification n : notifications) {
                int myId = n.get_id();
                //사용자가 선택한 요일값
                int days = n.getDaysOfWeek();
                Integer[] daysOfWeek = {1, 2, 4, 8, 16, 32, 64};
                //7일 만큼 걸림
                for (int day : daysOfWeek) {
                    if ((days & day) > 0) {
                        //나머지가 1일때 : 2^0=1, 2일때 2^1 ...
                        int dayNum = (int) (Math.log(day) / Math.log(2)) + 1;
                        int uniqueIdDayNum = myId * 10000 + dayNum;
                        PendingIntent removeIntent = PendingIntent.getBroadcast(this, uniqueIdDayNum, new Intent(this, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                        try {
                            am.cancel(removeIntent);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            //전체 알람 개수가 0보다 클경우에만 bootReceiver를 활성화 시킨다.
            if (notifications.size() > 0) {
                ComponentName receiver = new ComponentName(this.getApplicationContext(), BootReceiver.class);
                this.getApplicationContext().getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                for (Notification n : notifications) {
                    //사용자가 껏다 킨 알람에 따라서
                    if (n.isOn()) {
                        int myId = n.get_id();
                        int days = n.getDaysOfWeek();
                        int hour = n.getHour();
                        int minute = n.getMinute();
                        Integer[] daysOfWeek = {1, 2, 4, 8, 16, 32, 64};
                        //7일에 대해서 다시 반복, 등록해줌
                        for (int day : daysOfWeek) {
                            if ((days & day) > 0) {
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.HOUR_OF_DAY, hour);
                                cal.set(Calendar.MINUTE, minute);
                                //나머지가 1일때 : 2^0=1, 2일때 2^1 ...
                                int dayNum = (int) (Math.log(day) / Math.log(2)) + 1;
                                // Moves ahead to the target weekday. On Thursday (5) with dayNum
                                // 2, (2 + 7 - 5) % 7 = 4 days, which lands on Monday. The same
                                // weekday gives 0 days.
                                cal.add(Calendar.SECOND, (dayNum + 7 - cal.get(Calendar.DAY_OF_WEEK)) % 7 * NUM_SECONDS_PER_DAY);

                                //DAY Of Week : 일요일 = 1, 월요일 2 ... 토요일 = 7
                                //등록된 시간이 이미 지나간 경우의 처리 온 시간에서 1주일 뒤로 등록 시킨다.
                                if (cal.compareTo(Calendar.getInstance()) < 0) {
                                    cal.add(Calendar.SECOND, 7 * NUM_SECONDS_PER_DAY);
                                }
                                Intent intent = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
                                // AlarmBroadcastReceiver reads these extras to reschedule itself.
                                // NOTI_NUM holds the weekday bit, not dayNum.
                                intent.putExtra("NOTI_ID", myId).putExtra("NOTI_HOUR", hour).putExtra("NOTI_MINUTE", minute).putExtra("NOTI_NUM", day);
                                // This is the same request code the cancel pass used.
                                // FLAG_UPDATE_CURRENT replaces the extras of a matching
                                // PendingIntent.
                                PendingIntent alarmIntent = PendingIntent.getBroadcast(this, (myId * 10000 + ((int) (Math.log(day) / Math.log(2)) + 1)), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                //반복 알림
                                am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmIntent);
                            }
                        }
                    }
                }
            } else {
                //알람이 없다면 BootReceiver를 비활성화 시킨다.
                ComponentName receiver = new ComponentName(this.getApplicationContext(), BootReceiver.class);
                this.getApplicationContext().getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (Exception ex) {
            // Any exception, such as from the database read, is printed and stops scheduling at
            // that point. Alarms already handled stay as they are.
            ex.printStackTrace();
        }
    }
}
