/*
 * Shows a gender picker over the advanced search screen on click, and GenderItemClickListener
 * writes the chosen label into the given text view.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

/**
 * 单击性别弹出列表条目
 */
class GenderClickListener implements View.OnClickListener {

	final TextView genderView;

	final SActAdvancedSearch searchActivity;

	String[] genderItems;

	GenderClickListener(SActAdvancedSearch search, TextView view) {
		this.searchActivity = search;
		this.genderView = view;

		// The male and female labels carry a leading space, and GenderItemClickListener compares
		// against these exact strings.
		genderItems = new String[] { " 男", " 女", "全部" };
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(searchActivity).setTitle("性别").setItems(
				genderItems, new GenderItemClickListener(this)).show();
	}
}
