/*
 * Opens the contact card for a tapped note entry. It prefers the stored local contact with the
 * same UID and otherwise uses the entry built from the server reply.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;
import android.widget.AdapterView;

import cn.com.evteria.walitalk.act.vcard.VCardNavigator;
import unnamed.Contact;
import unnamed.ContactQueries;

class NoteItemClickListener implements AdapterView.OnItemClickListener
{
	final SActNote activity;
	
	NoteItemClickListener(SActNote note)
	{
		activity = note;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter is read at position - 1, so list position 1 gives adapter item 0.
		Contact item = (Contact) activity.adapter.getItem(position - 1);
		String uid = item.getUid();
		// A stored contact with this UID takes precedence over the entry built from the comment
		// list.
		Contact stored = ContactQueries.getContactByUid(activity, uid);
		if (stored != null)
		{
			VCardNavigator.start(activity, stored);
		} else
		{
			VCardNavigator.start(activity, item);
		}
	}
}
