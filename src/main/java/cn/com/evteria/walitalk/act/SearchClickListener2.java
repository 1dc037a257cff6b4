package cn.com.evteria.walitalk.act;

import android.view.View;

class SearchClickListener2 implements View.OnClickListener {

	final SearchHandler searchPanel;

	SearchClickListener2(SearchHandler searchHandler) {
		this.searchPanel = searchHandler;
	}

	@Override
	public void onClick(View v) {
		// 搜索
		searchPanel.search.startSearch(false);
	}

}
