package com.talnoria.toeicvocaplus.alarm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.talnoria.toeicvocaplus.MainActivity;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.ToeicVocaPlusApplication;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Voca;
import com.talnoria.toeicvocaplus.study.StudyVocaActivity;

import java.util.Calendar;

/**
 * Posts one random word as a notification each time an alarm fires, then schedules the next firing
 * for the same weekday.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_TITLE = "오늘의 학습 단어입니다.";
    //언제나 같은 아이디만 사용하면 마지막 등록한 notification 이 나타난다.
    public static final int NOTIFICATION_ID = 4444412;

    @Override
    public void onReceive(Context context, Intent intent) {
        sendNotification(context);
        //1주일 뒤에 재설정한다.
        setAlarm(context, intent);
    }

    /**
     * Tapping the notification opens StudyVocaActivity for that word, with MainActivity's parent
     * stack beneath it so Back leads there.
     */
    private void sendNotification(Context context) {
        Voca v = DBPool.getInstance(context).getVocaForRandom();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, ToeicVocaPlusApplication.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(NOTIFICATION_TITLE)
                .setContentText(String.format("%s - %s", v.getWord(), v.getWholeMeaningValue1()));
        //Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, StudyVocaActivity.class);
        resultIntent.putExtra("study_id", v.getId());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Every notification shares request code 0, so FLAG_UPDATE_CURRENT also rewrites the
        // study_id held by the previous notification's pending intent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void setAlarm(Context context, Intent intent) {
        if (context == null && intent == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // NOTI_NUM carries the weekday bit (1 to 64), not dayNum. Missing extras fall back to -1,
        // 0, 0 and 0.
        int myId = intent.getIntExtra("NOTI_ID", -1);
        int hour = intent.getIntExtra("NOTI_HOUR", 0);
        int minute = intent.getIntExtra("NOTI_MINUTE", 0);
        int day = intent.getIntExtra("NOTI_NUM", 0);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        //나머지가 1일때 : 2^0=1, 2일때 2^1 ...
        int dayNum = (int) (Math.log(day) / Math.log(2)) + 1;
        // This is the same weekday offset as in ToeicVocaPlusApplication. A Tuesday (3) target on
        // a Thursday (5) moves 5 days ahead.
        cal.add(Calendar.SECOND, (dayNum + 7 - cal.get(Calendar.DAY_OF_WEEK)) % 7 * ToeicVocaPlusApplication.NUM_SECONDS_PER_DAY);
        //DAY Of Week : 일요일 = 1, 월요일 2 ... 토요일 = 7
        //등록된 시간이 이미 지나간 경우의 처리 온 시간에서 1주일 뒤로 등록 시킨다.
        if (cal.compareTo(Calendar.getInstance()) < 0) {
            cal.add(Calendar.SECOND, 7 * ToeicVocaPlusApplication.NUM_SECONDS_PER_DAY);
        }
        //알람은 해당 분에 정확하게 울리면 된다.
        //해당 분의 몇초 어느 밀리초에 울려야 할지를 보장할 필요는 없다. 그래서 초,밀리초 부분을 삭제함
        cal.add(Calendar.SECOND, -cal.get(Calendar.SECOND));
        cal.add(Calendar.MILLISECOND, -cal.get(Calendar.MILLISECOND));
        //id + day 요청코드로 intent를 그대로 전달
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, (myId * 10000 + ((int) (Math.log(day) / Math.log(2)) + 1)), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //보장된 시간에 알람을 한번 발생시킨다.
        long triggerTime = cal.getTimeInMillis();
        // The incoming intent is passed on unchanged so its extras reach the next firing. Each
        // call schedules only one shot, so the chain continues only through onReceive.
        // setExactAndAllowWhileIdle fires even while the device is idle.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) // check API level 23
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) // check API level 19
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
    }
}
