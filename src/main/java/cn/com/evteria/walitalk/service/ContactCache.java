/*
 * Keeps an in-memory list of contact records, filled once from the contact provider at
 * construction and looked up by uid. addContact puts new records in the list without a row id.
 * refreshContacts later writes every cached record back, inserting the rowless ones and updating
 * the rest, and asks the service for missing vCards. Lookups and additions lock the cache, while
 * refresh locks it only to take a snapshot.
 */
package cn.com.evteria.walitalk.service;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.io.File;
import java.util.ArrayList;

public class ContactCache {
	private Context context;
	/**
	 * May hold several records with the same uid, since addContact does not check for one;
	 * findContact returns the earliest.
	 */
	private ArrayList<ContactRecord> contacts = new ArrayList<ContactRecord>(20);

	public ContactCache(Context context) {
		this.context = context;
		this.loadContacts();
	}

	private void loadContacts() {
		Cursor c = context.getContentResolver().query(
				WaliMessageProvider.ContactColumns.CONTENT_URI, null, null, null,
				null);

		// store cache
		if (c.moveToFirst()) {
			int idxId = c
					.getColumnIndex("_id");
			int idxUid = c
					.getColumnIndex("uid");
			int idxName = c
					.getColumnIndex("name");
			int idxNike = c
					.getColumnIndex("nike");
			int idxMsidn = c
					.getColumnIndex("msidn");
			int idxSign = c
					.getColumnIndex("sign");
			int idxHead = c
					.getColumnIndex("head");
			int idxSex = c
					.getColumnIndex("sex");
			int idxBirthday = c
					.getColumnIndex("bday");
			int idxIdentity = c
					.getColumnIndex("identity");
			int idxLevel = c
					.getColumnIndex("level");
			int idxCgroup = c
					.getColumnIndex("cgroup");
			int idxSource = c
					.getColumnIndex("source");
			int idxEmail = c
					.getColumnIndex("email");
			int idxVcard = c
					.getColumnIndex("vcard");
			int idxFlag = c
					.getColumnIndex("flag");
			int idxRequest = c
					.getColumnIndex("request");
			int idxMd5 = c
					.getColumnIndex("md5");
			int idxRegion = c
					.getColumnIndex("region");
			int idxSchool = c
					.getColumnIndex("school");
			int idxCompany = c
					.getColumnIndex("company");
			int idxHobby = c
					.getColumnIndex("hobby");

			while (!c.isAfterLast()) {
				ContactRecord item = new ContactRecord();
				
				item.setRowId(c.getString(idxId));
				item.setUid(c.getString(idxUid));
				item.setName(c.getString(idxName));
				item.setNike(c.getString(idxNike));
				item.setMsidn(c.getString(idxMsidn));
				item.setSign(c.getString(idxSign));
				item.setHead(c.getString(idxHead));
				item.setSex(c.getString(idxSex));
				item.setBirthdayText(c.getString(idxBirthday));
				item.setIdentity(c.getString(idxIdentity));
				item.setLevel(c.getString(idxLevel));
				item.setCgroup(c.getString(idxCgroup));
				item.setSource(c.getString(idxSource));
				item.setEmail(c.getString(idxEmail));
				item.setVcard(c.getInt(idxVcard));
				item.setFlag(c.getInt(idxFlag));
				item.setRequest(c.getInt(idxRequest));
				item.setMd5(c.getString(idxMd5));
				item.setRegion(c.getString(idxRegion));
				item.setSchool(c.getString(idxSchool));
				item.setCompany(c.getString(idxCompany));
				item.setHobby(c.getString(idxHobby));
				
				// Cleared after the setters run, so a just-loaded record is marked as not changed.
				item.changed = false;
				
				contacts.add(item);

				c.moveToNext();
			}
		}

		c.close();
	}

	public synchronized ContactRecord findContact(final String uid) {
		// Scans a copy in list order and returns the first record whose uid equals the argument,
		// or null when none does.
		ContactRecord[] copy = contacts.toArray(new ContactRecord[0]);
		ContactRecord result = null;

		for (ContactRecord item : copy) {
			if (item.getUid().equals(uid)) {
				result = item;
				break;
			}
		}

		return result;
	}

	public synchronized void clear() {
		contacts.clear();
	}

	public synchronized void addContact(final String uid, final String msidn,
			final String md5, final String nike, final String source,
			final String cgroup) {
		// The record has no row id, which makes refreshContacts insert it rather than update it.
		ContactRecord item = new ContactRecord();

		item.setUid(uid);
		item.setMsidn(msidn);
		item.setMd5(md5);
		item.setNike(nike);
		item.setSource(source);
		item.setCgroup(cgroup);

		contacts.add(item);
	}

	public void refreshContacts() {
		ContactRecord[] copy;
		synchronized (this) {
			// Only the snapshot is taken under the lock, so the database writes and vCard requests
			// below do not block lookups.
			copy = contacts.toArray(new ContactRecord[0]);
		}
		for (int i = 0; i < copy.length; i++) {
			ContactRecord contact = copy[i];

			if (TextUtils.isEmpty(contact.getRowId())) {
				contact.save(context);
				TalkService.getInstance().fetchVcard(contact.getUid());
			} else {
				boolean resetHead = false;
				// A head path whose file no longer exists counts as a lost avatar and triggers a
				// new vCard fetch, as does vcard=0.
				if (contact.getHead() != null && !new File(contact.getHead()).exists())
					resetHead = true;

				if (contact.getVcard() == 0 || resetHead) {
					TalkService.getInstance().fetchVcard(contact.getUid());
				}

				contact.update(context);
			}
		}
	}
}
