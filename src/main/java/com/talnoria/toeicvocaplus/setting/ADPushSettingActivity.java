/*
 * Shows and edits one stored yes/no setting for advertising pushes through a switch. onResume
 * copies the stored value into the switch. When the user changes it, a dialog opens that cannot be
 * cancelled, and the new value is written only when the dialog's single button is pressed.
 */
package com.talnoria.toeicvocaplus.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.talnoria.toeicvocaplus.R;
import com.talnoria.toeicvocaplus.helper.SharedPreferenceHelper;

public class ADPushSettingActivity extends Activity {

	final static private String TAG = "ST_COM";
	
	private Context mContext;
	
	@BindView(R.id.switchAdPushAgree)
	Switch switchAdPushAgree;
	
	@OnCheckedChanged(R.id.switchAdPushAgree)
	void onCheckedChangedAdPushAgree(final boolean isChecked) {
		// setChecked in setData also fires this listener, but the value then equals the stored one
		// and nothing happens. Only a real change by the user shows the dialog.
		if (isChecked != SharedPreferenceHelper.getADPushAgreement(this)) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle(getString(R.string.ad_push_dialog_title));
			builder.setMessage(getString(isChecked ? R.string.ad_push_dialog_agree : R.string.ad_push_dialog_deny));
			
			builder.setNeutralButton(getString(R.string.ad_push_dialog_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					
					// The switch has already moved by this point, so this write brings the stored
					// value in line with it; mContext is used because this code runs inside an
					// anonymous listener.
					SharedPreferenceHelper.setADPushAgreement(mContext, isChecked);
				}
			});
			
			builder.create().show();
		}
	}
	
	@OnClick(R.id.backImgBtn)
	void clickBack() {
		onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_adpush_setting);
		
		mContext = this;
		
		ButterKnife.bind(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		setData();
	}
	
	private void setData() {
		switchAdPushAgree.setChecked(SharedPreferenceHelper.getADPushAgreement(this));
	}
}
