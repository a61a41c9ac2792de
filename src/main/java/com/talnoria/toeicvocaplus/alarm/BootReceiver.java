package com.talnoria.toeicvocaplus.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnoria.toeicvocaplus.ToeicVocaPlusApplication;

/**
 * Alarms do not survive a reboot, so they are registered again. ToeicVocaPlusApplication enables
 * this receiver only while reminders exist.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ((ToeicVocaPlusApplication) context.getApplicationContext()).setupNotifications();
        }
    }
}
