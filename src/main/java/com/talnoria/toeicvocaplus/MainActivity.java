/*
 * Shows the main menu and opens the matching screen when any of its five entries is tapped. The
 * activity itself is the one click listener for all entries, and onClick tells them apart by view
 * id.
 */
package com.talnoria.toeicvocaplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnoria.toeicvocaplus.info.InfoActivity;
import com.talnoria.toeicvocaplus.mp3.Mp3MenuActivity;
import com.talnoria.toeicvocaplus.myword.MyWordActivity;
import com.talnoria.toeicvocaplus.setting.SettingActivity;
import com.talnoria.toeicvocaplus.study.StudyMenuActivity;

/**
 * 메인 메뉴: opens the day list, my words, MP3, settings and info screens.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Every entry is routed to onClick below, so an entry added to the layout also needs its
        // own line here and a case there.
        findViewById(R.id.menuStudy).setOnClickListener(this);
        findViewById(R.id.menuMyWord).setOnClickListener(this);
        findViewById(R.id.menuMp3).setOnClickListener(this);
        findViewById(R.id.menuSetting).setOnClickListener(this);
        findViewById(R.id.menuInfo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        switch (v.getId()) {
            case R.id.menuStudy:
                screen = StudyMenuActivity.class;
                break;
            case R.id.menuMyWord:
                screen = MyWordActivity.class;
                break;
            case R.id.menuMp3:
                screen = Mp3MenuActivity.class;
                break;
            case R.id.menuSetting:
                screen = SettingActivity.class;
                break;
            // Any other view id falls through to the info screen, but only the five entries above
            // are registered.
            default: // R.id.menuInfo
                screen = InfoActivity.class;
                break;
        }
        // The menu is not finished, so going back from the opened screen returns here.
        startActivity(new Intent(this, screen));
    }
}
