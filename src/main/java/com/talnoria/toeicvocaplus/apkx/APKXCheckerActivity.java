package com.talnoria.toeicvocaplus.apkx;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.talnoria.toeicvocaplus.MainActivity;
import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.helper.AlertDialogHelper;

import java.io.IOException;

/**
 * Checks that the expansion file holding the word audio (main version 2, as the study, test and
 * MP3 screens open it) is in the app's obb folder before the main menu opens.
 */
public class APKXCheckerActivity extends Activity {
    public static final int MAIN_VERSION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            APKExpansionSupport.getAPKExpansionZipFile(this, MAIN_VERSION, -1);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } catch (IOException e) {
            // Without the file the screens cannot play any word, so the app closes.
            AlertDialogHelper.simpleAlertShow(this, getString(R.string.app_name), "음성 파일(확장 파일)을 찾을 수 없습니다.\n앱을 다시 설치해 주세요.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }
}
