/*
 * Shows an online status picker (online, offline, all) over the advanced search screen on click,
 * and ChoiceItemClickListener gets this holder to handle the chosen item.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

/**
 * 点击在线状态弹出对话框
 */
class OnlineStatusClickListener implements View.OnClickListener {

	String[] statusItems;

	final TextView statusView;

	final SActAdvancedSearch searchActivity;

	OnlineStatusClickListener(SActAdvancedSearch search, TextView view) {
		this.searchActivity = search;
		this.statusView = view;

		statusItems = new String[] { "在线", "离线", "全部" };
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(searchActivity).setTitle("在线状态")
				.setItems(statusItems, new ChoiceItemClickListener(this)).show();
	}
}
