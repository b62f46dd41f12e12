/*
 * A content provider for tests that answers contact-name lookups from the fixed CONTACTS table.
 * query compares the URI's last path segment with each row's number and returns the matching
 * display names in a one-column cursor. An unknown number gives an empty cursor. Inserts, updates
 * and deletes change nothing and report nothing changed.
 */
package com.evnelia.callernameannouncer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The phone's part: a contacts provider answering PhoneLookup from a small table. */
public class ContactsStandIn extends ContentProvider {
    /**
     * Each row is a number and the display name returned for it. Matching is exact string
     * equality, so the looked-up number must carry the same formatting, plus sign included.
     */
    static final String[][] CONTACTS = {{"+15551234567", "Alice Walker"}, {"+15550001111", "Bob Stone"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Data.DISPLAY_NAME});
        for (String[] contact : CONTACTS) {
            // The projection, selection, arguments and sort order are ignored: only the URI's last
            // segment decides the result.
            if (contact[0].equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{contact[1]});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
