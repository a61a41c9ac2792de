// Stand-in written for this project for the TedPermission library (com.gun0912.tedpermission),
// with only the members the app calls.
package com.gun0912.tedpermission;

import java.util.ArrayList;

/** Receives the outcome of one {@link TedPermission} request, exactly once. */
public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
