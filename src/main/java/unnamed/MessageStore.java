/*
 * Static helpers that read and change chat data held by a content provider: message rows, their
 * parts, the threads table and the users of each thread. Most readers run one query, map each
 * cursor row onto a ChatRow, ImagePart, Contact or Conversation by column name, and close the
 * cursor in a finally block. Most methods catch any exception, print or drop it, and return a
 * fallback: the rows read so far, null, 0, false or "". Threads are addressed either by a "_id=?"
 * selection or by an item URI made by appending "/" and the id to the threads content URI.
 * getThreadId, setMarked and isMarked let exceptions reach the caller.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.evteria.walitalk.provider.WaliMessageProvider.MessageColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.PartColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.ThreadUserColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.ThreadsColumns;

import java.util.ArrayList;

public class MessageStore {
	
	/**
	 * Overload for selections with no placeholders; passes null selection arguments.
	 */
	private static ArrayList<ChatRow> queryMessages(Context context,String selection) {
		return queryMessages(context, selection, null);
	}
	
	/**
	 * Reads the local UID and NickName preferences once, each defaulting to "" when unset, then
	 * queries the messages URI with no projection, so every column comes back, and no sort order.
	 * Each row becomes a ChatRow. Any exception is printed and the rows mapped before it are still
	 * returned, so a failed or null cursor yields an empty list.
	 */
	private static ArrayList<ChatRow> queryMessages(Context context,String selection, String[] selectionArgs) {
		String uid = UserPrefs.getInstance().getString("UID", "");
		String nickname = UserPrefs.getInstance().getString("NickName", "");
		ArrayList<ChatRow> results = new ArrayList<ChatRow>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MessageColumns.CONTENT_URI, null, selection, selectionArgs, null);
			// Indices are looked up once per query, before the loop, rather than for every row.
			int _id_Idx = cursor.getColumnIndex("_id");
			int msg_id_Idx = cursor.getColumnIndex("msg_id");
			int thread_id_Idx = cursor.getColumnIndex("thread_id");
			int uid_Idx = cursor.getColumnIndex("uid");
			int name_Idx = cursor.getColumnIndex("name");
			int nike_Idx = cursor.getColumnIndex("nike");
			int read_Idx = cursor.getColumnIndex("read");
			int type_Idx = cursor.getColumnIndex("type");
			int contenttype_Idx = cursor.getColumnIndex("contenttype");
			int status_Idx = cursor.getColumnIndex("status");
			int date_Idx = cursor.getColumnIndex("date");
			int latitude_Idx = cursor.getColumnIndex("latitude");
			int longitude_Idx = cursor.getColumnIndex("longitude");

			// The cursor starts before the first row, so moveToNext both reaches the first row and
			// ends the loop after the last.
			while (cursor.moveToNext()) {
				ChatRow msg = new ChatRow();
				msg.setId(cursor.getInt(_id_Idx));
				msg.setMsgId(cursor.getString(msg_id_Idx));
				msg.setThreadId(cursor.getString(thread_id_Idx));
				msg.setUid(cursor.getString(uid_Idx));
				msg.setName(cursor.getString(name_Idx));
				msg.setNick(cursor.getString(nike_Idx));
				msg.setRead(cursor.getString(read_Idx));
				msg.setType(cursor.getString(type_Idx));
				msg.setContentType(cursor.getString(contenttype_Idx));
				msg.setStatus(cursor.getString(status_Idx));
				msg.setDate(cursor.getString(date_Idx));
				msg.setLatitude(cursor.getString(latitude_Idx));
				msg.setLongitude(cursor.getString(longitude_Idx));
				// messages flagged "0" are the user's own: show the local uid and nickname
				if(msg.getSenderFlag().equals("0")){
					msg.setUid(uid);
					msg.setNick(nickname);
				}
				results.add(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after an exception; the null check covers a query that
			// never returned a cursor.
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}
	
	/**
	 * Always queries the threads URI sorted by "date desc", so newest threads come first; a null
	 * selection returns every thread. Column indices are resolved only after moveToFirst confirms
	 * at least one row, and the do-while reads that first row before advancing.
	 */
	private static ArrayList<Conversation> queryConversations(Context context, String selection) {
		ArrayList<Conversation> results = new ArrayList<Conversation>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ThreadsColumns.CONTENT_URI, null, selection,
					null, "date desc");
			if (cursor.moveToFirst()) {
				int thread_id_Idx = cursor.getColumnIndex("_id");
				int count_Idx = cursor.getColumnIndex("count");
				int unread_Idx = cursor.getColumnIndex("unread");
				int date_Idx = cursor.getColumnIndex("date");
				int room_Idx = cursor.getColumnIndex("room");
				do {
					Conversation c = new Conversation();
					c.threadId = cursor.getString(thread_id_Idx);
					c.count = cursor.getString(count_Idx);
					c.unreadCount = cursor.getString(unread_Idx);
					c.date = cursor.getString(date_Idx);
					c.room = cursor.getString(room_Idx);
					results.add(c);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}

	/**
	 * Binds id to "_id=?" as an argument instead of concatenating it; the first result is
	 * returned, and null means no row matched or the query failed.
	 */
	public static ChatRow loadMessage(Context context,String id) {
		ArrayList<ChatRow> results = queryMessages(context, "_id=?", new String[]{id});
		if(results.size() > 0){
			return results.get(0);
		}else{
			return null;
		}
	}

	/**
	 * A null selection returns every thread, newest first.
	 */
	public static ArrayList<Conversation> getConversations(Context context) {
		return queryConversations(context,null);
	}
	
	/**
	 * Both ids must match for a part to be returned. The provider's _data and _data2 columns map
	 * to path and thumbnailPath, and ct to contentType; every value, numbers included, is read as
	 * a string. Errors are printed and the parts read so far returned.
	 */
	public static ArrayList<ImagePart> getParts(Context context,String threadid, String msgid){
		ArrayList<ImagePart> results = new ArrayList<ImagePart>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(PartColumns.CONTENT_URI, null, "thread_id = ? and msg_id = ?" , new String[]{threadid, msgid}, null);
			
			int thread_id_Idx = cursor.getColumnIndex("thread_id");
			int msg_id_Idx = cursor.getColumnIndex("msg_id");
			int ct_Idx = cursor.getColumnIndex("ct");
			int data_Idx = cursor.getColumnIndex("_data");
			int data2_Idx = cursor.getColumnIndex("_data2");
			int text_Idx = cursor.getColumnIndex("text");
			int url_Idx = cursor.getColumnIndex("url");
			int url2_Idx = cursor.getColumnIndex("url2");
			int status_Idx = cursor.getColumnIndex("status");
			int date_Idx = cursor.getColumnIndex("date");
			int duration_Idx = cursor.getColumnIndex("duration");
			int size_Idx = cursor.getColumnIndex("size");
			
			while (cursor.moveToNext()) {
				ImagePart p = new ImagePart();
				p.threadId = cursor.getString(thread_id_Idx);
				p.msgId = cursor.getString(msg_id_Idx);
				p.contentType = cursor.getString(ct_Idx);
				p.path = cursor.getString(data_Idx);
				p.thumbnailPath = cursor.getString(data2_Idx);
				p.text = cursor.getString(text_Idx);
				p.url = cursor.getString(url_Idx);
				p.url2 = cursor.getString(url2_Idx);
				p.status = cursor.getString(status_Idx);
				p.date = cursor.getString(date_Idx);
				p.duration = cursor.getString(duration_Idx);
				p.size = cursor.getString(size_Idx);
				results.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}
	
	/**
	 * Returns only the first user row of the thread, or null when there is none or the query
	 * fails; bday fills the birthday and cgroup the group.
	 */
	public static Contact getContact(Context context,String threadid){
		Contact mContact = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ThreadUserColumns.CONTENT_URI, null, "thread_id = ?" , new String[]{threadid}, null);
			int name_Idx = cursor.getColumnIndex("name");
			int msidn_Idx = cursor.getColumnIndex("msidn");
			int pinyin_Idx = cursor.getColumnIndex("pinyin");
			int py_Idx = cursor.getColumnIndex("py");				
			int uid_Idx = cursor.getColumnIndex("uid");
			int sign_Idx = cursor.getColumnIndex("sign");
			int head_Idx = cursor.getColumnIndex("head");
			int md5_Idx = cursor.getColumnIndex("md5");
			int nike_Idx = cursor.getColumnIndex("nike");
			int headurl_Idx = cursor.getColumnIndex("headurl");
			int sex_Idx = cursor.getColumnIndex("sex");
			int bday_Idx = cursor.getColumnIndex("bday");
			int identity_Idx = cursor.getColumnIndex("identity");
			int level_Idx = cursor.getColumnIndex("level");
			int qq_Idx = cursor.getColumnIndex("qq");
			int email_Idx = cursor.getColumnIndex("email");
			int ww_Idx = cursor.getColumnIndex("ww");
			int wb_Idx = cursor.getColumnIndex("wb");
			int flag_Idx = cursor.getColumnIndex("flag");
			int new_Idx = cursor.getColumnIndex("new");
			int cgroup_Idx = cursor.getColumnIndex("cgroup");
			int source_Idx = cursor.getColumnIndex("source");
			int region_Idx = cursor.getColumnIndex("region");
			int comment_Idx = cursor.getColumnIndex("comment");
			int headsrc_Idx = cursor.getColumnIndex("headsrc");
			if (cursor.moveToFirst()) {
				mContact = new Contact();
				mContact.setName(cursor.getString(name_Idx));
				mContact.setPinyin(cursor.getString(pinyin_Idx));
				mContact.setPy(cursor.getString(py_Idx));
				mContact.setUid(cursor.getString(uid_Idx));
				mContact.setMsidn(cursor.getString(msidn_Idx));
				mContact.setNick(cursor.getString(nike_Idx));
				mContact.setSign(cursor.getString(sign_Idx));
				mContact.setHead(cursor.getString(head_Idx));
				mContact.setHeadUrl(cursor.getString(headurl_Idx));
				mContact.setSex(cursor.getString(sex_Idx));
				mContact.setBirthday(cursor.getString(bday_Idx));
				mContact.setIdentity(cursor.getString(identity_Idx));
				mContact.setLevel(cursor.getString(level_Idx));
				mContact.setQq(cursor.getString(qq_Idx));
				mContact.setEmail(cursor.getString(email_Idx));
				mContact.setWw(cursor.getString(ww_Idx));
				mContact.setWb(cursor.getString(wb_Idx));
				mContact.setFlag(cursor.getString(flag_Idx));
				mContact.setNew(cursor.getString(new_Idx));
				mContact.setGroup(cursor.getString(cgroup_Idx));
				mContact.setSource(cursor.getString(source_Idx));
				mContact.setRegion(cursor.getString(region_Idx));
				mContact.setComment(cursor.getString(comment_Idx));
				mContact.setHeadSrc(cursor.getString(headsrc_Idx));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mContact;
	}

	/**
	 * Gathers every thread _id into a list and closes the cursor before deleting anything, then
	 * deletes each thread through its own item URI, e.g. id 7 gives the threads URI plus "/7". An
	 * exception stops the loop, and threads deleted before it stay deleted.
	 */
	public static void deleteAllThreads(Context context) {
		try {
			ArrayList<String> ids = new ArrayList<String>(10);
			Cursor cursor = context.getContentResolver().query(
					ThreadsColumns.CONTENT_URI, new String[] { "_id" }, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ids.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
			for (String id : ids) {
				Uri limitUri = Uri.parse(ThreadsColumns.CONTENT_URI.toString() + "/" + id);
				context.getContentResolver().delete(limitUri, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties a thread without removing it: messages of the thread go first, then their parts, and
	 * the threads row is left in place. If the first delete throws, the second is skipped.
	 */
	public static void refresh(Context context,String id) {
		try {
			context.getContentResolver().delete(MessageColumns.CONTENT_URI, "thread_id=?", new String[]{id});
			context.getContentResolver().delete(PartColumns.CONTENT_URI, "thread_id=?", new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes one thread by appending "/" and the id to the threads URI, with no selection; a
	 * failure is printed, not rethrown.
	 */
	public static void deleteThread(Context context,String id) {
		try {
			Uri limitUri = Uri.parse(ThreadsColumns.CONTENT_URI.toString()+"/"+id);
			context.getContentResolver().delete(limitUri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the provider for the aggregate sum(unread) over all threads, which comes back as a
	 * single row; 0 is returned when there is no row or any exception occurs, and the finally
	 * block still closes the cursor after the early return.
	 */
	public static int getUnreadCount(Context context) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver()
					.query(ThreadsColumns.CONTENT_URI, new String[] {"sum(unread)"},
							null, null, null);
			if (cursor.moveToFirst() && cursor.getCount() > 0) {
				count = cursor.getInt(0);
				return count;
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}
	
	/**
	 * Same column mapping as getContact, but every user row of the thread becomes a Contact; the
	 * list is empty when the thread has no users or the query fails.
	 */
	public static ArrayList<Contact> getContacts(Context context, String threadid){
		ArrayList<Contact> results = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ThreadUserColumns.CONTENT_URI, null, "thread_id = ?" , new String[]{threadid}, null);
			int name_Idx = cursor.getColumnIndex("name");
			int msidn_Idx = cursor.getColumnIndex("msidn");
			int pinyin_Idx = cursor.getColumnIndex("pinyin");
			int py_Idx = cursor.getColumnIndex("py");				
			int uid_Idx = cursor.getColumnIndex("uid");
			int sign_Idx = cursor.getColumnIndex("sign");
			int head_Idx = cursor.getColumnIndex("head");
			int md5_Idx = cursor.getColumnIndex("md5");
			int nike_Idx = cursor.getColumnIndex("nike");
			int headurl_Idx = cursor.getColumnIndex("headurl");
			int sex_Idx = cursor.getColumnIndex("sex");
			int bday_Idx = cursor.getColumnIndex("bday");
			int identity_Idx = cursor.getColumnIndex("identity");
			int level_Idx = cursor.getColumnIndex("level");
			int qq_Idx = cursor.getColumnIndex("qq");
			int email_Idx = cursor.getColumnIndex("email");
			int ww_Idx = cursor.getColumnIndex("ww");
			int wb_Idx = cursor.getColumnIndex("wb");
			int flag_Idx = cursor.getColumnIndex("flag");
			int new_Idx = cursor.getColumnIndex("new");
			int cgroup_Idx = cursor.getColumnIndex("cgroup");
			int source_Idx = cursor.getColumnIndex("source");
			int region_Idx = cursor.getColumnIndex("region");
			int comment_Idx = cursor.getColumnIndex("comment");
			int headsrc_Idx = cursor.getColumnIndex("headsrc");
			if (cursor.moveToFirst()) {
				do{
					Contact mContact = new Contact();
					mContact.setName(cursor.getString(name_Idx));
					mContact.setPinyin(cursor.getString(pinyin_Idx));
					mContact.setPy(cursor.getString(py_Idx));
					mContact.setUid(cursor.getString(uid_Idx));
					mContact.setMsidn(cursor.getString(msidn_Idx));
					mContact.setNick(cursor.getString(nike_Idx));
					mContact.setSign(cursor.getString(sign_Idx));
					mContact.setHead(cursor.getString(head_Idx));
					mContact.setHeadUrl(cursor.getString(headurl_Idx));
					mContact.setSex(cursor.getString(sex_Idx));
					mContact.setBirthday(cursor.getString(bday_Idx));
					mContact.setIdentity(cursor.getString(identity_Idx));
					mContact.setLevel(cursor.getString(level_Idx));
					mContact.setQq(cursor.getString(qq_Idx));
					mContact.setEmail(cursor.getString(email_Idx));
					mContact.setWw(cursor.getString(ww_Idx));
					mContact.setWb(cursor.getString(wb_Idx));
					mContact.setFlag(cursor.getString(flag_Idx));
					mContact.setNew(cursor.getString(new_Idx));
					mContact.setGroup(cursor.getString(cgroup_Idx));
					mContact.setSource(cursor.getString(source_Idx));
					mContact.setRegion(cursor.getString(region_Idx));
					mContact.setComment(cursor.getString(comment_Idx));
					mContact.setHeadSrc(cursor.getString(headsrc_Idx));
					results.add(mContact);
				}while(cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}
	
	/**
	 * No sort order is given, so messages come back in whatever order the provider returns them.
	 */
	public static ArrayList<ChatRow> getChatItems(Context context, String threadid) {
		return queryMessages(context, "thread_id = ?", new String[]{threadid});
	}
	
	/**
	 * Selects threads whose unread value is not "0" and reports true only when more than one such
	 * thread exists: threads with 3 and 1 unread give a count of 2 and true, a single unread
	 * thread gives false. Errors yield false.
	 */
	public static boolean hasMultipleUnread(Context context){
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver()
					.query(ThreadsColumns.CONTENT_URI, new String[] {"unread"},
							"unread<>?", new String[] {"0"}, null);
			if (cursor.moveToFirst()) {
				if(cursor.getCount()>1)return true;
			}
		} catch (Exception e) {
			return false;
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	// returns the first thread with this user that has no room set, or ""
	public static String getThreadId(Context context, String uid){
		String mListThreadID = "";
		// The group by clause is placed inside the selection string, so the provider returns one
		// row per thread the uid belongs to; only column 1, the thread_id, is kept. Nothing here
		// catches exceptions, so query failures reach the caller.
		Cursor c = context.getContentResolver().query(ThreadUserColumns.CONTENT_URI_2, new String[]{"count(_id)","thread_id"}, "uid=? group by thread_id ", new String[]{uid}, null);
		int msize = c.getCount();
		// Sized from getCount so the do-while fills exactly one slot per row.
		String[] mlist = new String[msize];
		if (c.moveToFirst()) {
			int i = 0;
			do {
				mlist[i] = c.getString(1);
				i++;
			} while (c.moveToNext());
		}
		if(c != null) {
			c.close();
		}
		// Threads are checked in the order the first query returned them; a room that is null,
		// empty or only whitespace, such as "  ", counts as unset and ends the search with that
		// thread id.
		for(int i=0;i<msize;i++) {
			Cursor cursor = context.getContentResolver().query(ThreadsColumns.CONTENT_URI, null,"_id=?", new String[]{mlist[i]} , null);
			try {
				if (cursor.moveToFirst()) {
					do {
						String room = cursor.getString(cursor.getColumnIndex("room"));
						if(room==null || "".equals(room.trim())){
							return mlist[i];
						}
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}
		return mListThreadID;
	}
	
	/**
	 * Writes read as the string "1" for the message row with this _id; no row changes when the id
	 * is unknown, and exceptions are not caught.
	 */
	public static void setMarked(Context context, String id) {
		ContentValues values = new ContentValues();
		values.put("read", "1");
		String where = "_id=?";
		context.getContentResolver().update(MessageColumns.CONTENT_URI,
				values, where, new String[]{id});
	}
	
	/**
	 * True only when the row exists and its read column reads as the integer 1; a missing row
	 * gives false. The cursor is closed in finally even after a return.
	 */
	public static boolean isMarked(Context context, String id) {
		Cursor cursor = context.getContentResolver().query(
				MessageColumns.CONTENT_URI, new String[]{"read"} , "_id=?", new String[]{id}, null);
		try {
			if (cursor.moveToNext() && cursor.getInt(cursor.getColumnIndex("read")) == 1) {
				return true;
			}
			return false;
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Returns the room column of the thread as stored, which may be null; "" means no such thread
	 * or a failed query.
	 */
	public static String getRoom(Context context, String id) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ThreadsColumns.CONTENT_URI, null,"_id=?", new String[]{id} , null);
			if (cursor.moveToFirst() && cursor.getCount() > 0) {
				return cursor.getString(cursor.getColumnIndex("room"));
			}
		} catch (Exception e) {
			return "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * The group id (room) messages of a thread go to; "" for a one-to-one thread, which has no
	 * room.
	 */
	public static String getPeerId(Context context, String threadId) {
		String room = getRoom(context, threadId);
		// getRoom returns null when the thread's room column holds no value, so null is folded
		// into "" here as well.
		return room == null ? "" : room;
	}
}
