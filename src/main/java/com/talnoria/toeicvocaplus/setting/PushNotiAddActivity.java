/*
 * Creates or edits one scheduled notification from an on/off switch, seven day toggles folded into
 * a bit mask, and a time picker. A noti_id extra above 0 loads an existing record to overwrite.
 * Otherwise the form starts on, with no days set and the current time, and saving adds a new
 * record. When editing, saving first cancels the old schedule; in both cases it then writes to
 * DBPool, calls the application's setupNotifications and closes the screen.
 */
package com.talnoria.toeicvocaplus.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.ToeicVocaPlusApplication;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Notification;

import java.util.Calendar;

public class PushNotiAddActivity extends Activity implements View.OnClickListener {
	private int notiId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_push_noti_add);
		// The default -1 means a new notification. Only ids above 0 count as existing, so 0 is
		// also treated as new.
		notiId = getIntent().getIntExtra("noti_id", -1);
		findViewById(R.id.SaveTxt).setOnClickListener(this);
		findViewById(R.id.backImgBtn).setOnClickListener(this);
		((TimePicker) findViewById(R.id.notification_time_picker)).setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker timePicker, int i, int i1) {
				refreshTimeLabel();
			}
		});
		((TimePicker) findViewById(R.id.notification_time_picker)).setIs24HourView(false);
		// Runs after the listener is attached, and ends by refreshing the label itself as well.
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.SaveTxt:
				save();
				break;
			case R.id.backImgBtn:
				onBackPressed();
				break;
		}
	}

	private void save() {
		boolean isOn = ((Switch) findViewById(R.id.notification_use)).isChecked();
		// days of week as a bit mask, Sunday = bit 0
		int daysOfWeek = 0;
		if (((ToggleButton) findViewById(R.id.notification_dow_1)).isChecked()) {
			// Toggles 1 to 7 set bits 0 to 6. For example, toggles 2 and 4 give 2 | 8 = 10.
			daysOfWeek |= 1;
		}
		if (((ToggleButton) findViewById(R.id.notification_dow_2)).isChecked()) {
			daysOfWeek |= 2;
		}
		if (((ToggleButton) findViewById(R.id.notification_dow_3)).isChecked()) {
			daysOfWeek |= 4;
		}
		if (((ToggleButton) findViewById(R.id.notification_dow_4)).isChecked()) {
			daysOfWeek |= 8;
		}
		if (((ToggleButton) findViewById(R.id.notification_dow_5)).isChecked()) {
			daysOfWeek |= 0x10;
		}
		if (((ToggleButton) findViewById(R.id.notification_dow_6)).isChecked()) {
			daysOfWeek |= 0x20;
		}
		if (((ToggleButton) findViewById(R.id.notification_dow_7)).isChecked()) {
			daysOfWeek |= 0x40;
		}
		// no day chosen: use today
		if (daysOfWeek == 0) {
			// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one maps it onto the same
			// bits. On a Tuesday (3) this adds 2^2 = 4, the bit of the third toggle.
			daysOfWeek |= (int) Math.pow(2, Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1);
		}

		TimePicker timePicker = (TimePicker) findViewById(R.id.notification_time_picker);
		// getCurrentHour returns 0 to 23 even though the picker is in 12-hour view.
		int hourOfDay = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		// The old schedule is cancelled using the record as it is before the update, while it
		// still holds the old days and time.
		if (notiId > 0) {
			((ToeicVocaPlusApplication) getApplication()).cancelNotification(DBPool.getInstance(this).getNotification(notiId));
			DBPool.getInstance(this).updateNotification(notiId, isOn, daysOfWeek, hourOfDay, minute);
		}
		else {
			// The new record is built with id -1, the same value this screen uses to mean no
			// existing record.
			DBPool.getInstance(this).addNotification(new Notification(-1, isOn, daysOfWeek, hourOfDay, minute));
		}
		((ToeicVocaPlusApplication) getApplication()).setupNotifications();
		// setupNotifications runs before finishing, after the database write, on both the add and
		// the edit paths.
		PushNotiAddActivity.this.finish();
	}

	private void refresh() {
		boolean isOn = true;
		int daysOfWeek = 0;
		int hourOfDay = 0;
		int minute = 0;
		// Editing loads the stored values. A new entry defaults to on, with no days checked and
		// the current hour and minute.
		if (notiId > 0) {
			Notification notification = DBPool.getInstance(this).getNotification(notiId);
			isOn = notification.isOn();
			daysOfWeek = notification.getDaysOfWeek();
			hourOfDay = notification.getHour();
			minute = notification.getMinute();
		}
		else {
			Calendar calendar = Calendar.getInstance();
			hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
		}

		((Switch) findViewById(R.id.notification_use)).setChecked(isOn);
		((ToggleButton) findViewById(R.id.notification_dow_1)).setChecked((daysOfWeek & 1) > 0);
		((ToggleButton) findViewById(R.id.notification_dow_2)).setChecked((daysOfWeek & 2) > 0);
		((ToggleButton) findViewById(R.id.notification_dow_3)).setChecked((daysOfWeek & 4) > 0);
		((ToggleButton) findViewById(R.id.notification_dow_4)).setChecked((daysOfWeek & 8) > 0);
		((ToggleButton) findViewById(R.id.notification_dow_5)).setChecked((daysOfWeek & 0x10) > 0);
		((ToggleButton) findViewById(R.id.notification_dow_6)).setChecked((daysOfWeek & 0x20) > 0);
		((ToggleButton) findViewById(R.id.notification_dow_7)).setChecked((daysOfWeek & 0x40) > 0);

		TimePicker timePicker = ((TimePicker) findViewById(R.id.notification_time_picker));
		timePicker.setCurrentHour(hourOfDay);
		timePicker.setCurrentMinute(minute);
		// The label is refreshed here as well as in the picker listener, so it matches the loaded
		// time.
		refreshTimeLabel();
	}

	private void refreshTimeLabel() {
		TimePicker timePicker = ((TimePicker) findViewById(R.id.notification_time_picker));
		int hourOfDay = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		// Converts 0–23 to 12-hour text. 13:05 becomes 01:05 with the afternoon prefix, 12:30
		// stays 12:30 with the afternoon prefix, and 0:15 shows 00:15 with the morning prefix.
		String str = String.format("%s %02d:%02d", hourOfDay >= 12 ? "오후" : "오전", (hourOfDay > 12 ? hourOfDay - 12 : hourOfDay), minute);
		((TextView) findViewById(R.id.notification_time)).setText(str);
	}

}
