package cn.com.evteria.walitalk.service;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class ContactsSyncAdapterServiceTest {

    /** The phone's contacts provider: the tables the phone-book pass reads and writes, by first path segment. */
    public static class PhoneContacts extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table contacts(_id integer primary key, display_name text, has_phone_number integer)");
            db.execSQL("create table raw_contacts(_id integer primary key, account_type text, account_name text)");
            db.execSQL("create table data(_id integer primary key, raw_contact_id integer, contact_id integer,"
                    + " mimetype text, data1 text, data2 text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Android binds the adapter service and starts a sync: the phone-book number gets a raw contact under the WaliTalk account. */
    @Test
    public void syncWritesRawContactsForPhoneBookNumbers() throws Exception {
        PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        phone.db.execSQL("insert into contacts values(1, 'Alice', 1)");
        phone.db.execSQL("insert into data(raw_contact_id, contact_id, mimetype, data1) values(1, 1, 'vnd.android.cursor.item/phone_v2', '138-1234-5678')");

        ContactsSyncAdapterService service = Robolectric.buildService(ContactsSyncAdapterService.class).create().get();
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(null));
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager calls from the system
        adapter.startSync(null, "com.android.contacts", new Account("WaliTalkAccount", "com.wali.WaliTalk"), new Bundle());

        String sql = "select r.account_type, d.data1 from raw_contacts r join data d on d.raw_contact_id = r._id"
                + " where d.mimetype = 'vnd.android.cursor.item/vnd.com.wali.profile'";
        Cursor c = phone.db.rawQuery(sql, null);
        for (int i = 0; i < 250 && c.getCount() == 0; i++) {
            c.close();
            Thread.sleep(20);
            c = phone.db.rawQuery(sql, null);
        }
        c.moveToFirst();
        assertEquals("com.wali.WaliTalk", c.getString(0));
        assertEquals("13812345678", c.getString(1));
        c.close();
    }
}
