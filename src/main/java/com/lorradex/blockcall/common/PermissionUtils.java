/*
 * Checks at run time whether the app holds one permission or several.
 */
package com.lorradex.blockcall.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermissions(Context context, String permission) {
        // ContextCompat gives one call that works on all API levels.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first missing permission; an empty array gives true.
        for (String permission : permissions) {
            if (!hasPermissions(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
