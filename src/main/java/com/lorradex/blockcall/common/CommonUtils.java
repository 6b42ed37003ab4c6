/*
 * Stateless static helpers shared by the screens: hashing text, confirm dialogs, screen size and
 * opening the app's store page.
 */
package com.lorradex.blockcall.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    /**
     * The MD5 digest of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        try {
            // UTF-8 makes the bytes independent of the platform charset; MD5 always yields 16
            // bytes, hence 32 hex digits.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits and treats the byte as unsigned, so -1 gives "ff" and 10
                // gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must supply MD5, so this is not expected; rethrowing unchecked spares
            // callers a try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Asks to confirm; the positive button runs the listener and cancel only closes the dialog.
     */
    public static void dialogConfirm(Context context, int title, int message, int icon,
                                     DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void dialogConfirm(Context context, int title, int message,
                                     DialogInterface.OnClickListener listener) {
        // Icon 0 leaves the dialog without an icon.
        dialogConfirm(context, title, message, 0, listener);
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] ScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Index 0 is the width and index 1 the height; the two swap when the screen rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Opens the app's page in the store app, or on the web when no store app answers.
     */
    public static void showGooglePlay(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // A store app answers market: links; without one, startActivity throws and the web
            // page is tried.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // If no browser answers either, this call throws out of the method.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
