/*
 * Looks up a phone number in the device's contacts and returns the name stored for it.
 */
package com.lorradex.blockcall.common;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactUtils {

    /**
     * The display name of the contact that has this number, or null when there is none or the
     * contacts can't be read.
     */
    public static String getContactName(Context context, String number) {
        // Querying without READ_CONTACTS would throw SecurityException, so the method returns null
        // first.
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            return null;
        }
        // Encoding keeps characters such as + or # in the number from being read as URI syntax.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // With several matching contacts, the first row returned wins.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
