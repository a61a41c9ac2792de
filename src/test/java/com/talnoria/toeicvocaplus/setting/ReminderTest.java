/*
 * Exercises daily reminders from list to alarm: the settings list rows, the add and edit screen,
 * what a fired alarm posts, and the boot receiver that registers alarms again. Scheduled alarms
 * are read from Robolectric's AlarmManager shadow and identified by request code, which the tests
 * expect to be reminder id times 10000 plus the Calendar weekday (Sunday 1), so reminder 3 on
 * Monday is 30002. Day sets are bit masks with Sunday as bit 0, so 2 | 8 is Monday and Wednesday.
 * Tests write reminders straight into storage and then call setup, which asks the application to
 * schedule them.
 */
package com.talnoria.toeicvocaplus.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.talnoria.toeicvocaplus.AppTest;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.ToeicVocaPlusApplication;
import com.talnoria.toeicvocaplus.alarm.AlarmBroadcastReceiver;
import com.talnoria.toeicvocaplus.alarm.BootReceiver;
import com.talnoria.toeicvocaplus.data.Notification;
import com.talnoria.toeicvocaplus.data.Voca;
import com.talnoria.toeicvocaplus.study.StudyVocaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/** Reminders: the list, the editor, the alarm firing and reboot. */
public class ReminderTest extends AppTest {

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** Request codes of the scheduled alarms (id * 10000 + weekday), sorted. */
    private List<Integer> codes() {
        // Sorting makes the list independent of the order in which the shadow records alarms.
        return alarms().stream().map(a -> shadowOf(a.operation).getRequestCode()).sorted().collect(Collectors.toList());
    }

    private Notification stored(int index) {
        // The tests rely on this index following the order in which reminders were added.
        return db().getAllNotifications().get(index);
    }

    private void setup() {
        ((ToeicVocaPlusApplication) app).setupNotifications();
    }

    /** The reminder list, laid out. */
    private ListView rows() {
        ListView rows = start(PushNotiSettingActivity.class, new Intent(app, PushNotiSettingActivity.class)).findViewById(R.id.listView);
        // A ListView creates its row views only during layout. Measuring and laying it out at 720
        // by 1000 pixels is what lets getChildAt return rows and gives swipe real row positions.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1000);
        return rows;
    }

    private PushNotiAddActivity editor(int id) {
        return start(PushNotiAddActivity.class, new Intent(app, PushNotiAddActivity.class).putExtra("noti_id", id));
    }

    private static void setTime(PushNotiAddActivity editor, int hour, int minute) {
        TimePicker picker = editor.findViewById(R.id.notification_time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
    }

    private static String label(PushNotiAddActivity editor) {
        return ((TextView) editor.findViewById(R.id.notification_time)).getText().toString();
    }

    /** Ticked weekdays as the Sunday = bit 0 mask. */
    private int ticked(PushNotiAddActivity editor) {
        int mask = 0;
        for (int i = 0; i < 7; i++) {
            // The toggles notification_dow_1 to _7 are looked up by name, and button n sets bit n
            // - 1. So dow_2 gives 2 (Monday) and dow_4 gives 8 (Wednesday).
            int id = app.getResources().getIdentifier("notification_dow_" + (i + 1), "id", app.getPackageName());
            mask |= ((ToggleButton) editor.findViewById(id)).isChecked() ? 1 << i : 0;
        }
        return mask;
    }

    /** Every alarm repeats weekly at hour:minute within the coming week; their weekdays, sorted. */
    private void assertWeekly(List<Integer> weekdays, int hour, int minute) {
        // Each alarm must be RTC_WAKEUP with a seven-day interval and fire no later than a week
        // from now. A trigger up to a minute before now is still accepted.
        long now = System.currentTimeMillis();
        for (ScheduledAlarm a : alarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY * 7, a.interval);
            assertTrue(a.type == AlarmManager.RTC_WAKEUP && a.triggerAtTime > now - 60_000 && a.triggerAtTime <= now + a.interval);
        }
        assertEquals(weekdays, alarms().stream().map(a -> {
            // The local hour and minute of each trigger are compared as minutes of the day, 13:05
            // giving 785. Its DAY_OF_WEEK is collected for the weekday list.
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(a.triggerAtTime);
            assertEquals(hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
            return at.get(Calendar.DAY_OF_WEEK);
        }).sorted().collect(Collectors.toList()));
    }

    @Test
    public void listShowsRemindersAndOpensTheEditor() {
        // Mask 2 | 8 shows as Monday and Wednesday in the second text of row 1, and 1 | 0x40 as
        // Sunday and Saturday. The first reminder is on and the second off, which the icon loop
        // checks.
        db().addNotification(new Notification(-1, true, 2 | 8, 7, 30));
        db().addNotification(new Notification(-1, false, 1 | 0x40, 12, 0));
        ListView rows = rows();
        View add = rows.getRootView().findViewById(R.id.btnPushAdd);
        assertEquals(Arrays.asList("알림 1", "오전 07:30 / 월, 수요일"), texts(rows.getChildAt(0)));
        assertEquals(Arrays.asList("알림 2", "오후 12:00 / 일, 토요일"), texts(rows.getChildAt(1)));
        for (int i = 0; i < 2; i++) {
            ImageView icon = rows.getChildAt(i).findViewById(R.id.notification_list_enabled);
            assertEquals(i == 0 ? R.drawable.noti_ic_on : R.drawable.noti_ic_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Tapping a row opens the editor with that reminder's id in noti_id. The add button passes
        // -1, which the editor test below uses to create a new reminder.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(stored(1).get_id(), startNext(PushNotiAddActivity.class).getIntent().getIntExtra("noti_id", 0));
        add.performClick();
        assertEquals(-1, startNext(PushNotiAddActivity.class).getIntent().getIntExtra("noti_id", 0));

        // Eight more bring the stored total to ten, so the next add shows the limit dialog and
        // starts no activity.
        for (int i = 2; i < 10; i++) {
            db().addNotification(new Notification(-1, true, 1, 9, i));
        }
        add.performClick();
        assertEquals("학습 알림 추가는 최대 10개까지 가능합니다.", dialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** A finger's quick drag of a row to the right. */
    private static void swipe(ListView rows, int position) {
        // The drag runs along the row's vertical middle, from x 50 to 600, in five events 100 ms
        // apart: one down, three moves and one up.
        float y = rows.getChildAt(position).getTop() + rows.getChildAt(position).getHeight() / 2f;
        float[] xs = {50, 150, 300, 450, 600};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is recycled after dispatch because obtain takes it from a shared pool.
            MotionEvent event = MotionEvent.obtain(0, i * 100, action, xs[i], y, 0);
            rows.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void swipingRowsAwayDeletesThemAndCancelsExactlyTheirAlarms() {
        // Four reminders at 7:30 to 10:30, each on Monday and Wednesday, give eight alarms once
        // setup runs.
        for (int hour = 7; hour < 11; hour++) {
            db().addNotification(new Notification(-1, true, 2 | 8, hour, 30));
        }
        setup();
        int second = stored(1).get_id();
        int fourth = stored(3).get_id();
        assertEquals(8, codes().size());

        // The third row is swiped while the first still slides out.
        ListView rows = rows();
        // Position 2 still names the third reminder because the first row is still sliding out and
        // has not been removed. later(1000) is called so both removals complete before the checks.
        swipe(rows, 0);
        swipe(rows, 2);
        later(1000);

        assertEquals(2, db().getAllNotifications().size());
        assertEquals(Arrays.asList(second, fourth), Arrays.asList(stored(0).get_id(), stored(1).get_id()));
        // Only the swiped reminders' four alarms are gone; with ids 2 and 4 the survivors would
        // keep 20002, 20004, 40002 and 40004.
        assertEquals(Arrays.asList(second * 10000 + 2, second * 10000 + 4, fourth * 10000 + 2, fourth * 10000 + 4), codes());
    }

    @Test
    public void editorAddsAndEditsRemindersAndSchedulesTheirAlarms() {
        Calendar now = Calendar.getInstance();
        PushNotiAddActivity editor = editor(-1);
        assertTrue(((Switch) editor.findViewById(R.id.notification_use)).isChecked());
        assertEquals(0, ticked(editor));
        TimePicker picker = editor.findViewById(R.id.notification_time_picker);
        // With int arguments this resolves to the double overload with delta 1, allowing the clock
        // to turn over a minute between the two reads.
        assertEquals(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), picker.getHour() * 60 + picker.getMinute(), 1);

        // The label follows the picker at once, in 12-hour form.
        setTime(editor, 13, 5);
        assertEquals("오후 01:05", label(editor));
        editor.findViewById(R.id.notification_dow_2).performClick();
        editor.findViewById(R.id.notification_dow_4).performClick();
        editor.findViewById(R.id.SaveTxt).performClick();
        assertTrue(editor.isFinishing());
        Notification saved = stored(0);
        assertTrue(saved.isOn());
        assertEquals(Arrays.asList(2 | 8, 13, 5), Arrays.asList(saved.getDaysOfWeek(), saved.getHour(), saved.getMinute()));
        assertWeekly(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY), 13, 5);
        int id = saved.get_id();

        // No day ticked: the reminder takes today's weekday.
        editor = editor(-1);
        editor.findViewById(R.id.SaveTxt).performClick();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // On a Thursday, for example, DAY_OF_WEEK is 5 and the stored mask is 1 << 4 = 16.
        assertEquals(1 << (today - 1), stored(1).getDaysOfWeek());

        // Editing shows the stored values; saving replaces its alarms and keeps the other's.
        editor = editor(id);
        assertEquals(2 | 8, ticked(editor));
        assertEquals("오후 01:05", label(editor));
        // Clicking dow_2 again unticks Monday and dow_6 ticks Friday, leaving 8 | 0x20 (Wednesday
        // and Friday). So this reminder's codes become id * 10000 + 4 and + 6.
        editor.findViewById(R.id.notification_dow_2).performClick();
        editor.findViewById(R.id.notification_dow_6).performClick();
        setTime(editor, 8, 45);
        editor.findViewById(R.id.SaveTxt).performClick();
        saved = db().getNotification(id);
        assertEquals(Arrays.asList(8 | 0x20, 8, 45), Arrays.asList(saved.getDaysOfWeek(), saved.getHour(), saved.getMinute()));
        // The other reminder's single alarm for today keeps its code, showing that the save
        // replaced only this reminder's alarms.
        int other = stored(1).get_id() * 10000 + today;
        assertEquals(Arrays.asList(id * 10000 + 4, id * 10000 + 6, other), codes());
    }

    @Test
    public void firedAlarmPostsAWordAndSetsTheSameTimeNextWeek() {
        // A reminder for the minute just gone, as if its alarm fired now.
        Calendar fired = Calendar.getInstance();
        fired.add(Calendar.MINUTE, -1);
        // Zeroing seconds and milliseconds makes the expected next trigger, exactly seven days
        // later, comparable to the millisecond.
        fired.set(Calendar.SECOND, 0);
        fired.set(Calendar.MILLISECOND, 0);
        int dayNum = fired.get(Calendar.DAY_OF_WEEK);
        db().addNotification(new Notification(-1, true, 1 << (dayNum - 1), fired.get(Calendar.HOUR_OF_DAY), fired.get(Calendar.MINUTE)));
        setup();
        List<Integer> code = Arrays.asList(stored(0).get_id() * 10000 + dayNum);
        assertEquals(code, codes());

        // The intent saved in the alarm's PendingIntent is handed straight to the receiver, as
        // AlarmManager would deliver it.
        Intent delivered = shadowOf(alarms().get(0).operation).getSavedIntent();
        new AlarmBroadcastReceiver().onReceive(app, delivered);

        // The receiver's notification is looked up under id 4444412, and its title and text are
        // read from the notification extras.
        android.app.Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(4444412);
        assertEquals("오늘의 학습 단어입니다.", "" + posted.extras.get("android.title"));
        Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
        // Of the intents saved in the content PendingIntent, the last is checked. Its study_id
        // names the word that the notification text shows as word, dash, meaning.
        Intent open = opens[opens.length - 1];
        assertEquals(StudyVocaActivity.class.getName(), open.getComponent().getClassName());
        Voca word = db().getVoca(open.getIntExtra("study_id", -1));
        assertEquals(word.word + " - " + word.wholeMeaningValue1, "" + posted.extras.get("android.text"));
        TextView shown = start(StudyVocaActivity.class, open).findViewById(R.id.txtWord);
        assertEquals(word.word, shown.getText().toString());

        // The next alarm replaces this one: same code and extras, the same weekday and time a week on.
        assertEquals(code, codes());
        fired.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(fired.getTimeInMillis(), alarms().get(0).triggerAtTime);
        Intent again = shadowOf(alarms().get(0).operation).getSavedIntent();
        for (String extra : new String[]{"NOTI_ID", "NOTI_HOUR", "NOTI_MINUTE", "NOTI_NUM"}) {
            // The defaults differ (-2 and -3), so an extra missing on either side fails the
            // comparison.
            assertEquals(delivered.getIntExtra(extra, -2), again.getIntExtra(extra, -3));
        }
    }

    @Test
    public void bootReceiverIsOnOnlyWhileRemindersExistAndRegistersThemAgain() throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName boot = new ComponentName(app, BootReceiver.class);
        // MATCH_DISABLED_COMPONENTS is needed to read the receiver's info while it is disabled,
        // and it starts disabled.
        assertFalse(pm.getReceiverInfo(boot, PackageManager.MATCH_DISABLED_COMPONENTS).enabled);

        db().addNotification(new Notification(-1, true, 4 | 0x10, 22, 15));
        setup();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(boot));
        ((ToeicVocaPlusApplication) app).cancelNotification(stored(0));
        // The reminder's alarms are cancelled but the reminder itself stays stored, which leaves
        // the boot receiver below something to schedule.
        assertTrue(alarms().isEmpty());

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Mask 4 | 0x10 sets bits 2 and 4, so the receiver schedules Tuesday and Thursday at
        // 22:15.
        assertWeekly(Arrays.asList(Calendar.TUESDAY, Calendar.THURSDAY), 22, 15);

        db().deleteAllNotifications();
        setup();
        // With no reminders left, setup disables the boot receiver again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
    }
}
