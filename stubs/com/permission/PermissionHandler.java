// Stand-in for the com.permission runtime-permission helper (not served to this build).
package com.permission;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in: the answer to Permissions.check. onDenied does nothing unless overridden.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
