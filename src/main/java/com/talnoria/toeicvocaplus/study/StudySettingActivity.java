/*
 * Study settings screen that stores a touch-mode switch under "setting_touch_key" and a three-way
 * time choice, 1 to 3, under "setting_time_key". onCreate loads both values, defaulting to false
 * and 2, and applies them to the widgets. While touch mode is on, the three time toggles are
 * disabled, but their stored value is kept.
 */
package com.talnoria.toeicvocaplus.study;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;

public class StudySettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Switch btnTouch;
    private boolean isTouchOn;
    private ToggleButton toggleButton1, toggleButton2, toggleButton3;

    Context _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_setting);
        _context = this;

        isTouchOn = SharedPreferenceHelper.loadBoolean(this, "setting_touch_key", false);

        findViewById(R.id.backImgBtn).setOnClickListener(this);

        btnTouch = (Switch) findViewById(R.id.btnTouch);
        // The switch is set before its listener is attached, so loading the saved value does not
        // trigger onCheckedChanged.
        btnTouch.setChecked(isTouchOn);
        btnTouch.setOnCheckedChangeListener(this);
        toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
        toggleButton2 = (ToggleButton) findViewById(R.id.toggleButton2);
        toggleButton3 = (ToggleButton) findViewById(R.id.toggleButton3);
        toggleButton1.setOnClickListener(this);
        toggleButton2.setOnClickListener(this);
        toggleButton3.setOnClickListener(this);

        // A missing value falls back to 2, and setToggleButton writes it back, so the key exists
        // after the first visit.
        int timeVal = SharedPreferenceHelper.loadInt(_context, "setting_time_key", 2);
        setToggleButton(timeVal);

        // Applies the loaded touch state to the toggles' enabled flags, which also re-saves it.
        changeTouchChecked(isTouchOn);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImgBtn:
                onBackPressed();
                break;
            case R.id.btnTouch:
                changeTouchChecked(btnTouch.isChecked());
                break;
            case R.id.toggleButton1:
                setToggleButton(1);
                break;
            case R.id.toggleButton2:
                setToggleButton(2);
                break;
            case R.id.toggleButton3:
                setToggleButton(3);
                break;
        }
    }

    /**
     * Saves the tag and then checks exactly one toggle, so tapping an already-checked toggle,
     * which unchecks it on its own, leaves it checked again. A tag outside 1 to 3 is saved but
     * leaves the toggles unchanged.
     */
    private void setToggleButton(int tag) {

        SharedPreferenceHelper.saveInt(this, "setting_time_key", tag);
        if (tag == 1) {
            toggleButton1.setChecked(true);
            toggleButton2.setChecked(false);
            toggleButton3.setChecked(false);
        } else if (tag == 2) {
            toggleButton1.setChecked(false);
            toggleButton2.setChecked(true);
            toggleButton3.setChecked(false);
        } else if (tag == 3) {
            toggleButton1.setChecked(false);
            toggleButton2.setChecked(false);
            toggleButton3.setChecked(true);
        }
    }

    /**
     * Keeps the field, the preference and the toggles' enabled state in step for every caller.
     */
    private void changeTouchChecked(boolean checked) {
        isTouchOn = checked;

        SharedPreferenceHelper.saveBoolean(this, "setting_touch_key", checked);

        if (isTouchOn) {
            toggleButton1.setEnabled(false);
            toggleButton2.setEnabled(false);
            toggleButton3.setEnabled(false);
        } else {
            toggleButton1.setEnabled(true);
            toggleButton2.setEnabled(true);
            toggleButton3.setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Switch changes arrive here; changeTouchChecked also saves the value and updates the
        // toggles.
        isTouchOn = checked;

        SharedPreferenceHelper.saveBoolean(this, "setting_touch_key", checked);

        changeTouchChecked(isTouchOn);
    }
}
