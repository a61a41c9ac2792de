/*
 * Settings screen whose rows open the notification list, the ad push screen or a store page,
 * toggle sound, or wipe study history. ButterKnife wires the annotated methods and the btnSound
 * field through SettingActivity_ViewBinding when onCreate calls bind. The sound flag is kept in
 * shared preferences under "setting_sound_key". It is read in onCreate and written whenever the
 * switch changes.
 */
package com.talnoria.toeicvocaplus.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.ToeicVocaPlusApplication;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.data.Notification;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;

public class SettingActivity extends Activity {

    private final static String TAG = "ST_COM";

    /**
     * Mirrors the switch state; defaults to true when nothing is stored yet.
     */
    private boolean mSoundOn;

    @BindView(R.id.btnSound)
    Switch btnSound;

    @OnClick(R.id.backButton)
    void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.layoutMenu2)
    void clickPushNotiSetting() {
        Intent intent = new Intent(this, PushNotiSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layoutMenu3)
    void clickClearStudy() {
        initData();
    }

    @OnClick(R.id.layoutMenu4)
    void clickADPushSetting() {
        Intent intent = new Intent(this, ADPushSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layoutMenu5)
    void clickMoreApp() {
        openURL("https://play.google.com/store/apps/developer?id=Sample Developer");
    }

    @OnCheckedChanged(R.id.btnSound)
    void onCheckedChangedSound(boolean isChecked) {
        mSoundOn = isChecked;
        // Saved on every change, so the choice persists without a separate save step.
        SharedPreferenceHelper.saveBoolean(this, "setting_sound_key", mSoundOn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // load from shared preference
        mSoundOn = SharedPreferenceHelper.loadBoolean(this, "setting_sound_key", true);

        // Must run before btnSound is used, since the field is null until binding.
        ButterKnife.bind(this);

        // handle switch state
        btnSound.setChecked(mSoundOn);
    }

    /**
     * Starts an ACTION_VIEW intent so the system picks the app that opens the address.
     */
    private void openURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /*
    ** 초기화
    ** - 테이블 데이터 초기화
    ** - 알람 데이터 초기화
    */
    private void initData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("학습내역을\n초기화하시겠습니까?");
        builder.setCancelable(false);
        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Context context = getApplicationContext();
                DBPool pool = DBPool.getInstance(context);

                // delete push notifications, with their alarms
                ToeicVocaPlusApplication application = (ToeicVocaPlusApplication) getApplication();
                // Alarms are cancelled while the rows still exist, since after
                // deleteAllNotifications there is nothing left to look them up by.
                for (Notification n : pool.getAllNotifications()) {
                    application.cancelNotification(n);
                }
                pool.deleteAllNotifications();
                // Runs only after the notification table has been emptied.
                application.setupNotifications();

                // delete data from table
                pool.deleteDaysFinished();
                pool.deleteVocaKnowns();
                pool.deleteSavedVocas();

                Toast.makeText(context, "초기화 되었습니다.", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
