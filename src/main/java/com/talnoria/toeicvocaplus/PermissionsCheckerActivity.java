/*
 * Asks for the external-storage write permission through the TedPermission library and acts as a
 * gate in front of APKXCheckerActivity. The request is asynchronous. onCreate only builds a
 * listener and starts the check. The listener later either forwards to the next screen or shows a
 * toast built from the denied list, then closes. getPermissionStrings turns that list into text,
 * one label per permission from getPermissionString.
 */
package com.talnoria.toeicvocaplus;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.talnoria.toeicvocaplus.apkx.APKXCheckerActivity;

import java.util.ArrayList;

public class PermissionsCheckerActivity extends AppCompatActivity {
    private static final String TAG = "PermissionsCheckerActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions_checker);
        // Both callbacks end in finish(), directly or through goAPKCheckerActivity, so this screen
        // does not stay behind once the check resolves.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                goAPKCheckerActivity();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                // The joined labels sit directly in front of the fixed message, with no separator
                // between them.
                Toast.makeText(PermissionsCheckerActivity.this, getPermissionStrings(deniedPermissions) + "권한 요청이 거부 되었습니다.", Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        // Only WRITE_EXTERNAL_STORAGE is requested, so from this call only the storage mapping in
        // getPermissionString is reached. The library shows the denied message, which names the
        // app through its app_name resource.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("이 권한을 거부하시면 앱을 사용하실 수 없습니다.\n '설정 > 애플리케이션 > " + getResources().getString(R.string.app_name) + " > 권한'에서 해당 권한을 허용으로 변경해 주세요.")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }
    
    public void goAPKCheckerActivity(){
        Intent it = new Intent(PermissionsCheckerActivity.this, APKXCheckerActivity.class);
        startActivity(it);
        // Finishing after startActivity keeps Back from returning to this gate.
        finish();
    }
    
    public String getPermissionStrings(ArrayList<String> permissions) {
        // A null list gives an empty string, so the toast shows only the fixed message.
        if(permissions == null)
            return "";
        String permision_str = "";
        for(String permission : permissions){
            String p = getPermissionString(permission);
            // An empty accumulator means no label has been added yet, so no leading ", " appears.
            // An unmapped permission gives an empty label, so unmapped entries at the front
            // vanish, while later ones still add ", ". READ and WRITE_EXTERNAL_STORAGE map to the
            // same text, so denying both shows that label twice.
            if(permision_str.equals(""))
                permision_str = p;
            else
                permision_str += ", " + p;
        }
        return permision_str;
    }
    
    public String getPermissionString(String permission){
        // Maps a permission constant to a bracketed group label plus a short description. Several
        // constants share one group, and unlisted permissions return the empty string.
        String permision_str = "";
        if(permission.equals(Manifest.permission.READ_CALENDAR))
            permision_str = "[달력](달력 읽고 쓰기)";
        else if(permission.equals(Manifest.permission.WRITE_CALENDAR))
            permision_str = "[달력](달력 읽고 쓰기)";
        else if(permission.equals(Manifest.permission.READ_CONTACTS))
            permision_str = "[주소록](계정 및 주소록 접근)";
        else if(permission.equals(Manifest.permission.WRITE_CONTACTS))
            permision_str = "[주소록](계정 및 주소록 접근)";
        else if(permission.equals(Manifest.permission.GET_ACCOUNTS))
            permision_str = "[주소록](계정 및 주소록 접근)";
        else if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION))
            permision_str = "[위치 정보](블루투스 기기 스캔)";
        else if(permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION))
            permision_str = "[위치 정보](블루투스 기기 스캔)";
        else if(permission.equals(Manifest.permission.RECORD_AUDIO))
            permision_str = "[마이크](마이크 사용)";
        else if(permission.equals(Manifest.permission.READ_PHONE_STATE))
            permision_str = "[전화](전화 걸기 및 폰 상태 정보 읽기)";
        else if(permission.equals(Manifest.permission.CALL_PHONE))
            permision_str = "[전화](전화 걸기 및 폰 상태 정보 읽기)";
        else if(permission.equals(Manifest.permission.READ_CALL_LOG))
            permision_str = "[전화](전화 걸기 및 폰 상태 정보 읽기)";
        else if(permission.equals(Manifest.permission.WRITE_CALL_LOG))
            permision_str = "[전화](전화 걸기 및 폰 상태 정보 읽기)";
        else if(permission.equals(Manifest.permission.ADD_VOICEMAIL))
            permision_str = "[전화](전화 걸기 및 폰 상태 정보 읽기)";
        else if(permission.equals(Manifest.permission.USE_SIP))
            permision_str = "[전화](전화 걸기 및 폰 상태 정보 읽기)";
        else if(permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS))
            permision_str = "[전화](전화 걸기 및 폰 상태 정보 읽기)";
        else if(permission.equals(Manifest.permission.BODY_SENSORS))
            permision_str = "[센서](센서 사용)";
        else if(permission.equals(Manifest.permission.SEND_SMS))
            permision_str = "[문자](문자 보내고 받기)";
        else if(permission.equals(Manifest.permission.RECEIVE_SMS))
            permision_str = "[문자](문자 보내고 받기)";
        else if(permission.equals(Manifest.permission.READ_SMS))
            permision_str = "[문자](문자 보내고 받기)";
        else if(permission.equals(Manifest.permission.RECEIVE_WAP_PUSH))
            permision_str = "[문자](문자 보내고 받기)";
        else if(permission.equals(Manifest.permission.RECEIVE_MMS))
            permision_str = "[문자](문자 보내고 받기)";
        else if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE))
            permision_str = "[저장](파일 읽고 쓰기)";
        else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permision_str = "[저장](파일 읽고 쓰기)";
        return permision_str;
    }
}
