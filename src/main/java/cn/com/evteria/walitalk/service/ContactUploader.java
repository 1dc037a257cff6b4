/*
 * Uploads the MD5 hashes of changed phone contacts to the server once PhoneContactSync reports
 * that it has finished. run polls PhoneContactSync.isSyncDone. It then gathers local rows still
 * flagged upload=1 along with the sync's "add" and "delete" pairs, and passes them all to
 * uploadInBatches. uploadInBatches sends groups of up to 50 through uploadContacts, which clears
 * the upload flag for the sent hashes when the response code is 0. The listener is called after
 * the sync finishes, and again when nothing needs uploading.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.evteria.common.utils.Pair;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.LocalContactColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.SyncLocalColumns;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.MessageRequest;
import unnamed.Preferences;
import unnamed.RequestParam;
import unnamed.UserPrefs;

public class ContactUploader extends Thread {

	/**
	 * Holds one row of the local contact table or one number read from the system contacts; md5 is
	 * the digest of msidn and is the key used for matching and uploading.
	 */
	public static final class ContactRecord {

		public int contactId;
		public String name;
		public String msidn;
		public String rawNumber;
		public String md5;
		/**
		 * True when the row's upload column is 0, meaning the hash is not waiting to be sent.
		 */
		public boolean uploaded;

	}

	public interface UploadListener {
		void onCompleted();
	}

	private static final Uri CONTACTS_URI = Uri
			.parse("content://com.android.contacts");
	private Context context;
	/**
	 * Stores only the day of the month (1 to 31) of the last completed upload pass, not a full
	 * date.
	 */
	private final String lastCheckDayKey = "mergecontact_last_check_day";
	private UploadListener listener;

	public ContactUploader(Context context, UploadListener listener) {
		this.context = context;
		this.listener = listener;
		this.setPriority(Thread.NORM_PRIORITY);
	}

	/**
	 * Each hash still flagged upload=1 is paired with "add", so rows left over from an earlier
	 * failed upload are sent again on the next run.
	 */
	private ArrayList<Pair<String, String>> queryUploadedHashes() {
		ArrayList<Pair<String, String>> changedHashes = new ArrayList<Pair<String, String>>(
				32);
		ContentResolver resolver = context.getContentResolver();
		Uri queryUri = LocalContactColumns.CONTENT_URI;
		String[] projection = new String[] { "md5" };
		String selection = "upload=1";
		Cursor cursor = resolver.query(queryUri, projection, selection, null,
				null);
		if (cursor.moveToFirst()) {
			int index = cursor.getColumnIndex("md5");
			do {
				String hash = cursor.getString(index);
				changedHashes.add(new Pair<>(hash, "add"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return changedHashes;
	}

	/**
	 * Returns true for an empty list without sending anything; otherwise it sends one request and
	 * reports whether the response code was 0.
	 */
	private boolean uploadContacts(List<Pair<String, String>> hashes) {

		if (hashes.size() == 0) {
			return true;
		}

		RequestParam contacts = new RequestParam("Contact");
		for (Pair<String, String> pair : hashes) {
			String hash = pair.first;
			RequestParam item = new RequestParam("Entry");
			item.add(new RequestParam("Msisdn_MD5", hash));
			item.add(new RequestParam("ChangeType", pair.second));
			contacts.add(item);
		}

		boolean successed = false;
		UserPrefs prefs = UserPrefs.getInstance();
		MessageRequest request = new MessageRequest(context, prefs, 2);

		request.addExtra(new RequestParam("Source", "contacts"));
		request.addExtra(contacts);

		ApiCall apiCall = new ApiCall(context, null, request);
		ApiResponse response = apiCall.execute();
		if (response != null) {
			// A null response or any non-zero code counts as failure and leaves the upload flags
			// untouched.
			if (response.getCode() == 0) {
				successed = true;
			}
		}

		// 如果成功，修改上传标志
		if (successed) {
			// Builds an IN list of quoted hashes; for hashes a and b it yields md5 in ('a','b'),
			// and the trailing comma is removed after the loop.
			StringBuffer selection = new StringBuffer();
			selection.append("md5");
			selection.append(" in (");
			for (Pair<String, String> pair : hashes) {
				selection.append('\'');
				selection.append(pair.first);
				selection.append('\'');
				selection.append(',');
			}
			selection.deleteCharAt(selection.length() - 1);
			selection.append(")");

			ContentValues values = new ContentValues();
			// Setting upload to 0 keeps queryUploadedHashes from returning these hashes again.
			values.put("upload", 0);
			ContentResolver resolver = context.getContentResolver();
			resolver.update(LocalContactColumns.CONTENT_URI, values, selection.toString(),
					null);
		}

		return successed;
	}

	private void uploadInBatches(ArrayList<Pair<String, String>> changedHashes) {
		try {
			if (changedHashes.size() != 0) {
				// 每50个一次批量上传
				int delta = 50;
				for (int i = 0; i < changedHashes.size(); i += delta) {
					// Slices the list into windows of 50; for 120 pairs the batches are [0,50),
					// [50,100) and [100,120).
					int end = (i + delta) > changedHashes.size() ? changedHashes
							.size() : (i + delta);

					// subList is a view on changedHashes, so the list must not change while a
					// batch is being sent.
					List<Pair<String, String>> temp = changedHashes.subList(
							i, end);

					if (null != temp && temp.size() > 0) {
						uploadContacts(temp);
					} else {
						return;
					}
				}
				// 记录本次检查的日期
				Preferences sp = UserPrefs.getInstance();
				// Reached only if no batch threw, because any exception jumps to the catch below
				// and skips this write.
				sp.putString(lastCheckDayKey, String.valueOf(Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH)));
				sp.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {

		ArrayList<Pair<String, String>> changedHashes = new ArrayList<Pair<String, String>>(
				10);

		// Polls every 100 ms; isSyncDone starts a sync itself when none exists, so this loop also
		// triggers the first sync.
		while (!PhoneContactSync.isSyncDone(context)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (listener != null) {
			listener.onCompleted();
		}

		changedHashes.addAll(queryUploadedHashes());

		// These are the lists held by the sync instance, read after isSyncDone has returned true.
		changedHashes.addAll(PhoneContactSync.getAddedResults());

		changedHashes.addAll(PhoneContactSync.getDeletedResults());

		if (changedHashes.size() == 0) {

			if (listener != null) {
				listener.onCompleted();
			}

		} else {

			uploadInBatches(changedHashes);
			ContentResolver resolver = context.getContentResolver();
			// Issues an update on the sync-local URI with no values or selection once the batches
			// are done.
			resolver.update(SyncLocalColumns.CONTENT_URI, null, null, null);
		}
	}
}
