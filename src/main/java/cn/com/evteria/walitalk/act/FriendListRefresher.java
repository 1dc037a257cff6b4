package cn.com.evteria.walitalk.act;

import unnamed.ContactQueries;

/**
 * Runnable that reloads the list with group 6 contacts.
 */
class FriendListRefresher implements Runnable
{
	final SearchHolder holder;
	
	FriendListRefresher(SearchHolder owner)
	{
		holder = owner;
	}


	@Override
	public void run()
	{
		// Runs only when the list exists and sex's value is 2; otherwise nothing is reloaded.
		if ((holder.activity.listView != null) && (holder.activity.sex.getValue() == 2))
		{
			holder.activity.backListener = ContactQueries.getContactsByGroups(holder.activity, new String[] { String.valueOf(6) });
			holder.activity.listView.setContacts(holder.activity.backListener, true);
			holder.activity.listView.getAdapter().notifyDataSetChanged();
		}
	}
}
