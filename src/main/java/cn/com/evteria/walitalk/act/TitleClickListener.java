/*
 * Click handler that asks the conversation list activity to refresh its list.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
	final SActTalkList list;

	TitleClickListener(SActTalkList list) {
		this.list = list;
	}
	public void onClick(View v) {
		list.refreshList();
	}
}
