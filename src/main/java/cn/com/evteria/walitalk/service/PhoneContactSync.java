/*
 * Compares the phone's system contacts with the app's local contact table and records which number
 * hashes were added or removed. One instance at a time is held in a static field. startSync
 * launches it, and the static getters read its volatile running flag, which run sets to false at
 * the start and to true when the results are ready. On the first run, when the local table is
 * empty, every system number is inserted with upload=1 and reported as added. Later runs match
 * records by MD5, insert new numbers, delete vanished ones, and pass the new raw numbers to
 * ContactSyncer.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.evteria.common.utils.ContactSyncer;
import cn.com.evteria.common.utils.Pair;
import cn.com.evteria.common.utils.StringUtils;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.LocalContactColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.SyncLocalColumns;
import cn.com.evteria.walitalk.service.ContactUploader.ContactRecord;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.Contact;
import unnamed.AppLog;
import unnamed.Md5;
import unnamed.PhoneNumberFormatter;

public class PhoneContactSync extends Thread {

	private static final Uri CONTACTS_URI = Uri
			.parse("content://com.android.contacts");
	/**
	 * Set false when run begins and true once the result lists are complete; other threads read
	 * it, hence volatile.
	 */
	private volatile boolean running;
	private Context context;
	/**
	 * Holds pairs of (md5, "add") or (md5, "delete"); the getters return these same list objects
	 * to callers.
	 */
	private ArrayList<Pair<String, String>> addResults = new ArrayList<>(256);
	private ArrayList<Pair<String, String>> deleteResults = new ArrayList<>(256);

	private final class ContactInfo {
		public int contactId;
		public String displayName;
	}

	private PhoneContactSync(Context context) {
		this.context = context;
		this.setPriority(Thread.NORM_PRIORITY);
	}

	/**
	 * Scans linearly from start up to count and returns the first index whose contactId matches,
	 * or -1.
	 */
	private int findIndexByContactId(int contactId, int start, ArrayList<ContactInfo> contacts, int count) {
		int res = -1;
		for (int i = start; i < count; i++) {
			if (contacts.get(i).contactId == contactId) {
				res = i;
				break;
			}
		}
		return res;
	}

	private static PhoneContactSync instance;

	/**
	 * A finished instance is discarded and a new thread is started; an instance still working
	 * (running false) is left alone, so calls made during a sync start nothing.
	 */
	public static void startSync(Context context) {
		if (instance != null && instance.running) {
			instance.addResults.clear();
			instance.deleteResults.clear();
			instance = null;
		}
		if (instance == null) {
			instance = new PhoneContactSync(context);
			instance.start();
		}
	}

	/**
	 * Returns false and starts a sync when no instance exists; returns true only when the current
	 * instance's running flag is set.
	 */
	public static boolean isSyncDone(Context context) {
		boolean res = false;
		if (instance == null) {
			startSync(context);
		} else if (instance.running) {
			res = true;
		}
		return res;
	}

	/**
	 * Returns null when no instance exists or when its run has not finished.
	 */
	public static ArrayList<Pair<String, String>> getAddedResults() {
		if (instance == null) {
			return null;
		}
		if (instance.running) {
			return instance.addResults;
		}
		return null;
	}

	public static ArrayList<Pair<String, String>> getDeletedResults() {
		if (instance == null) {
			return null;
		}
		if (instance.running) {
			return instance.deleteResults;
		}
		return null;
	}

	private void loadLocalContacts(ArrayList<ContactRecord> localContacts) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(LocalContactColumns.CONTENT_URI, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			@SuppressWarnings("unused")
			int _id = cursor.getColumnIndex("_id");
			int contact_id = cursor.getColumnIndex("contact_id");
			int name = cursor.getColumnIndex("name");
			int msidn = cursor.getColumnIndex("msidn");
			int upload = cursor.getColumnIndex("upload");
			int md5 = cursor.getColumnIndex("md5");
			do {
				ContactRecord cr = new ContactRecord();
				cr.contactId = cursor.getInt(contact_id);
				cr.name = cursor.getString(name);
				cr.msidn = cursor.getString(msidn);
				cr.uploaded = cursor.getInt(upload) == 0 ? true : false;
				cr.md5 = cursor.getString(md5);
				localContacts.add(cr);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Builds one record per distinct formatted phone number of contacts that have a phone number.
	 * Any exception leaves changedContacts empty.
	 */
	private void loadSystemContacts(ArrayList<ContactRecord> changedContacts)
    {
		Cursor c = null;
		Cursor numberCursor = null;
		try {
			Uri rawContactUri = Uri.withAppendedPath(CONTACTS_URI, "contacts");
			Uri phoneUri = Uri.withAppendedPath(Uri.withAppendedPath(
					CONTACTS_URI, "data"), "phones");

			ContentResolver resolver = this.context.getContentResolver();

			c = resolver.query(rawContactUri, new String[] {
					"display_name", "_id" },
					"has_phone_number=1", null,
					"_id asc");

			if (c != null) {
				ArrayList<ContactInfo> contacts = null;
				if (c.getCount() > 0) {
					contacts = new ArrayList<>(256);
					while (c.moveToNext()) {
						ContactInfo info = new ContactInfo();
						info.displayName = c.getString(0);
						info.contactId = c.getInt(1);
						contacts.add(info);
					}
				}
				c.close();
				c = null;

				if (contacts != null) {

					int size = contacts.size();
					StringBuilder selection = new StringBuilder(256);
					// Builds a clause such as contact_id in(3,7,9) from the ids read above, then
					// restricts the rows to the phone mimetype.
					selection.append("contact_id in(");
					for (int i = 0; i < size; i++) {
						selection.append(String.valueOf(contacts.get(i).contactId));
						if (i != size - 1) {
							selection.append(',');
						}
					}
					selection.append(")");
					if ("vnd.android.cursor.item/phone_v2" != null) {
						selection.append(" and mimetype = '"
								+ "vnd.android.cursor.item/phone_v2" + "'");
					}

					ArrayList<String> numbers = new ArrayList<>(256);

					numberCursor = resolver.query(phoneUri,
							new String[] { "data1", "data2",
									"contact_id" }, selection.toString(),
							null, null);
					if (numberCursor != null) {
						String number = null;
						String parsedNumber = null;
						while (numberCursor.moveToNext()) {
							number = numberCursor.getString(0);
							if (number == null) {
								continue;
							}
							number = StringUtils.stripPhoneSeparators(number);
							parsedNumber = new PhoneNumberFormatter(number).format();
							// 11-digit numbers get the "0086" country prefix
							if (parsedNumber.length() == 11) {
								parsedNumber = "0086" + parsedNumber;
							}
							// Duplicates are dropped across all contacts, so a number shared by
							// two contacts is kept only for the first row returned.
							if (numbers.contains(parsedNumber)) {
								continue;
							}
							numbers.add(parsedNumber);
							int contactId = numberCursor.getInt(2);
							int idx = findIndexByContactId(contactId, 0, contacts,
									size);
							// Rows whose contact_id is not among the loaded contacts are skipped.
							if (idx != -1) {
								ContactRecord record = new ContactRecord();
								record.contactId = contactId;
								record.msidn = parsedNumber;
								record.name = contacts.get(idx).displayName;
								record.rawNumber = number;
								try {
									record.md5 = Md5.digest(record.msidn.getBytes("UTF-8"));
								} catch (Exception e1) {
									// A number whose digest throws is skipped instead of failing
									// the whole load.
									continue;
								}
								changedContacts.add(record);
							}
						}
						numbers.clear();
						numberCursor.close();
						numberCursor = null;
					}

					contacts.clear();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards partial results, so callers see an empty list.
			changedContacts.clear();
		} finally {
			if (c != null) {
				c.close();
			}
			if (numberCursor != null) {
				numberCursor.close();
			}
		}
	}

	@Override
	public void run() {

		AppLog.info("PrepareSystemContact start");

		running = false;

		this.addResults.clear();
		this.deleteResults.clear();

		ArrayList<ContactRecord> changedContacts = new ArrayList<ContactRecord>(256);
		ArrayList<ContactRecord> localContacts = new ArrayList<ContactRecord>(256);

		loadLocalContacts(localContacts);

		// insert all system contacts to local
		if (localContacts.size() == 0) {

			loadSystemContacts(changedContacts);

			if (changedContacts.size() == 0) {
				// With nothing to insert, the results stay empty and waiting callers are released.
				running = true;
				return;
			} else {
				ContentValues localValues = new ContentValues(5);
				ContentResolver resolver = context.getContentResolver();
				final int size = changedContacts.size();
				ArrayList<String> rawNumbers = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					ContactRecord record = changedContacts.get(i);

					localValues.put("contact_id", record.contactId);
					localValues.put("name", record.name);
					localValues.put("msidn", record.msidn);
					localValues.put("md5", record.md5);
					localValues.put("upload", 1);

					resolver.insert(LocalContactColumns.CONTENT_URI, localValues);

					Contact contact = new Contact();
					contact.setName(record.name);
					contact.setPinyin(localValues.getAsString("pinyin"));
					contact.setPy(localValues.getAsString("py"));
					contact.setMsidn(record.msidn);
					contact.setHeadSrc("-1");

					addResults.add(new Pair<>(record.md5, "add"));
					localValues.clear();

					rawNumbers.add(record.rawNumber);
				}

				// running is set before ContactSyncer runs, so ContactUploader may go ahead while
				// phone numbers are still being synced.
				running = true;
				AppLog.info("PrepareSystemContact end");

				ContactSyncer syncer = new ContactSyncer(this.context);
				syncer.syncPhoneNumbers(rawNumbers);
				rawNumbers.clear();
			}
		} else {

			loadSystemContacts(changedContacts);
			if (changedContacts.size() == 0) {
				running = true;
				AppLog.info("PrepareSystemContact end");
				return;
			}

			Iterator<ContactRecord> changedIterator = changedContacts
					.iterator();
			// Each system record cancels at most one local record with the same md5. Records left
			// in changedContacts are additions and records left in localContacts are deletions;
			// with local {A,B} and system {B,C}, C is inserted and A is deleted.
			while (changedIterator.hasNext()) {
				ContactRecord c = changedIterator.next();
				Iterator<ContactRecord> localIterator = localContacts
						.iterator();
				while (localIterator.hasNext()) {
					ContactRecord lc = localIterator.next();
					if (c.md5.equals(lc.md5)) {
						localIterator.remove();
						changedIterator.remove();
						break;
					}
				}
			}

			// 处理本地和系统联系人完全一致的情况
			if (changedContacts.size() == 0 && localContacts.size() == 0) {
				changedContacts.clear();
				localContacts.clear();

				ContentResolver resolver = context.getContentResolver();
				// This is the same no-values update on the sync-local URI that ContactUploader
				// issues after uploading.
				resolver.update(SyncLocalColumns.CONTENT_URI, null, null,
						null);
				running = true;
				AppLog.info("PrepareSystemContact end");
				return;
			}

			ContentValues localValues = new ContentValues(5);
			ContentResolver resolver = context.getContentResolver();
			ArrayList<String> rawNumbers = new ArrayList<>();

			// 增加的联系人写入本地最新联系人表，上传标设为1
			final int size = changedContacts.size();
			for (int i = 0; i < size; i++) {
				ContactRecord record = changedContacts.get(i);

				localValues.clear();
				localValues.put("contact_id", record.contactId);
				localValues.put("name", record.name);
				localValues.put("msidn", record.msidn);
				localValues.put("md5", record.md5);
				localValues.put("upload", 1);

				resolver.insert(LocalContactColumns.CONTENT_URI, localValues);

				this.addResults.add(new Pair<>(record.md5, "add"));
				rawNumbers.add(record.rawNumber);
			}

			ContactSyncer syncer = new ContactSyncer(context);
			syncer.syncPhoneNumbers(rawNumbers);
			rawNumbers.clear();

			// 删除的记录从本地联系人表中删除
			Uri deleteUri = LocalContactColumns.CONTENT_URI;
			String idSelection = "md5=?";
			for (ContactRecord record : localContacts) {
				// Each leftover local record is deleted by md5 and reported as a "delete" pair for
				// the uploader.
				resolver.delete(deleteUri, idSelection,
						new String[] { record.md5 });
				this.deleteResults.add(new Pair<>(record.md5, "delete"));
			}

			running = true;
			AppLog.info("PrepareSystemContact end");
		}
	}
}
