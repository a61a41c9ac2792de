/*
 * Takes a coupon code the user typed and asks DBPool whether it is valid. On a match the unlock
 * flag is saved and the screen closes. An empty or rejected code only shows an alert, and the
 * screen stays open for another try.
 */
package com.talnoria.toeicvocaplus.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.data.DBPool;
import com.talnoria.toeicvocaplus.helper.AlertDialogHelper;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;

/**
 * Asks for the coupon that opens days 10 to 30. Only a code DBPool accepts stores "coupon_checked".
 */
public class CheckContentsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_contents);
        // The on-screen back button behaves like the system back key.
        findViewById(R.id.backImgBtn).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImgBtn:
                onBackPressed();
                break;
            case R.id.btnConfirm:
                checkCoupon();
                break;
        }
    }

    private void checkCoupon() {
        // Trimming keeps spaces around a pasted code from failing the check, and a code made only
        // of spaces counts as empty.
        String code = ((EditText) findViewById(R.id.editCoupon)).getText().toString().trim();
        if (code.isEmpty()) {
            AlertDialogHelper.simpleAlertShow(this, null, "쿠폰 번호를 입력해 주세요.");
        } else if (DBPool.getInstance(this).isCouponValid(code)) {
            // The flag is written before finish(), so it is already stored when an earlier screen
            // comes back to the front.
            SharedPreferenceHelper.saveBoolean(this, "coupon_checked", true);
            finish();
        } else {
            AlertDialogHelper.simpleAlertShow(this, null, "유효하지 않은 쿠폰 번호입니다.");
        }
    }
}
