/*
 * Exposes a SQLite message store as an Android content provider covering contacts, phone-book
 * contacts, messages, message parts, threads, thread members and system messages. Each of query,
 * insert, delete and update opens the writable database through DatabaseHelper, maps the URI to a
 * table with URI_MATCHER, does table-specific side work, runs the SQL and then notifies observers
 * through the content resolver. The side work includes pinyin sort keys for names, the MD5 key of
 * a phone number, copying contact fields onto matching local contacts, creating one-to-one
 * threads, reading audio durations and deleting audio files. The count and unread columns of
 * threads are derived from message rows and are recounted after message writes.
 */
package cn.com.evteria.walitalk.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cn.com.evteria.audio.AudioManager;
import cn.com.evteria.common.utils.Chinese2Pinyin;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppLog;
import unnamed.Md5;

/**
 * Registered under AUTHORITY; every public URI below is built from that string, so the manifest
 * authority must match it.
 */
public class WaliMessageProvider extends ContentProvider {

	private static final String TAG = "WaliMessageProvider";

	private static final String AUTHORITY = "cn.com.evteria.talk.provider";

	/**
	 * Codes returned by URI_MATCHER.match; they only need to be distinct, and each switch below
	 * dispatches on them.
	 */
	private static final int CONTACT_ALL = 0;
	private static final int CONTACT_ID = 1;
	private static final int MESSAGE = 2;
	private static final int MESSAGE_ID = 3;
	private static final int THREAD = 4;
	private static final int THREAD_ID = 5;
	private static final int PART = 6;
	private static final int PART_ID = 7;
	private static final int THREAD_USER = 8;
	private static final int LOCAL_CONTACT = 9;
	private static final int THREAD_USER2 = 10;
	private static final int SYNC_LOCAL_CONTACT = 11;
	private static final int SYSTEM_MESSAGE = 13;

	/**
	 * Built once in the static block; a "#" path segment matches a numeric id only.
	 */
	private static final UriMatcher URI_MATCHER;
	/**
	 * Created in onCreate. database is reassigned at the start of every CRUD call and passed to
	 * the private helpers as a parameter.
	 */
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * Contract classes: each holds the content URI for one path registered below and inherits _ID
	 * from BaseColumns.
	 */
	public static final class MessageColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message");
	}

	public static final class PartColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/part");
	}

	public static final class ThreadsColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/threads");
	}

	public static final class ThreadUserColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/threaduser");
		/**
		 * Reaches THREAD_USER2. Query reads threaduser without the contact join, while insert
		 * writes to the threads table.
		 */
		public static final Uri CONTENT_URI_2 = Uri.parse("content://" + AUTHORITY + "/threaduser2");
	}

	public static final class ContactColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/contact");
	}

	public static final class LocalContactColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/localcontact");
	}

	public static final class SyncLocalColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/sync_local");
	}

	//系统消息
	public static final class SystemColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/system");
	}

	static {
		// Unregistered paths match -1 and fall to the default branches: query and insert return
		// null, delete returns 0 and update throws.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "localcontact", LOCAL_CONTACT);
		URI_MATCHER.addURI(AUTHORITY, "contact", CONTACT_ALL);
		URI_MATCHER.addURI(AUTHORITY, "contact/#", CONTACT_ID);
		URI_MATCHER.addURI(AUTHORITY, "message", MESSAGE);
		URI_MATCHER.addURI(AUTHORITY, "message/#", MESSAGE_ID);
		URI_MATCHER.addURI(AUTHORITY, "threads", THREAD);
		URI_MATCHER.addURI(AUTHORITY, "threads/#", THREAD_ID);
		URI_MATCHER.addURI(AUTHORITY, "part", PART);
		URI_MATCHER.addURI(AUTHORITY, "part/#", PART_ID);
		URI_MATCHER.addURI(AUTHORITY, "threaduser", THREAD_USER);
		URI_MATCHER.addURI(AUTHORITY, "threaduser2", THREAD_USER2);
		URI_MATCHER.addURI(AUTHORITY, "sync_local", SYNC_LOCAL_CONTACT);
		URI_MATCHER.addURI(AUTHORITY, "system", SYSTEM_MESSAGE);
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened or upgraded lazily on the first
		// getWritableDatabase call.
		dbHelper = new DatabaseHelper(getContext());
		return dbHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		String table_name = "";

		// The writable handle is used for reads too; SQLiteOpenHelper returns its cached instance
		// while it stays open.
		database = dbHelper.getWritableDatabase();

		switch (URI_MATCHER.match(uri)) {
			case CONTACT_ALL:
				table_name = "contact";
				break;
			case THREAD:
				table_name = "threads";
				break;
			case PART:
				table_name = "part";
				break;
			case MESSAGE:
				table_name = "message";
				break;
			case THREAD_USER:
				// Joins each threaduser row to the contact with the same uid. appendWhere is ANDed
				// with the caller's selection, and projection and sortOrder are ignored, so all
				// columns of both tables come back in no set order.
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables("threaduser,contact");
				builder.appendWhere("threaduser.uid=contact.uid");
				builder.setStrict(true);
				if (null != selection) {
					cursor = builder.query(database, null, selection, selectionArgs, null, null, null);
				} else {
					cursor = builder.query(database, null, null, null, null, null, null);
				}
				return cursor;
			case THREAD_USER2:
				table_name = "threaduser";
				break;
			case LOCAL_CONTACT:
				table_name = "localcontact";
				break;
			case SYSTEM_MESSAGE:
				table_name = "systemessage";
				break;
			default:
				return null;
		}

		// Single-table query using the caller's selection, arguments and sort order; a null
		// selection returns every row.
		cursor = database.query(table_name, projection, selection, selectionArgs, null, null, sortOrder);

		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		String table_name = "";
		long rowId = 0;
		Uri notify_uri = null;
		// -1 means no known thread. Only the MESSAGE branch sets it, and after the insert it
		// decides whether the thread statistics are refreshed.
		int thread_id = -1;

		database = dbHelper.getWritableDatabase();

		switch (URI_MATCHER.match(uri)) {
			case CONTACT_ALL:
				table_name = "contact";
				notify_uri = ContactColumns.CONTENT_URI;

				// The nickname drives the pinyin and py sort columns. A missing or empty nickname
				// stores "#" in both. If conversion throws, neither column is set and the row is
				// still inserted.
				String nike = values.getAsString("nike");
				if (nike == null || nike.length() < 1) {
					values.put("pinyin", "#");
					values.put("py", "#");

				} else {
					try {
						String pinyin = Chinese2Pinyin.hz2py(nike, 0, 0, 1, 1);
						// Initials are taken from the raw pinyin, before it is normalized.
						String py = Chinese2Pinyin.getInitials(pinyin);

						pinyin = Chinese2Pinyin.normalizeWithoutSpaces(pinyin);

						values.put("pinyin", pinyin);
						values.put("py", py);
					} catch (Exception e) {
						AppLog.error(TAG, "generat pinyin fail", e);
					}
				}

				// Copies this contact's uid onto every localcontact row with the same md5. This
				// runs before the contact insert and stays applied even if that insert fails.
				String md5 = values.getAsString("md5");
				if (!TextUtils.isEmpty(md5)) {
					String uid = values.getAsString("uid");
					if (!TextUtils.isEmpty(uid)) {
						ContentValues cv = new ContentValues();
						cv.put("uid", uid);
						database.update("localcontact", cv, "md5=?", new String[]{md5});
					}
				}

				// The signature is copied the same way, but only when both sign and md5 are
				// present.
				String sign = values.getAsString("sign");
				if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(md5)) {
					ContentValues cv = new ContentValues();
					cv.put("sign", sign);
					database.update("localcontact", cv, "md5=?", new String[]{md5});
				}
				break;
			case LOCAL_CONTACT:
				table_name = "localcontact";
				notify_uri = LocalContactColumns.CONTENT_URI;
				String name = values.getAsString("name");

				if (name == null || name.length() < 1) {
					values.put("pinyin", "#");
					values.put("py", "#");
				} else {
					try {
						String pinyin = Chinese2Pinyin.hz2py(name, 0, 0, 1, 1);
						String py = Chinese2Pinyin.getInitials(pinyin);
						pinyin = Chinese2Pinyin.normalizeWithoutSpaces(pinyin);
						values.put("pinyin", pinyin);
						values.put("py", py);
					} catch (Exception e) {
						AppLog.error(TAG, "generat pinyin fail", e);
					}
				}

				// md5 holds the hex MD5 of the UTF-8 bytes of msidn, the key that contact rows
				// match on here and in sync_local. With no msidn, md5 is left unset.
				String msidn = values.getAsString("msidn");
				if (msidn != null) {
					try {
						byte[] bytes = msidn.getBytes("UTF-8");
						values.put("md5", Md5.digestHex(bytes));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case MESSAGE:
				table_name = "message";
				notify_uri = MessageColumns.CONTENT_URI;

				// room is read and then removed because the message table has no room column;
				// leaving it in values would make the insert fail.
				String room = values.getAsString("room");
				try {
					// With thread_id absent, getAsInteger returns null and unboxing it throws; the
					// catch turns that, or any unconvertible value, into -1.
					thread_id = values.getAsInteger("thread_id");
				} catch (Exception e) {
					thread_id = -1;
				}

				values.remove("room");
				// The current-time fallback, in epoch milliseconds, is passed only to
				// getOrCreateThread; the message values are not changed by it.
				String date = values.getAsString("date");
				if (TextUtils.isEmpty(date)) {
					Calendar c = Calendar.getInstance();
					date = String.valueOf(c.getTimeInMillis());
				}

				// Only a message with neither a thread id nor a room is filed under the one-to-one
				// thread for its uid. A room message without a thread id keeps -1 and triggers no
				// thread refresh.
				if (thread_id == -1 && TextUtils.isEmpty(room)) {
					String uid = values.getAsString("uid");
					thread_id = getOrCreateThread(database, uid, date);
					values.put("thread_id", thread_id);
				}

				break;
			case THREAD:
			case THREAD_USER2:
				notify_uri = ThreadsColumns.CONTENT_URI;
				table_name = "threads";
				break;
			case PART:
				table_name = "part";
				notify_uri = PartColumns.CONTENT_URI;

				// Duration in ms is read from the file at _data: the AMR reader handles
				// "audio/amr" and any other ct value goes to the iLBC reader.
				String contentType = values.getAsString("ct");
				if (values.containsKey("_data")) {
					String filePath = values.getAsString("_data");

					values.put("duration", "audio/amr".equals(contentType) ? AudioManager.amrFileDurationMs(filePath) : AudioManager.ilbcFileDurationMs(filePath));
				}
				break;
			case THREAD_USER:
				notify_uri = ThreadUserColumns.CONTENT_URI;
				table_name = "threaduser";
				break;
			case SYSTEM_MESSAGE:
				table_name = "systemessage";
				notify_uri = SystemColumns.CONTENT_URI;
				break;
			default:
				return result;
		}

		// insert returns -1 on failure, so a failed insert returns null and sends no
		// notifications.
		rowId = database.insert(table_name, null, values);
		if (rowId > 0) {
			if ("message".equals(table_name)) {
				// The thread is refreshed after the message row exists, so its counts and date
				// include that row.
				if (thread_id > -1) {
					updateThreadForMessage(database, thread_id);
					notifyUriChanged(ThreadsColumns.CONTENT_URI);
				}
			}

			result = ContentUris.withAppendedId(notify_uri, rowId);
			notifyUriChanged(result);

			// Adding a member changes what thread lists show, so observers of threads are notified
			// too.
			if ("threaduser".equals(table_name)) {
				notifyUriChanged(ThreadsColumns.CONTENT_URI);
			}
		}

		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table_name = "";
		long thread_id = -1;
		// Every path that returns rows assigns it first.
		int rows = 1;

		database = dbHelper.getWritableDatabase();

		switch (URI_MATCHER.match(uri)) {
			case CONTACT_ALL:
				table_name = "contact";
				break;
			case THREAD:
				table_name = "threads";
				break;
			case PART:
				table_name = "part";
				break;
			case MESSAGE:
				table_name = "message";
				break;
			case MESSAGE_ID:
				try {
					// Path segment 1 is the message _id; for example, message/7 gives 7. A
					// non-numeric or out-of-range segment raises IllegalArgumentException.
					thread_id = Integer.parseInt(uri.getPathSegments().get(1));
				} catch (Exception e) {
					throw new IllegalArgumentException("Bad conversation thread id: " + uri.getPathSegments().get(1));
				}
				// Audio files are found through part rows by msg_id, so they are removed before
				// the message row. The thread counts are recounted as for a bulk delete. The call
				// returns 0 whatever was deleted.
				deleteMessagePartFiles(database, (int) thread_id);

				database.delete("message", "_id=?", new String[]{String.valueOf(thread_id)});
				updateThreadCounts(database);
				notifyUriChanged(ThreadsColumns.CONTENT_URI);
				return 0;
			case THREAD_ID:
				// threads/# removes the thread together with its messages, members, part rows and
				// audio files; an unparsable id returns 0 without deleting anything.
				try {
					thread_id = Integer.parseInt(uri.getPathSegments().get(1));
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}

				try {
					// If any step throws, setTransactionSuccessful is skipped and endTransaction
					// rolls back every row delete, but audio files already removed stay gone.
					// Notifications are sent only on the success path.
					database.beginTransaction();
					database.delete("message", "thread_id=?", new String[]{String.valueOf(thread_id)});
					database.delete("threads", "_id=?", new String[]{String.valueOf(thread_id)});
					database.delete("threaduser", "thread_id=?", new String[]{String.valueOf(thread_id)});
					// The file paths are read from part rows, so the files must be deleted before
					// those rows are.
					deleteThreadPartFiles(database, (int) thread_id);
					database.delete("part", "thread_id=?", new String[]{String.valueOf(thread_id)});

					database.setTransactionSuccessful();
					notifyUriChanged(MessageColumns.CONTENT_URI);
					notifyUriChanged(ThreadsColumns.CONTENT_URI);
				} catch (Exception e) {
					AppLog.error(TAG, "", e);
				} finally {
					database.endTransaction();
				}

				return 0;
			case THREAD_USER:
			case THREAD_USER2:
				table_name = "threaduser";
				break;
			case LOCAL_CONTACT:
				table_name = "localcontact";
				break;
			case SYSTEM_MESSAGE:
				table_name = "systemessage";
				break;
			case CONTACT_ID:
				// The segment holds the contact _id. No row is removed: flag is set to 1 on that
				// row, and the count of updated rows is returned without notifying observers.
				String uid = uri.getPathSegments().get(1);
				ContentValues cv = new ContentValues();
				cv.put("flag", "1");
				rows = database.update("contact", cv, "_id=?", new String[]{uid});
				return rows;
			default:
				return 0;
		}

		// The caller's selection is applied to the table; a null selection deletes every row.
		rows = database.delete(table_name, selection, selectionArgs);

		// Only message and part deletes recount the threads and notify; deletes on other tables
		// send no notification.
		if ("message".equals(table_name) || "part".equals(table_name)) {
			updateThreadCounts(database);
			notifyUriChanged(ThreadsColumns.CONTENT_URI);
		}

		return rows;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table_name = "";
		int result = 0;
		database = dbHelper.getWritableDatabase();

		switch (URI_MATCHER.match(uri)) {
			case CONTACT_ALL:
				table_name = "contact";

				// The uid in values is the key used to push the new nickname into message rows.
				String id = values.getAsString("uid");
				// Sort keys are rebuilt only when nike is among the updated keys. An empty nike
				// stores "#". A non-empty nike is also written into the nike column of every
				// message row with this uid.
				if (values.containsKey("nike")) {
					String nike = values.getAsString("nike");
					if (TextUtils.isEmpty(nike)) {
						values.put("pinyin", "#");
						values.put("py", "#");
					} else {
						try {
							String pinyin = Chinese2Pinyin.hz2py(nike, 0, 0, 1, 1);
							String py = Chinese2Pinyin.getInitials(pinyin);

							pinyin = Chinese2Pinyin.normalizeWithoutSpaces(pinyin);

							values.put("pinyin", pinyin);
							values.put("py", py);
						} catch (Exception e) {
							AppLog.error(TAG, "generat pinyin fail", e);
						}
						if (!TextUtils.isEmpty(id)) {
							ContentValues cv2 = new ContentValues();
							cv2.put("nike", nike);
							database.update("message", cv2, "uid=?", new String[]{id});
						}
					}
				}

				// As on insert, uid, sign and head are copied onto localcontact rows with the same
				// md5. This happens before, and whatever the outcome of, the main update.
				String md5 = values.getAsString("md5");
				if (!TextUtils.isEmpty(md5)) {
					if (!TextUtils.isEmpty(id)) {
						ContentValues cv = new ContentValues();
						cv.put("uid", id);
						database.update("localcontact", cv, "md5=?", new String[]{md5});
					}
				}

				String sign = values.getAsString("sign");
				if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(md5)) {
					ContentValues cv = new ContentValues();
					cv.put("sign", sign);
					database.update("localcontact", cv, "md5=?", new String[]{md5});
				}

				String head = values.getAsString("head");
				if (!TextUtils.isEmpty(head) && !TextUtils.isEmpty(md5)) {
					ContentValues cv = new ContentValues();
					cv.put("head", head);
					database.update("localcontact", cv, "md5=?", new String[]{md5});
				}
				break;
			case MESSAGE:
				table_name = "message";
				break;
			case PART:
				table_name = "part";

				// Duration is recomputed only when _data is updated. ct has to be in the same
				// values to choose the AMR reader; otherwise the iLBC reader is used.
				if (values.containsKey("_data")) {
					String filePath = values.getAsString("_data");
					String contentType = values.getAsString("ct");
					values.put("duration", "audio/amr".equals(contentType) ? AudioManager.amrFileDurationMs(filePath) : AudioManager.ilbcFileDurationMs(filePath));
				}
				break;
			case THREAD:
				table_name = "threads";
				break;
			case THREAD_USER2:
			case THREAD_USER:
				table_name = "threaduser";
				break;
			case SYNC_LOCAL_CONTACT:
				// Rewrites uid, sign and head for every localcontact row from the contact with the
				// same md5 using correlated subqueries. A row with no match gets NULL in all
				// three, and with several matches SQLite takes the first row returned. values and
				// selection are ignored, 0 is returned and no notification is sent.
				String sql = "update localcontact set uid=(select uid from contact where contact.md5=localcontact.md5), " +
						"sign=(select sign from contact where contact.md5=localcontact.md5)," +
						"head=(select head from contact where contact.md5=localcontact.md5) ";

				database.execSQL(sql);
				return 0;
			case LOCAL_CONTACT:
				table_name = "localcontact";
				if (values.containsKey("name")) {
					String name = values.getAsString("name");
					if (name == null || name.length() < 1) {
						values.put("pinyin", "#");
						values.put("py", "#");
					} else {
						try {
							String pinyin = Chinese2Pinyin.hz2py(name, 0, 0, 1, 1);
							String py = Chinese2Pinyin.getInitials(pinyin);
							pinyin = Chinese2Pinyin.normalizeWithoutSpaces(pinyin);
							values.put("pinyin", pinyin);
							values.put("py", py);
						} catch (Exception e) {
							AppLog.error(TAG, "generat pinyin fail", e);
						}
					}
				}
				break;
			case SYSTEM_MESSAGE:
				table_name = "systemessage";
				break;
			default:
				// Unlike the other operations, update throws for unknown URIs, and for the id
				// URIs, which are not handled here.
				throw new IllegalArgumentException("Unknown URI " + uri);

		}

		result = database.update(table_name, values, selection, selectionArgs);

		if (result > 0) {
			// Recounts count and unread for every thread, but leaves the thread dates alone. Only
			// the given URI is notified.
			if ("message".equals(table_name)) {
				database.execSQL("update threads set count=(select count(_id) from message where thread_id= threads._id), " +
						"unread=(select count(_id) from message where thread_id= threads._id and read=0)");
			}

			notifyUriChanged(uri);
		}
		return result;
	}

	/**
	 * Recomputes count, unread and date for one thread; the same id is bound to all four
	 * placeholders. With no dated message, strftime('%s000','now') gives epoch seconds with "000"
	 * appended, so second 1234 becomes "1234000", matching the millisecond strings stored as
	 * dates.
	 */
	private void updateThreadForMessage(SQLiteDatabase db, int thread_id) {
		Calendar c = Calendar.getInstance();

		String sql = "update threads set count=(select count(_id) from message where thread_id=?), "
				+ " unread=(select count(_id) from message where thread_id=? and read=0), "
				+ "date=ifnull((select max(date) from message where thread_id=? order by _id desc limit 1),"
				+ "strftime('%s000', 'now')) where _id=?";

		String threadStr = String.valueOf(thread_id);
		db.execSQL(sql, new String[]{threadStr, threadStr, threadStr, threadStr});
	}

	/**
	 * Collects the _data paths of ILBC and AMR parts whose msg_id equals the given id, then
	 * deletes each file that exists. Null or empty paths are skipped, the result of File.delete is
	 * ignored and any exception is swallowed, so the caller's row deletes always go ahead.
	 */
	private void deleteMessagePartFiles(SQLiteDatabase db, int message_id) {
		List<String> file_names = new ArrayList<String>();

		String sql = "msg_id=? and  (ct='audio/ilbc' or ct='audio/amr')";
		Cursor cursor = db.query("part", new String[]{"_data", "ct"}, sql, new String[]{String.valueOf(message_id)}, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Column 0 is _data, the first entry of the projection.
					file_names.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}

			cursor.close();

			try {
				if (file_names.size() > 0) {

					for (String s : file_names) {
						if (s == null || s.length() <= 0) {
							continue;
						}
						File file = new File(s);
						if (file.exists()) {
							file.delete();
						}
					}

				}
			} catch (Exception e) {
			}
		}
	}

	private void notifyUriChanged(Uri uri) {
		// A null observer excludes nobody. Observers registered on an ancestor URI with
		// notifyForDescendants set also receive changes to appended-id URIs.
		getContext().getContentResolver().notifyChange(uri, null);
	}

	/**
	 * Same file cleanup as deleteMessagePartFiles, selecting the parts by thread_id instead of
	 * msg_id.
	 */
	private void deleteThreadPartFiles(SQLiteDatabase db, int thread_id) {
		List<String> file_names = new ArrayList<String>();
		String sql = "thread_id=? and (ct='audio/ilbc' or ct='audio/amr')";
		Cursor cursor = db.query("part", new String[]{"_data", "ct"}, sql, new String[]{String.valueOf(thread_id)}, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					file_names.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}

			cursor.close();

			try {
				if (file_names.size() > 0) {
					for (String s : file_names) {
						if (s == null || s.length() <= 0) {
							continue;
						}
						File file = new File(s);
						if (file.exists()) {
							file.delete();
						}
					}

				}
			} catch (Exception e) {
			}
		}
	}

	private void updateThreadCounts(SQLiteDatabase db) {
		// Correlated subqueries recount every thread at once; a thread left with no messages gets
		// count 0 and unread 0.
		String sql = "update threads set count=(select count(_id) from message where thread_id=threads._id), " +
				" unread=(select count(_id) from message where read=0 and thread_id=threads._id)";

		db.execSQL(sql);
	}

	// Returns the one-to-one thread with the given user, creating it when none exists.
	private int getOrCreateThread(SQLiteDatabase db, String uid, String date) {
		int threadId = -1;
		Cursor c = null;
		try {
			// Matches threads that contain this uid, have exactly one member (cc=1) and have no
			// room; the first matching row is used.
			String sql = "select threads._id , threaduser.uid  ,(select count(uid) from threaduser where thread_id=threads._id) as cc from threads,threaduser where threads._id=threaduser.thread_id and threaduser.uid=? and cc=1 and threads.room is null";

			c = db.rawQuery(sql, new String[]{uid});
			if (c.moveToFirst()) {
				threadId = c.getInt(0);
				return threadId;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// A new thread starts at zero counts with the message's date; the caller's
		// updateThreadForMessage fills in the real counts after the message insert.
		ContentValues cv = new ContentValues();
		cv.put("date", date);
		cv.put("unread", 0);
		cv.put("count", 0);

		// A failed insert returns -1 with no member row, so the message is stored with thread_id
		// -1 and no thread refresh follows.
		threadId = (int) db.insert("threads", null, cv);
		if (threadId != -1) {
			cv.clear();
			cv.put("thread_id", threadId);
			cv.put("uid", uid);
			// The single member row is what lets the lookup above find this thread next time.
			db.insert("threaduser", null, cv);
		} else {
			return -1;
		}

		return threadId;
	}

	/**
	 * Opens msg.db at schema version 23. onCreate builds the full current schema for a new file,
	 * and onUpgrade brings older files up step by step.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		private Context context;

		public DatabaseHelper(Context context) {
			// Raising this version triggers onUpgrade; a new column has to go both into onCreate
			// and into a new oldVersion block.
			super(context, "msg.db", null, 23);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String localcontact = "create table " + "localcontact( _id INTEGER PRIMARY KEY , contact_id INTEGER,"
					+ "name TEXT, msidn TEXT, pinyin TEXT, py TEXT, upload INTEGER default 0, md5 TEXT,uid TEXT,sign TEXT,head TEXT)";

			String contact = "create table " + "contact( _id INTEGER PRIMARY KEY , name TEXT, pinyin TEXT, py TEXT, "
					+ "uid TEXT, msidn TEXT, nike TEXT, sign TEXT, head TEXT, bday TEXT, identity TEXT, "
					+ "level TEXT, qq TEXT, email TEXT, ww TEXT, wb TEXT " + ", cgroup INTEGER, new INTEGER default 0,  "
					+ " comment TEXT, source TEXT, region TEXT, headurl TEXT, "
					+ "sex TEXT,vcard INTEGER default 0, flag INTEGER default 0, request INTEGER default 0, md5 TEXT, srequest INTEGER default 0, school TEXT, company TEXT, hobby TEXT, score INTEGER default 0, recommand TEXT, headsrc TEXT)";

			String message = "create table " + "message( _id INTEGER PRIMARY KEY , thread_id INTEGER, msg_id TEXT,"
					+ "uid TEXT, name TEXT, nike TEXT, read INTEGER, type INTEGER, contenttype INTEGER, "
					+ "status INTEGER, date LONG, latitude TEXT, longitude TEXT)";

			String part = "create table " + "part( _id INTEGER PRIMARY KEY ,thread_id INTEGER, msg_id INTEGER, ct TEXT, _data TEXT, text TEXT, "
					+ "url TEXT, status INTEGER, date LONG, duration LONG default 0, _data2 TEXT, url2 TEXT, size INTEGER default 0)";

			// count and unread are derived from message rows; a non-null room keeps the thread out
			// of the one-to-one lookup.
			String threads = "create table " + "threads( _id INTEGER PRIMARY KEY , count INTEGER, unread INTEGER, " + "date LONG, room TEXT)";

			String threaduser = "create table " + "threaduser(_id INTEGER PRIMARY KEY, thread_id INTEGER, uid TEXT)";

			String system = "create table " + "systemessage(_id INTEGER PRIMARY KEY, uid TEXT, content TEXT, type INTEGER default 0, data1 TEXT)";

			db.execSQL(localcontact);
			db.execSQL(contact);
			db.execSQL(message);
			db.execSQL(part);
			db.execSQL(threads);
			db.execSQL(threaduser);
			db.execSQL(system);

			// The unique index makes a second contact with the same uid fail to insert, so insert
			// returns null for it.
			db.execSQL("create unique index contact_uid on contact(uid)");
			db.execSQL("create index message_msgid on message(msg_id)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion < 15) {
				db.execSQL("alter table contact add srequest INTEGER default 0");
			}

			if (oldVersion < 16) {
				// Created with three columns; type and data1 are added by the <20 and <22 blocks,
				// which gives the same shape as onCreate.
				String system = "create table systemessage(_id INTEGER PRIMARY KEY, uid TEXT, content TEXT)";

				db.execSQL(system);
			}

			if (oldVersion < 17) {
				db.execSQL("alter table contact add school TEXT");
				db.execSQL("alter table contact add company TEXT");
				db.execSQL("alter table contact add hobby TEXT");

			}

			if (oldVersion < 18) {
				// A unique index cannot be built if duplicate uids already exist; in that case a
				// non-unique index with the same name is created instead.
				try {
					db.execSQL("create unique index contact_uid on contact(uid)");
				} catch (Exception e) {
					e.printStackTrace();
					db.execSQL("create index contact_uid on contact(uid)");
				}

				db.execSQL("create index message_msgid on message(msg_id)");

			}

			if (oldVersion < 19) {
				// An error here, such as the column already existing, is only logged, and the
				// upgrade continues.
				try {
					db.execSQL("alter table contact add headsrc TEXT");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (oldVersion < 20) {
				db.execSQL("alter table systemessage add type INTEGER default 0");
				db.execSQL("alter table part add _data2 TEXT");
				db.execSQL("alter table part add url2 TEXT");
			}

			if (oldVersion < 21) {
				db.execSQL("alter table contact add score INTEGER default 0");
				db.execSQL("alter table contact add recommand TEXT");
			}

			if (oldVersion < 22) {
				db.execSQL("alter table systemessage add data1 TEXT");
			}

			if (oldVersion < 23) {
				db.execSQL("alter table part add size INTEGER default 0");
			}
		}
	}
}
