/*
 * Shows the stored push notifications as a list and lets the user open, add or swipe-delete them.
 * The inner adapter keeps its own copy of the notification rows read from DBPool. onResume reloads
 * that copy, so changes made in PushNotiAddActivity show when the user returns. A swipe passes the
 * dismissed positions to the adapter's delete, which removes the row from the list, cancels its
 * alarm and deletes it from the database. Tapping a row or the add button opens
 * PushNotiAddActivity with an id extra, and the add button is refused once ten notifications are
 * stored.
 */
package com.talnoria.toeicvocaplus.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.ToeicVocaPlusApplication;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Notification;
import com.talnoria.toeicvocaplus.helper.SwipeDismissListViewTouchListener;

import java.util.ArrayList;

public class PushNotiSettingActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate and used by onClick and showAddAlert for database access and for building
     * the dialog.
     */
    private Context context;

    private ListView listView;
    private NotificationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_noti_setting);

        context = this;

        listView = (ListView) findViewById(R.id.listView);
        adapter = new NotificationListAdapter(this, R.layout.push_list_row);
        listView.setAdapter(adapter);

        // One listener object serves as the list's touch listener and, through makeScrollListener,
        // as its scroll listener, so both registrations below belong together.
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        listView,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped away.
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                // Positions arrive sorted from highest to lowest, so removing one
                                // never shifts a position still waiting; for [4, 1], row 4 goes
                                // first and row 1 is still at index 1.
                                for (int position : reverseSortedPositions) {
                                    adapter.delete(position);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
        listView.setOnTouchListener(touchListener);

        listView.setOnScrollListener(touchListener.makeScrollListener());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PushNotiSettingActivity.this, PushNotiAddActivity.class);
                // The row's stored id tells PushNotiAddActivity which notification to open.
                intent.putExtra("noti_id", adapter.get(position).get_id());
                startActivity(intent);
            }
        });

        findViewById(R.id.btnPushAdd).setOnClickListener(this);
        findViewById(R.id.backImgBtn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads all notifications so rows added or edited in PushNotiAddActivity appear after
        // returning here.
        adapter.reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPushAdd: {
                // Counts rows in the database rather than in the adapter's list; with ten or more
                // stored, the dialog is shown and no activity starts.
                int count = DBPool.getInstance(context).getAllNotifications().size();

                if (count >= 10) {
                    showAddAlert();
                    return;
                }

                Intent intent = new Intent(this, PushNotiAddActivity.class);
                // -1 is passed instead of a stored row's id when adding.
                intent.putExtra("noti_id", -1);
                startActivity(intent);
                break;
            }
            case R.id.backImgBtn: {
                onBackPressed();
                break;
            }
        }
    }

    /**
     * Backed by its own notificationArrayList rather than ArrayAdapter's internal storage, which
     * is why getCount is overridden; the super constructor receives no items.
     */
    private class NotificationListAdapter extends ArrayAdapter<Notification> {

        /**
         * Shadows the activity's field; set from the constructor argument and used for DBPool
         * lookups.
         */
        private Context context;
        private ArrayList<Notification> notificationArrayList = new ArrayList<>();

        public NotificationListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.context = context;

            notificationArrayList = DBPool.getInstance(context).getAllNotifications();
        }

        @Override
        public int getCount() {
            return notificationArrayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.push_list_row, null);
            }

            TextView textView = (TextView) view.findViewById(R.id.notification_list_title);
            // Titles are numbered by list position starting at 1, not by database id, so they
            // renumber after a delete.
            textView.setText(String.format("알림 %d", position + 1));

            Notification noti = adapter.get(position);

            int daysOfWeek = noti.getDaysOfWeek();
            int hour = noti.getHour();
            int min = noti.getMinute();

            String am = (hour >= 12 ? "오후" : "오전");
            // Hours above 12 lose 12 and print as two digits: hour 13, minute 5 becomes "01:05"
            // with the afternoon label, while hour 12 prints as "12", also with the afternoon
            // label.
            String time = am + " " + String.format("%02d:%02d", (hour > 12 ? hour - 12 : hour), min);

            StringBuffer daysStr = new StringBuffer();
            ArrayList<String> attendingStrList = new ArrayList<>();

            // bit 0 = Sunday ... bit 6 = Saturday
            if ((daysOfWeek & 0x01) > 0) attendingStrList.add("일");
            if ((daysOfWeek & 0x02) > 0) attendingStrList.add("월");
            if ((daysOfWeek & 0x04) > 0) attendingStrList.add("화");
            if ((daysOfWeek & 0x08) > 0) attendingStrList.add("수");
            if ((daysOfWeek & 0x10) > 0) attendingStrList.add("목");
            if ((daysOfWeek & 0x20) > 0) attendingStrList.add("금");
            if ((daysOfWeek & 0x40) > 0) attendingStrList.add("토");

            // Set days are joined with a suffix, and with no bit set a single fallback word is
            // shown; for example 0x22 sets bits 1 and 5, giving "월, 금" plus the suffix.
            if (attendingStrList.size() > 0) {
                daysStr.append(TextUtils.join(", ", attendingStrList));
                daysStr.append("요일");
            } else {
                daysStr.append("없음");
            }

            textView = (TextView) view.findViewById(R.id.notification_list_daytime);
            textView.setText(String.format("%s / %s", time, daysStr.toString()));

            ImageView onOff = (ImageView) view.findViewById(R.id.notification_list_enabled);
            // The icon reflects isOn only; the row itself offers no toggle.
            onOff.setImageResource(
                    noti.isOn() ? R.drawable.noti_ic_on : R.drawable.noti_ic_off
            );

            return view;
        }

        /**
         * Replaces the list with a fresh database read and redraws the rows.
         */
        public void reload() {
            notificationArrayList = DBPool.getInstance(context).getAllNotifications();
            notifyDataSetChanged();
        }

        /**
         * Removes the in-memory row, cancels its scheduled alarm through the application, then
         * deletes its database row by id; position must be a valid index in the current list or
         * remove throws.
         */
        public void delete(int position) {
            Notification notification = notificationArrayList.remove(position);
            ((ToeicVocaPlusApplication) getApplication()).cancelNotification(notification);
            DBPool.getInstance(context).deleteNotification(notification.get_id());

            notifyDataSetChanged();
        }

        public Notification get(int position) {
            return notificationArrayList.get(position);
        }

    }

    /**
     * Non-cancelable, so the user must press the single button; its empty listener only lets the
     * dialog close.
     */
    public void showAddAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage("학습 알림 추가는 최대 10개까지 가능합니다.");
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
