/*
 * Info screen where the back button leaves the activity and each of two link rows opens a fixed
 * web page in whatever app handles an ACTION_VIEW intent for that URL.
 */
package com.talnoria.toeicvocaplus.info;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talnoria.toeicvocaplus.R;

/**
 * 정보 설정 화면
 */

public class InfoActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // The activity is the click listener for all three views, and onClick tells them apart by
        // view id.
        findViewById(R.id.st).setOnClickListener(this);
        findViewById(R.id.rl_police).setOnClickListener(this);
        findViewById(R.id.backImgBtn).setOnClickListener(this);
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
    public void onClick(View v) {

        // Stays null for the back button and any unmatched id, so only the two link rows reach
        // openURL.
        String url = null;

        switch (v.getId()) {

            case R.id.backImgBtn:
                onBackPressed();
                break;

            case R.id.rl_police:
                //개인정보 처리방침
                url = "http://member.vendor-one.example/member/popup_info/private_agree";
                break;

            case R.id.st:
                url = "http://www.vendor-two.example/";
                break;
        }

        if (url != null) {
            openURL(url);
        }
    }

    private void openURL(String URL)    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URL));
        startActivity(intent);
    }
}
