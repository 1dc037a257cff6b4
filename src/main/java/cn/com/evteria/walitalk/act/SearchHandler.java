/*
 * Handles SActSearch UI messages: 1000 adds a loaded page of results and rebuilds the list footer,
 * 1003 shows a sending progress dialog or reuses it, 1005 hides that dialog, and 1006 refreshes
 * the list adapter. Messages are dropped once the activity is finishing. pendingRefresh, which the
 * scroll listener reads, stops further page loads.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import cn.com.evteria.walitalk.R;

class SearchHandler extends Handler {
    
    final SActSearch search;
    
    SearchHandler(SActSearch param) {
        super();
        search = param;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (search.isFinishing()) {
            return;
        }

        if (msg.what == 1000) {
            search.finished = true;
            search.handler.removeMessages(1006);

            if (search.listView != null) {
                ArrayList loaded = null;
                if (msg.obj != null) {
                    loaded = (ArrayList) msg.obj;
                    // An empty page stops paging: pendingRefresh is set, the list is left as it
                    // is, and page does not advance.
                    if (loaded.size() == 0) {
                        search.finished = false;
                        search.pendingRefresh = true;
                        return;
                    }
                    search.results.addAll(loaded);
                    // When the total held reaches resultCount, pendingRefresh also stops paging;
                    // page still advances for the page just added.
                    if (search.resultCount == search.results.size()) {
                        search.finished = false;
                        search.pendingRefresh = true;
                    }
                    search.page++;
                }

                search.listView.setContacts(search.results, false);

                // The get-more footer shows only after a real page and only while fewer than
                // resultCount results are held. For example, resultCount 50 with 20 held keeps the
                // footer, and 50 held removes it.
                if (loaded != null && search.resultCount > search.results.size()) {
                    search.listView.removeFooter();
                    String textString = "获取更多...";
                    search.listView.addFooterText(textString, false, new SearchPanelClickListener(this));
                } else {
                    search.listView.removeFooter();
                }

                search.listView.setAdapterType(2);
                search.listView.getContactListAdapter().notifyDataSetChanged();
                // Scrolls to the first row of the new page. With 20 earlier results and 10 loaded,
                // 30 minus 10 selects index 20.
                if (loaded != null) {
                    search.listView.setSelection(search.results.size()
                                                    - loaded.size());
                }
            }
            
            search.finished = false;
            
        } else if (1003 == msg.what) {
            if (search.progressDialog == null) {
                search.progressDialog = ProgressDialog.show(search, null, search
                    .getResources().getString(R.string.msg_sending), false, true,
                    new CancelListener(this));
            } else {
                search.progressDialog.setMessage(search.getResources().getString(
                    R.string.msg_sending));
                search.progressDialog.show();
            }
            
        } else if (1005 == msg.what) {
            if (search.progressDialog != null && search.progressDialog.isShowing()) {
                search.progressDialog.dismiss();
            }
            
        } else if (1006 == msg.what) {
            if (!search.finished && search.listView != null) {
                try {
                    search.listView.getContactListAdapter().notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }
}
