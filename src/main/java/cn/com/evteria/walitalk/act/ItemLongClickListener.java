/*
 * Forwards a contact item selection from the custom list view to the conversation list activity,
 * which shows that item's menu.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

import cn.com.evteria.walitalk.compenents.list.SContactsListItem;
import cn.com.evteria.walitalk.compenents.list.SListView;

class ItemLongClickListener implements SListView.ContactItemSelectListener {
	final SActTalkList list;

	ItemLongClickListener(SActTalkList list) {
		this.list = list;
	}
	public void onContactSelected(SContactsListItem v) {
		list.showItemMenu(v);
	}
}
