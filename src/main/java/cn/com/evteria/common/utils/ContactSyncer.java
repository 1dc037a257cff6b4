/*
 * Adds phone numbers to the device contacts as raw contacts owned by the app's own account type.
 * Each number is skipped if a row of the app's profile mime type already holds it. Otherwise,
 * three inserts tie it together: a raw contact, a profile data row, and a phone data row.
 */
package cn.com.evteria.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactSyncer {
    private Context context;

    public ContactSyncer(Context context) {
        this.context = context;
    }

    /**
     * Returns the first account whose type matches. If none matches, it requests one through
     * addAccount without waiting for the result, and returns a locally built Account with the same
     * name and type.
     */
    private Account getOrCreateAccount() {
        AccountManager accountManager = AccountManager.get(this.context);
        Account[] accounts = accountManager.getAccounts();
        Account account = null;
        for (Account acc : accounts) {

            if (acc.type.equals("com.wali.WaliTalk")) {
                account = acc;
                break;
            }
        }
        if (account == null) {
            account = new Account("WaliTalkAccount", "com.wali.WaliTalk");
            accountManager.addAccount("com.wali.WaliTalk", null, null, null, null, null, null);
        }

        return account;
    }

    private void insertContact(Account account, String normalizedNumber) {
        Cursor cursor = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                "mimetype=? AND data1=?", new String[]{"vnd.android.cursor.item/vnd.com.wali.profile", normalizedNumber}, null);
        // The match is an exact string equality on data1 across all accounts, so "12-34" and
        // "1234" count as different numbers.
        boolean accountRawContactExists = cursor.moveToNext();

        if (!accountRawContactExists) {
            System.out.println("Inserting --> " + normalizedNumber);
            ContentValues values = new ContentValues();
            values.put("account_type", account.type);
            values.put("account_name", account.name);

            // The raw contact's id ties the two data rows below to it.
            Uri rawContactUri = this.context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);

            values.clear();
            values.put("raw_contact_id", Long.valueOf(rawContactId));
            values.put("mimetype", "vnd.android.cursor.item/vnd.com.wali.profile");
            values.put("data1", normalizedNumber);
            // The profile row is inserted before the phone row, so a later sync finds this number
            // through the query above, even if the phone row fails.
            values.put("data2", "WaliTalk");
            this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            try {

                values.clear();
                values.put("raw_contact_id", Long.valueOf(rawContactId));
                values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                values.put("data1", normalizedNumber);
                this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("1.Insert phone number failed, trying to insert detail phone number");
                // The retry adds data2 = 2 as the phone type column; if it also fails, the raw
                // contact and profile row remain without a phone row.
                try {
                    values.clear();
                    values.put("raw_contact_id", Long.valueOf(rawContactId));
                    values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                    values.put("data2", Integer.valueOf(2));
                    values.put("data1", normalizedNumber);
                    this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                } catch (Exception s) {
                    s.printStackTrace();

                    System.out.println("2.Insert detail phone number failed!");
                }
            }

            System.out.println("Insert finished!");
        }

        cursor.close();
    }

    /**
     * Numbers are handled in order; a duplicate later in the list finds the profile row written
     * for its first occurrence and is skipped.
     */
    public void syncPhoneNumbers(ArrayList<String> numbers) {
        Account account = getOrCreateAccount();

        for (String number : numbers) {

            insertContact(account, number);
        }
    }
}
