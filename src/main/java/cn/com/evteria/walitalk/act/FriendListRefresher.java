/*
 * Reloads the favourites, contacts in group 6, into the friend screen's contact list and refreshes
 * its adapter.
 */
package cn.com.evteria.walitalk.act;

import unnamed.ContactQueries;

class FriendListRefresher implements Runnable
{
	final FriendHandler holder;
	
	FriendListRefresher(FriendHandler owner)
	{
		holder = owner;
	}


	@Override
	public void run()
	{
		// This does nothing unless the list exists and tab index 2 is selected, so other tabs keep
		// their contents.
		if ((holder.friend.contactList != null) && (holder.friend.tabBar.getSelectedIndex() == 2))
		{
			holder.friend.favoriteList = ContactQueries.getContactsByGroups(holder.friend, new String[] { String.valueOf(6) });
			holder.friend.contactList.setContacts(holder.friend.favoriteList, true);
			holder.friend.contactList.getContactListAdapter().notifyDataSetChanged();
		}
	}
}
