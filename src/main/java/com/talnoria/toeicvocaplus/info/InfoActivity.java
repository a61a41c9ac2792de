package com.talnoria.toeicvocaplus.info;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnoria.toeicvocaplus.R;

import java.util.HashMap;

/**
 * 정보 설정 화면
 */

public class InfoActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold st and rl_police as RelativeLayout and backImgBtn as ImageView, or
        // the casts below throw.
        setContentView(R.layout.activity_info);

        ((RelativeLayout) findViewById(R.id.st)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_police)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.backImgBtn)).setOnClickListener(this);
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

        HashMap<String, String> params = new HashMap<>();
        String url = null;

        switch (v.getId()) {

            case R.id.backImgBtn:
                onBackPressed();
                break;

            case R.id.rl_police:
                //개인정보 처리방침
                url = "http://member.vendor-one.example/member/popup_info/private_agree";
                params.put("url", url);
                break;

            case R.id.st:
                url = "http://www.vendor-two.example/";
                params.put("url", url);
                break;
        }

        // Only the two link rows set url; back and unknown ids open nothing.
        if (url != null) {
            openURL(url);
        }
    }

    private void openURL(String URL)    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URL));
        // Throws ActivityNotFoundException when no app handles ACTION_VIEW for the link.
        startActivity(intent);
    }
}
