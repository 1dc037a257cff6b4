/*
 * On tap, passes the bound SFavoriteItem to the favorite list's itemActionListener.onItemAction.
 * The list is reached through the adapter's getListView when the click happens.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class FavoriteItemOpenListener implements View.OnClickListener {
    final SFavoriteList.FavoriteAdapter adapter;
    final SFavoriteItem item;

    FavoriteItemOpenListener(SFavoriteList.FavoriteAdapter favoriteAdapter, SFavoriteItem sFavoriteItem) {
        this.adapter = favoriteAdapter;
        this.item = sFavoriteItem;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getListView().itemActionListener.onItemAction(this.item);
    }
}
