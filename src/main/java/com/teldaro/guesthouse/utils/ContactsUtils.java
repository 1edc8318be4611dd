/*
 * Reads every phone-number row from the Android contacts provider. It writes each row's name,
 * number, sort key, contact id, photo id and lookup key to the log under tag "dd1", and returns or
 * stores nothing. The provider keeps one Phone row per number, so a contact with two numbers is
 * logged twice. Without the contacts read permission the provider query throws.
 */
package com.teldaro.guesthouse.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

public class ContactsUtils {
    public static void getContacts(Context context) {
        ContentResolver cr = context.getContentResolver();//获取ContentReslover

        // The three null arguments (selection, selection arguments and sort order) select all
        // phone rows in the provider's default order. The projection limits the columns to the
        // seven read below.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,//获取联系人信息的Uri

                new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
                },//查询出来的字段

                null,//查询条件

                null,//查询条件的参数

                null);//排序

        // moveToFirst takes the first row and the loop below continues from there, so the two
        // blocks together visit each row once. On an empty result both calls return false and
        // nothing is logged.
        if (cursor.moveToFirst()) { // 第一条联系人

            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            String sortKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY));

            int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

            Long photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));

            String lookUpKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));

            // The fields are joined with no separator, so a name "Ann" and a number "123" show up
            // run together as "Ann123…".
            Log.i("dd1", name + number + sortKey + contactId + photoId + lookUpKey);

        }
        // Resumes from the position moveToFirst left, so it starts at the second row.
        while(cursor.moveToNext()) { // 遍历其余联系人

            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            String sortKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY));

            int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

            Long photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));

            String lookUpKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));

            Log.i("dd1", name + number + sortKey + contactId + photoId + lookUpKey);

        }
        // Releases the cursor after both blocks have read every row.
        cursor.close();
    }
}
