/*
 * Loads the device's contacts that have a non-empty e-mail into a ProjectUsers list, once, on a
 * background thread. getInstance builds the single instance on its first call, and the constructor
 * starts a thread running readContactData. getUsers returns null until that thread has filled
 * users and set the volatile isReady flag, so callers must handle null and ask again later. If the
 * query throws, isReady stays false and getUsers keeps returning null.
 */
package com.test.lakedawn.civilenghelper.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;

import com.test.lakedawn.civilenghelper.projectmanagement.data.ProjectUser;
import com.test.lakedawn.civilenghelper.projectmanagement.data.ProjectUsers;

public class ContactsManager {
	private static ContactsManager ourInstance;
    private ProjectUsers users;
    private volatile Boolean isReady = false;


	private ContactsManager(final Context context) {
		new Thread(new Runnable() {
            @Override
            public void run() {
                readContactData(context);
            }
        }).start();
	}

    public static ContactsManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new ContactsManager(context);
        }

        return ourInstance;
    }

    public ProjectUsers getUsers() {
        if (isReady)
            return users;
        else
            return null;
    }

    private void readContactData(Context context) {

		try {
			String NAME = ContactsContract.Contacts.DISPLAY_NAME;
            // On API 11 and above the primary display name column is used instead.
            if (Build.VERSION.SDK_INT >= 11)
                NAME = ContactsContract.Contacts.DISPLAY_NAME_PRIMARY;

			ContentResolver cr = context.getContentResolver();
			String[] PROJECTION;

                PROJECTION = new String[] {
                        ContactsContract.Data._ID, NAME,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                        ContactsContract.CommonDataKinds.Email.DATA,
                        ContactsContract.CommonDataKinds.Photo.CONTACT_ID };

			// Names that are not e-mail addresses first, then by name and address
			String order = "CASE WHEN "
					+ NAME
					+ " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
					+ NAME
					+ ", "
					+ ContactsContract.CommonDataKinds.Email.DATA
					+ " COLLATE NOCASE";
			// Drops rows whose e-mail data is an empty string.
			String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";
            Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, null, order);

            users = new ProjectUsers();
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					ProjectUser projectUser = new ProjectUser();
					// Indexes 1 and 3 are the NAME and Email.DATA positions in PROJECTION, so
					// reordering PROJECTION breaks these reads.
					projectUser.name = cur.getString(1);
					projectUser.email = cur.getString(3);

					users.add(projectUser);
				}
			}


            cur.close();
            // Set only after the list is complete and the cursor is closed, so getUsers never
            // hands out a partly filled list.
            isReady = true;

		} catch (Exception e) {
            Log.i("AutocompleteContacts", "Exception : " + e);
        }
	}

}
