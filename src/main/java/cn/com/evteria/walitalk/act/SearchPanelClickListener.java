/*
 * Click handler that tells the held handler's search component to start a search, passing false,
 * whenever the view is tapped.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class SearchPanelClickListener implements View.OnClickListener {

	final SearchHandler searchPanel;

	SearchPanelClickListener(SearchHandler searchHandler) {
		this.searchPanel = searchHandler;
	}

	@Override
	public void onClick(View v) {
		// 搜索
		searchPanel.search.startSearch(false);
	}

}
