package cn.com.evteria.walitalk.act;

import android.view.View;

import cn.com.evteria.walitalk.compenents.list.SListView;

class ItemLongClickListener implements SListView.ItemActionListener {
	final SActTalkList list;

	ItemLongClickListener(SActTalkList list) {
		this.list = list;
	}
	/**
	 * Passes the pressed row's view on, so the menu acts on that row.
	 */
	public void onItemAction(View v) {
		list.showItemMenu(v);
	}
}
