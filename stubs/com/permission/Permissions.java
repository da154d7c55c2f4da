// Stand-in for the com.permission runtime-permission helper (not served to this build).
package com.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in: checks the permissions with the platform. All granted gives onGranted(); otherwise
 * the missing ones are requested (when the context is an Activity) and reported to onDenied.
 * The rationale and options are not used.
 */
public class Permissions {

    private static final int REQUEST_CODE = 6739;

    private Permissions() {
    }

    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    missing.toArray(new String[0]), REQUEST_CODE);
        }
        handler.onDenied(context, missing);
    }

    /**
     * Stand-in: callers pass null; no option is read.
     */
    public static class Options {
    }
}
