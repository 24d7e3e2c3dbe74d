/*
 * Stands in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * does not have: a list of contacts, each with a display name and one mobile number, answering the
 * two ContactsContract queries an app makes to read them (contacts, then a contact's phones).
 */
package com.jalrivan.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The phone's address book: registered once per test with install, filled with add. */
public class ContactsStandIn extends ContentProvider {

    private final List<String[]> contacts = new ArrayList<>();

    /** Registers a new, empty address book as the contacts provider of this test's app. */
    public static ContactsStandIn install() {
        return Robolectric.buildContentProvider(ContactsStandIn.class).create(ContactsContract.AUTHORITY).get();
    }

    /** Adds a contact with a mobile number; its _ID is its position from 1. */
    public ContactsStandIn add(String name, String mobile) {
        contacts.add(new String[]{name, mobile});
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Contacts.CONTENT_URI lists every contact; Phone.CONTENT_URI lists the numbers of the contact
     * whose id is the selection argument (or of all contacts without one).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
        MatrixCursor cursor = new MatrixCursor(phones
                ? new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE}
                : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
        for (int i = 0; i < contacts.size(); i++) {
            String id = String.valueOf(i + 1);
            if (!phones) {
                cursor.addRow(new Object[]{id, contacts.get(i)[0], 1});
            } else if (args == null || args.length == 0 || id.equals(args[0])) {
                cursor.addRow(new Object[]{id, contacts.get(i)[1], Phone.TYPE_MOBILE});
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
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("read only");
    }
}
