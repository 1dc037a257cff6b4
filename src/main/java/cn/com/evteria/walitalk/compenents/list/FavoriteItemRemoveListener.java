/*
 * On tap, passes the bound SFavoriteItem to the favorite list's itemClickListener.onItemClick. The
 * callback field is read through the adapter at click time.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class FavoriteItemRemoveListener implements View.OnClickListener {
    final SFavoriteList.FavoriteAdapter adapter;
    final SFavoriteItem item;

    FavoriteItemRemoveListener(SFavoriteList.FavoriteAdapter favoriteAdapter, SFavoriteItem sFavoriteItem) {
        this.adapter = favoriteAdapter;
        this.item = sFavoriteItem;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getListView().itemClickListener.onItemClick(this.item);
    }
}
