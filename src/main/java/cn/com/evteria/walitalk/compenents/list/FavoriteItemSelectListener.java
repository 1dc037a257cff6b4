/*
 * On tap, passes the bound SFavoriteItem to the favorite list's itemButtonListener.onButtonClick.
 * The callback field is read through the adapter at click time.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class FavoriteItemSelectListener implements View.OnClickListener {
    final SFavoriteList.FavoriteAdapter adapter;
    final SFavoriteItem item;

    FavoriteItemSelectListener(SFavoriteList.FavoriteAdapter favoriteAdapter, SFavoriteItem sFavoriteItem) {
        this.adapter = favoriteAdapter;
        this.item = sFavoriteItem;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getListView().itemButtonListener.onButtonClick(this.item);
    }
}
