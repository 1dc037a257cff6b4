/*
 * Clears the text of the given SSearchBar's searchInput field whenever the view this listener is
 * attached to is clicked.
 */
package cn.com.evteria.walitalk.compenents;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
    final SSearchBar searchBar;

    ClearTextListener(SSearchBar searchBar) {
        super();
        this.searchBar = searchBar;
    }

    @Override
    public void onClick(View v) {
        this.searchBar.searchInput.setText("");
    }
}
