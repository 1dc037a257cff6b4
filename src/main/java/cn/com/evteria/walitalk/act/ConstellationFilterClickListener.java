package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class ConstellationFilterClickListener implements View.OnClickListener {

	final SActAdvancedSearch searchActivity;

	final TextView targetView;

	String[] options;

	ConstellationFilterClickListener(SActAdvancedSearch search, TextView view) {
		this.searchActivity = search;
		this.targetView = view;

		options = new String[] { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
				"处女座", "天秤座", "天蝎座", "射手座", "全部" };
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(searchActivity).setTitle("星座").setItems(
				options, new ChoiceClickListener(this)).show();
	}
}
