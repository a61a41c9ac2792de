// Stand-in written for this project for the TedPermission library (com.gun0912.tedpermission),
// with only the members the app calls.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Layout-less helper started by {@link TedPermission.Builder#check()}: requests the permissions
 * from the intent, shows the denied message if any is refused, then finishes and reports the
 * result to the listener left in {@link #pendingListener}.
 */
public class PermissionRequestActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "com.gun0912.tedpermission.PERMISSIONS";
    static final String EXTRA_DENIED_MESSAGE = "com.gun0912.tedpermission.DENIED_MESSAGE";
    private static final int REQUEST_CODE = 0x7ed;

    /** Listener of the single outstanding request; cleared when the result is delivered. */
    static PermissionListener pendingListener;

    private String[] requested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] extra = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        requested = extra == null ? new String[0] : extra;
        // After a recreation the system still delivers the result of the first request.
        if (savedInstanceState == null) {
            requestPermissions(requested, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        final ArrayList<String> denied = new ArrayList<>();
        if (grantResults == null || grantResults.length == 0) {
            // An interrupted request comes back empty: nothing was granted.
            denied.addAll(Arrays.asList(requested));
        } else {
            for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            PermissionListener listener = takeListener();
            finish();
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getCharSequenceExtra(EXTRA_DENIED_MESSAGE))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finishDenied(denied))
                .show();
    }

    private void finishDenied(ArrayList<String> denied) {
        PermissionListener listener = takeListener();
        finish();
        if (listener != null) {
            listener.onPermissionDenied(denied);
        }
    }

    private static PermissionListener takeListener() {
        PermissionListener listener = pendingListener;
        pendingListener = null;
        return listener;
    }
}
