/*
 * Static helpers that read a message content provider: they look up display names by md5 or msidn,
 * build Contact objects from the local contact table and the contact table, list system notices of
 * type 0 and 1, and count matching rows. Each method opens its own cursor and closes it before
 * returning, so calls can be made in any order. The only shared state is nameCache, which only
 * getNameByMd5 uses. The two notice lists call getContactByUid once per row, and getPendingTotal
 * adds getVoiceMessageCount to its own count.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.evteria.common.utils.Codec;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import cn.com.evteria.walitalk.service.TalkService;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactQueries {

	/**
	 * Process-wide memo from md5 to name that only getNameByMd5 fills. Nothing here clears or
	 * evicts it, so a name changed in the table after its first lookup keeps the cached value for
	 * the life of the process. The 100 is only the initial capacity and the map grows past it.
	 */
	private static HashMap<String, String> nameCache = new HashMap<String, String>(100);

	/**
	 * Gets the name column of the local contact whose md5 column equals the argument, checking
	 * nameCache before querying. A null or empty md5 returns "" without a query. A hit is cached,
	 * but a miss returns "" uncached, so an unknown md5 queries the provider on every call.
	 */
	public static String getNameByMd5(Context context, String md5) {
		if (TextUtils.isEmpty(md5))
			return "";

		String ret = nameCache.get(md5);
		if (ret != null) {
			return ret;
		}

		Cursor cursor = context.getContentResolver().query(
				WaliMessageProvider.LocalContactColumns.CONTENT_URI,
				new String[] { "name" }, "md5=?", new String[] { md5 }, null);
		// Only the first row is read if several rows share the md5.
		if (cursor.moveToFirst()) {
			ret = cursor.getString(0);
			nameCache.put(md5, ret);
		} else {
			ret = "";
		}

		if (cursor != null) {
			cursor.close();
		}

		return ret;
	}

	/**
	 * Looks up a local contact's name by msidn with no caching. The fixed label in ret is the
	 * result when no row matches and also when the query or cursor access throws, because the
	 * catch resets it to that label. The finally still closes any cursor that was opened.
	 */
	public static String getNameByMsidn(Context context, String msidn) {
		String ret = "好友";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					WaliMessageProvider.LocalContactColumns.CONTENT_URI,
					new String[] { "name" }, "msidn=?", new String[] { msidn },
					null);
			if (cursor.moveToFirst()) {
				ret = cursor.getString(0);
			}
		} catch (Exception ex) {
			ret = "好友";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Builds a fully populated Contact for one uid from the contact table, not the local contact
	 * table. A null uid returns null before any query, and a uid with no row also returns null.
	 */
	public static Contact getContactByUid(Context context, String uid) {
		if (uid == null) {
			return null;
		}

		Cursor cursor = context.getContentResolver().query(
				WaliMessageProvider.ContactColumns.CONTENT_URI, null, "uid=?",
				new String[] { uid }, null);

		// Indices are resolved once, before moving the cursor. The projection is null, so every
		// provider column is returned. getColumnIndex gives -1 for any name the table lacks.
		int nameIndex = cursor.getColumnIndex("name");
		int msidnIndex = cursor.getColumnIndex("msidn");

		int pinyinIndex = cursor.getColumnIndex("pinyin");
		int shortPinyinIndex = cursor.getColumnIndex("py");
		int uidIndex = cursor.getColumnIndex("uid");

		int signIndex = cursor.getColumnIndex("sign");
		int headIndex = cursor.getColumnIndex("head");
		int md5Index = cursor.getColumnIndex("md5");
		int nikeIndex = cursor.getColumnIndex("nike");
		int headUrlIndex = cursor.getColumnIndex("headurl");
		int genderIndex = cursor.getColumnIndex("sex");
		int birthdayIndex = cursor.getColumnIndex("bday");
		int identityIndex = cursor.getColumnIndex("identity");
		int levelIndex = cursor.getColumnIndex("level");
		int qqIndex = cursor.getColumnIndex("qq");
		int emailIndex = cursor.getColumnIndex("email");
		int wwIndex = cursor.getColumnIndex("ww");
		int wbIndex = cursor.getColumnIndex("wb");
		int flagIndex = cursor.getColumnIndex("flag");
		int newIndex = cursor.getColumnIndex("new");
		int groupIndex = cursor.getColumnIndex("cgroup");
		int sourceIndex = cursor.getColumnIndex("source");
		int regionIndex = cursor.getColumnIndex("region");
		int commentIndex = cursor.getColumnIndex("comment");
		int schoolIndex = cursor.getColumnIndex("school");
		int companyIndex = cursor.getColumnIndex("company");
		int hobbyIndex = cursor.getColumnIndex("hobby");

		int headsrcIndex = cursor.getColumnIndex("headsrc");

		// Only the first row is mapped, and further rows with the same uid are ignored. This
		// branch closes the cursor itself before returning, so the close below runs only when no
		// row matched.
		if (cursor.moveToFirst()) {
			Contact contact = new Contact();
			contact.setName(cursor.getString(nameIndex));
			contact.setPinyin(cursor.getString(pinyinIndex));
			contact.setShortPinyin(cursor.getString(shortPinyinIndex));
			contact.setUid(cursor.getString(uidIndex));
			contact.setMsidn(cursor.getString(msidnIndex));
			contact.setNickname(cursor.getString(nikeIndex));
			contact.setSign(cursor.getString(signIndex));
			contact.setHead(cursor.getString(headIndex));
			contact.setHeadUrl(cursor.getString(headUrlIndex));
			contact.setSex(cursor.getString(genderIndex));
			contact.setBirthday(cursor.getString(birthdayIndex));
			contact.setIdentity(cursor.getString(identityIndex));
			contact.setLevel(cursor.getString(levelIndex));
			contact.setQq(cursor.getString(qqIndex));
			contact.setEmail(cursor.getString(emailIndex));
			contact.setMd5(cursor.getString(md5Index));
			contact.setWw(cursor.getString(wwIndex));
			contact.setWb(cursor.getString(wbIndex));
			contact.setFlag(cursor.getString(flagIndex));
			contact.setNew(cursor.getString(newIndex));
			contact.setGroup(cursor.getString(groupIndex));
			contact.setSource(cursor.getString(sourceIndex));
			contact.setRegion(cursor.getString(regionIndex));
			contact.setComment(cursor.getString(commentIndex));
			contact.setSchool(cursor.getString(schoolIndex));
			contact.setCompany(cursor.getString(companyIndex));
			contact.setHobby(cursor.getString(hobbyIndex));

			contact.setHeadSource(cursor.getString(headsrcIndex));
			cursor.close();
			return contact;
		}
		if (cursor != null) {
			cursor.close();
		}
		return null;
	}

	/**
	 * Lists every row of the local contact table, sorted by name and then pinyin. Only eight
	 * columns are mapped, so the other Contact fields stay unset. A failure is printed and the
	 * rows collected before it are returned, so the result is never null but may be partial.
	 */
	public static ArrayList<Contact> getAllContacts(Context context) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = null;

		try {
			cursor = context
					.getContentResolver()
					.query(WaliMessageProvider.LocalContactColumns.CONTENT_URI,
							null, null, null, "name,pinyin");
			// Column indices are looked up only once at least one row exists. The do-while then
			// visits every row starting from the first.
			if (cursor.moveToFirst()) {
				int nameIndex = cursor.getColumnIndex("name");
				int msidnIndex = cursor.getColumnIndex("msidn");
				int pinyinIndex = cursor.getColumnIndex("pinyin");
				int shortPinyinIndex = cursor.getColumnIndex("py");
				int uidIndex = cursor.getColumnIndex("uid");
				int signIndex = cursor.getColumnIndex("sign");
				int headIndex = cursor.getColumnIndex("head");
				int md5Index = cursor.getColumnIndex("md5");

				do {
					Contact contact = new Contact();
					contact.setName(cursor.getString(nameIndex));
					contact.setMsidn(cursor.getString(msidnIndex));
					contact.setPinyin(cursor.getString(pinyinIndex));
					contact.setShortPinyin(cursor.getString(shortPinyinIndex));
					contact.setUid(cursor.getString(uidIndex));
					contact.setSign(cursor.getString(signIndex));
					contact.setHead(cursor.getString(headIndex));
					contact.setMd5(cursor.getString(md5Index));

					// The group is set to the fixed value "-1" for every local contact, not read
					// from a column.
					contact.setGroup("-1");

					// TextUtils.isEmpty is true for both null and "", so in effect a null sign
					// becomes "" and any other value is kept.
					if (TextUtils.isEmpty(contact.getSign())) {
						contact.setSign("");
					}

					contacts.add(contact);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contacts;
	}

	/**
	 * Returns the contacts whose flag is 1, in the provider's default order because the sort is
	 * null. Each row is mapped the same way getContactByUid maps its single row.
	 */
	public static ArrayList<Contact> getFriendContacts(Context context) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					WaliMessageProvider.ContactColumns.CONTENT_URI, null,
					"flag=1", null, null);

			int nameIndex = cursor.getColumnIndex("name");
			int msidnIndex = cursor.getColumnIndex("msidn");

			int pinyinIndex = cursor.getColumnIndex("pinyin");
			int shortPinyinIndex = cursor
					.getColumnIndex("py");
			int uidIndex = cursor.getColumnIndex("uid");

			int signIndex = cursor.getColumnIndex("sign");
			int headIndex = cursor.getColumnIndex("head");
			int md5Index = cursor.getColumnIndex("md5");
			int nikeIndex = cursor.getColumnIndex("nike");
			int headUrlIndex = cursor.getColumnIndex("headurl");
			int genderIndex = cursor.getColumnIndex("sex");
			int birthdayIndex = cursor.getColumnIndex("bday");
			int identityIndex = cursor.getColumnIndex("identity");
			int levelIndex = cursor.getColumnIndex("level");
			int qqIndex = cursor.getColumnIndex("qq");
			int emailIndex = cursor.getColumnIndex("email");
			int wwIndex = cursor.getColumnIndex("ww");
			int wbIndex = cursor.getColumnIndex("wb");
			int flagIndex = cursor.getColumnIndex("flag");
			int newIndex = cursor.getColumnIndex("new");
			int groupIndex = cursor.getColumnIndex("cgroup");
			int sourceIndex = cursor.getColumnIndex("source");
			int regionIndex = cursor.getColumnIndex("region");
			int commentIndex = cursor.getColumnIndex("comment");
			int schoolIndex = cursor.getColumnIndex("school");
			int companyIndex = cursor.getColumnIndex("company");
			int hobbyIndex = cursor.getColumnIndex("hobby");

			int headsrcIndex = cursor.getColumnIndex("headsrc");

			// A new cursor sits before its first row, so moveToNext on its own starts at row 0. An
			// empty result gives an empty list.
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.setName(cursor.getString(nameIndex));
				contact.setPinyin(cursor.getString(pinyinIndex));
				contact.setShortPinyin(cursor.getString(shortPinyinIndex));
				contact.setUid(cursor.getString(uidIndex));
				contact.setMsidn(cursor.getString(msidnIndex));
				contact.setNickname(cursor.getString(nikeIndex));
				contact.setSign(cursor.getString(signIndex));
				contact.setHead(cursor.getString(headIndex));
				contact.setHeadUrl(cursor.getString(headUrlIndex));
				contact.setSex(cursor.getString(genderIndex));
				contact.setBirthday(cursor.getString(birthdayIndex));
				contact.setIdentity(cursor.getString(identityIndex));
				contact.setLevel(cursor.getString(levelIndex));
				contact.setQq(cursor.getString(qqIndex));
				contact.setEmail(cursor.getString(emailIndex));
				contact.setMd5(cursor.getString(md5Index));
				contact.setWw(cursor.getString(wwIndex));
				contact.setWb(cursor.getString(wbIndex));
				contact.setFlag(cursor.getString(flagIndex));
				contact.setNew(cursor.getString(newIndex));
				contact.setGroup(cursor.getString(groupIndex));
				contact.setSource(cursor.getString(sourceIndex));
				contact.setRegion(cursor.getString(regionIndex));
				contact.setComment(cursor.getString(commentIndex));
				contact.setSchool(cursor.getString(schoolIndex));
				contact.setCompany(cursor.getString(companyIndex));
				contact.setHobby(cursor.getString(hobbyIndex));

				contact.setHeadSource(cursor.getString(headsrcIndex));
				contacts.add(contact);
			}
		} catch (Exception ex) {
			// The exception is printed and swallowed, so the contacts added before the failure are
			// still returned.
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

	/**
	 * Selects rows with flag=0 and request=1. getRequestCount and getPendingTotal count the same
	 * selection, so if one selection string changes, the others must change with it or the counts
	 * will disagree with this list.
	 */
	public static ArrayList<Contact> getRequestContacts(Context context) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			cursor = context
					.getContentResolver()
					.query(WaliMessageProvider.ContactColumns.CONTENT_URI,
							null,
							"flag=0 and request=1 ", null, null);
			int nameIndex = cursor
					.getColumnIndex("name");
			int msidnIndex = cursor
					.getColumnIndex("msidn");

			int pinyinIndex = cursor
					.getColumnIndex("pinyin");
			int shortPinyinIndex = cursor
					.getColumnIndex("py");
			int uidIndex = cursor
					.getColumnIndex("uid");

			int signIndex = cursor
					.getColumnIndex("sign");
			int headIndex = cursor
					.getColumnIndex("head");
			int md5Index = cursor
					.getColumnIndex("md5");
			int nikeIndex = cursor
					.getColumnIndex("nike");
			int headUrlIndex = cursor
					.getColumnIndex("headurl");
			int genderIndex = cursor
					.getColumnIndex("sex");
			int birthdayIndex = cursor
					.getColumnIndex("bday");
			int identityIndex = cursor
					.getColumnIndex("identity");
			int levelIndex = cursor
					.getColumnIndex("level");
			int qqIndex = cursor
					.getColumnIndex("qq");
			int emailIndex = cursor
					.getColumnIndex("email");
			int wwIndex = cursor
					.getColumnIndex("ww");
			int wbIndex = cursor
					.getColumnIndex("wb");
			int flagIndex = cursor
					.getColumnIndex("flag");
			int newIndex = cursor
					.getColumnIndex("new");
			int groupIndex = cursor
					.getColumnIndex("cgroup");
			int sourceIndex = cursor
					.getColumnIndex("source");
			int regionIndex = cursor
					.getColumnIndex("region");
			int commentIndex = cursor
					.getColumnIndex("comment");
			int schoolIndex = cursor
					.getColumnIndex("school");
			int companyIndex = cursor
					.getColumnIndex("company");
			int hobbyIndex = cursor
					.getColumnIndex("hobby");

			int headsrcIndex = cursor
					.getColumnIndex("headsrc");

			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.setName(cursor.getString(nameIndex));
				contact.setPinyin(cursor.getString(pinyinIndex));
				contact.setShortPinyin(cursor.getString(shortPinyinIndex));
				contact.setUid(cursor.getString(uidIndex));
				contact.setMsidn(cursor.getString(msidnIndex));
				contact.setNickname(cursor.getString(nikeIndex));
				contact.setSign(cursor.getString(signIndex));
				contact.setHead(cursor.getString(headIndex));
				contact.setHeadUrl(cursor.getString(headUrlIndex));
				contact.setSex(cursor.getString(genderIndex));
				contact.setBirthday(cursor.getString(birthdayIndex));
				contact.setIdentity(cursor.getString(identityIndex));
				contact.setLevel(cursor.getString(levelIndex));
				contact.setQq(cursor.getString(qqIndex));
				contact.setEmail(cursor.getString(emailIndex));
				contact.setMd5(cursor.getString(md5Index));
				contact.setWw(cursor.getString(wwIndex));
				contact.setWb(cursor.getString(wbIndex));
				contact.setFlag(cursor.getString(flagIndex));
				contact.setNew(cursor.getString(newIndex));
				contact.setGroup(cursor.getString(groupIndex));
				contact.setSource(cursor.getString(sourceIndex));
				contact.setRegion(cursor.getString(regionIndex));
				contact.setComment(cursor.getString(commentIndex));
				contact.setSchool(cursor.getString(schoolIndex));
				contact.setCompany(cursor.getString(companyIndex));
				contact.setHobby(cursor.getString(hobbyIndex));

				contact.setHeadSource(cursor.getString(headsrcIndex));
				contacts.add(contact);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return contacts;
	}

	/**
	 * Lists type-0 rows of the system table. Each row costs one extra query through
	 * getContactByUid, so the work grows with the row count. When no contact has that uid, a new
	 * Contact carrying only the fixed notice label as nickname stands in, and its uid stays unset.
	 */
	public static ArrayList<Contact> getTextMessageNotices(Context context) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					WaliMessageProvider.SystemColumns.CONTENT_URI, null,
					"type=0", null, null);
			int contentIndex = cursor
					.getColumnIndex("content");
			int uidIndex = cursor
					.getColumnIndex("uid");

			while (cursor.moveToNext()) {
				Contact contact = getContactByUid(context,
						cursor.getString(uidIndex));
				if (contact == null) {
					contact = new Contact();
					contact.setNickname("星河通讯提醒您:");
				}
				// Content is passed through the talk service's stripPrivateUse before it is
				// stored, unlike the voice notice list, which stores its content as read.
				contact.setContent(TalkService.getInstance().stripPrivateUse(
						cursor.getString(contentIndex)));
				contacts.add(contact);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return contacts;
	}

	/**
	 * Lists type-1 rows of the system table, with the same per-row contact lookup as the text
	 * notices. It differs in three ways: the fallback Contact keeps the row's uid, the content is
	 * stored unchanged, and the data1 column is stored through setData.
	 */
	public static ArrayList<Contact> getVoiceMessageNotices(Context context) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					WaliMessageProvider.SystemColumns.CONTENT_URI, null,
					"type=1", null, null);
			int contentIndex = cursor
					.getColumnIndex("content");
			int uidIndex = cursor
					.getColumnIndex("uid");
			int resourceIndex = cursor
					.getColumnIndex("data1");

			while (cursor.moveToNext()) {
				Contact contact = getContactByUid(context,
						cursor.getString(uidIndex));
				if (contact == null) {
					contact = new Contact();
					contact.setNickname("星河通讯提醒您:");
					contact.setUid(cursor.getString(uidIndex));
				}
				contact.setContent(cursor.getString(contentIndex));
				contact.setData(cursor.getString(resourceIndex));
				contacts.add(contact);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return contacts;
	}

	// pending friend requests plus voice message notices
	public static int getPendingTotal(Context context) {
		// A failure in the first query counts as 0, but getVoiceMessageCount is still added. For
		// example, 2 matching request rows and 3 type-1 notices give 5.
		int count = 0;
		Cursor cursor = null;
		try {
			// A count(*) projection makes the provider return one row with one integer column,
			// which getInt(0) reads.
			cursor = context.getContentResolver().query(
					WaliMessageProvider.ContactColumns.CONTENT_URI,
					new String[] { "count(*)" },
					"flag=0 and request=1", null, null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception ex) {
			count = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count + getVoiceMessageCount(context);
	}

	/**
	 * Counts the same selection that getRequestContacts lists. An exception returns 0 from the
	 * catch, and the finally still closes the cursor.
	 */
	public static int getRequestCount(Context context) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					WaliMessageProvider.ContactColumns.CONTENT_URI,
					new String[] { "count(*)" },
					"flag=0 and request=1", null, null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception ex) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Counts the type-1 system rows that getVoiceMessageNotices lists. Any exception gives 0.
	 */
	public static int getVoiceMessageCount(Context context) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					WaliMessageProvider.SystemColumns.CONTENT_URI,
					new String[] { "count(*)" },
					"type=1", null, null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception ex) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Counts the type-0 system rows that getTextMessageNotices lists. Any exception gives 0.
	 */
	public static int getTextMessageCount(Context context) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					WaliMessageProvider.SystemColumns.CONTENT_URI,
					new String[] { "count(*)" },
					"type=0", null, null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception ex) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Returns contacts with flag=0 whose cgroup equals any of the given groups, sorted by nike and
	 * then pinyin. An empty array returns null rather than an empty list. A null array throws at
	 * groups.length, which is outside the try, so the caller receives the exception.
	 */
	public static ArrayList<Contact> getContactsByGroups(Context context,
			String[] groups) {
		if (groups.length == 0) {
			return null;
		}
		// Builds one cgroup=? placeholder per group, joined by " or " and wrapped in parentheses.
		// For {"a","b"} the selection becomes "flag=0 and (cgroup=? or cgroup=?)" with arguments a
		// and b. The parentheses matter because AND binds tighter than OR, and without them flag=0
		// would constrain only the first group.
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		// " or " is appended after every placeholder except the last, so a single group yields
		// "(cgroup=?)".
		for (int i = 0; i < groups.length; i++) {
			sb.append("cgroup=?");
			if (i < groups.length - 1) {
				sb.append(" or ");
			}
		}
		sb.append(")");

		Cursor cursor = null;
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		try {
			cursor = context.getContentResolver().query(
					WaliMessageProvider.ContactColumns.CONTENT_URI, null,
					"flag=0 and " + sb.toString(), groups, "nike,pinyin");
			
			int nameIndex = cursor
					.getColumnIndex("name");
			int msidnIndex = cursor
					.getColumnIndex("msidn");

			int pinyinIndex = cursor
					.getColumnIndex("pinyin");
			int shortPinyinIndex = cursor
					.getColumnIndex("py");
			int uidIndex = cursor
					.getColumnIndex("uid");

			int signIndex = cursor
					.getColumnIndex("sign");
			int headIndex = cursor
					.getColumnIndex("head");
			int md5Index = cursor
					.getColumnIndex("md5");
			int nikeIndex = cursor
					.getColumnIndex("nike");
			int headUrlIndex = cursor
					.getColumnIndex("headurl");
			int genderIndex = cursor
					.getColumnIndex("sex");
			int birthdayIndex = cursor
					.getColumnIndex("bday");
			int identityIndex = cursor
					.getColumnIndex("identity");
			int levelIndex = cursor
					.getColumnIndex("level");
			int qqIndex = cursor
					.getColumnIndex("qq");
			int emailIndex = cursor
					.getColumnIndex("email");
			int wwIndex = cursor
					.getColumnIndex("ww");
			int wbIndex = cursor
					.getColumnIndex("wb");
			int flagIndex = cursor
					.getColumnIndex("flag");
			int newIndex = cursor
					.getColumnIndex("new");
			int groupIndex = cursor
					.getColumnIndex("cgroup");
			int sourceIndex = cursor
					.getColumnIndex("source");
			int regionIndex = cursor
					.getColumnIndex("region");
			int commentIndex = cursor
					.getColumnIndex("comment");
			int schoolIndex = cursor
					.getColumnIndex("school");
			int companyIndex = cursor
					.getColumnIndex("company");
			int hobbyIndex = cursor
					.getColumnIndex("hobby");

			int headsrcIndex = cursor
					.getColumnIndex("headsrc");

			// Only this method reads the recommand column.
			int recommandIndex = cursor.getColumnIndex("recommand");

			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.setName(cursor.getString(nameIndex));
				contact.setPinyin(cursor.getString(pinyinIndex));
				contact.setShortPinyin(cursor.getString(shortPinyinIndex));
				contact.setUid(cursor.getString(uidIndex));
				contact.setMsidn(cursor.getString(msidnIndex));
				contact.setNickname(cursor.getString(nikeIndex));
				contact.setSign(cursor.getString(signIndex));
				contact.setHead(cursor.getString(headIndex));
				contact.setHeadUrl(cursor.getString(headUrlIndex));
				contact.setSex(cursor.getString(genderIndex));
				contact.setBirthday(cursor.getString(birthdayIndex));
				contact.setIdentity(cursor.getString(identityIndex));
				contact.setLevel(cursor.getString(levelIndex));
				contact.setQq(cursor.getString(qqIndex));
				contact.setEmail(cursor.getString(emailIndex));
				contact.setMd5(cursor.getString(md5Index));
				contact.setWw(cursor.getString(wwIndex));
				contact.setWb(cursor.getString(wbIndex));
				contact.setFlag(cursor.getString(flagIndex));
				contact.setNew(cursor.getString(newIndex));
				contact.setGroup(cursor.getString(groupIndex));
				contact.setSource(cursor.getString(sourceIndex));
				contact.setRegion(cursor.getString(regionIndex));
				contact.setComment(cursor.getString(commentIndex));
				contact.setSchool(cursor.getString(schoolIndex));
				contact.setCompany(cursor.getString(companyIndex));
				contact.setHobby(cursor.getString(hobbyIndex));

				contact.setHeadSource(cursor.getString(headsrcIndex));

				// for recommand
				String recommandReason = cursor.getString(recommandIndex);
				// A null value leaves the recommend reason unset. Otherwise the stored string goes
				// through Codec.decode and the bytes are read as UTF-8. If decoding throws, the
				// catch ends the loop, and only the contacts added before that row are returned.
				if (recommandReason != null) {
					recommandReason = new String(
							Codec.decode(cursor.getString(recommandIndex)), "UTF-8");
					contact.setRecommendReason(recommandReason);
				}

				contacts.add(contact);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// The list can be partial if a row failed to map, but it is never null once the groups
		// array is non-empty.
		return contacts;
	}
}
