/*
 * Queries the contacts phone table for the phone rows of one contact id, returning each row's id,
 * display name, a photo column and number.
 */
package com.galbedex.callhistoryeditor.imageloader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactQuery {
    public static Cursor queryPhones(Context context, String contactId) {
        ContentResolver cr = context.getContentResolver();

        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        String phoneId = ContactsContract.CommonDataKinds.Phone._ID;
        String phoneName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        // fall back to the id column where the thumbnail column is not available
        String phonePhoto = VersionUtils.hasHoneycomb() ? ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI : ContactsContract.CommonDataKinds.Phone._ID;
        String phoneNumber = ContactsContract.CommonDataKinds.Phone.NUMBER;
        String whereString = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?";
        String[] whereParameters = new String[]{contactId};

        // The contact id is bound through the ?-placeholder; the caller gets the open cursor,
        // possibly null, and must close it, and a null sort order leaves row order to the
        // provider.
        return cr.query(phoneUri, new String[]{phoneId, phoneName, phonePhoto, phoneNumber}, whereString, whereParameters, null);
    }
}
