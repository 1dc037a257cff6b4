/*
 * When the list scrolls to its last item, calls startSearch(false) unless pendingRefresh shows
 * that paging has stopped.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.compenents.list.SListView;

class SearchRefreshListener implements SListView.ScrollEndListener {

    final SActSearch search;
    
    SearchRefreshListener(SActSearch param) {
        search = param;
    }

    @Override
    public void onScrollEnd(boolean last) {
        if (last && (!search.pendingRefresh)) {
            search.startSearch(false);
        }
    }
}
