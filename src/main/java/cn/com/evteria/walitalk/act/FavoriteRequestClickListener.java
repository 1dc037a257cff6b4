/*
 * Dialog button handler that declines or dismisses a favorite-list request item. The item's remark
 * is used as the uid in both provider calls. Which table changes depends on the owner's pendingId.
 */
package cn.com.evteria.walitalk.act;

import android.content.ContentValues;
import android.content.DialogInterface;

import cn.com.evteria.walitalk.compenents.list.SFavoriteItem;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;

class FavoriteRequestClickListener implements DialogInterface.OnClickListener {
	final SActFavorite favorite;
	final SFavoriteItem item;
	
	FavoriteRequestClickListener(SActFavorite favorite, SFavoriteItem item) {
		this.favorite = favorite;
		this.item = item;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// When pendingId starts with the incoming friend-request prefix, the item is removed and
		// the matching system-message rows are deleted.
		if (this.favorite.pendingId != null && this.favorite.pendingId.startsWith("请求加您为好友")) {
			this.favorite.favoriteList.removeItem(this.item.getPosition());
			this.favorite.getContentResolver().delete(WaliMessageProvider.SystemColumns.CONTENT_URI, "uid=?",
					new String[] { this.item.getRemark() });
		} else if (this.favorite.pendingId == null) {
			this.favorite.favoriteList.removeItem(this.item.getPosition());

			ContentValues values = new ContentValues();
			values.put("request", "0");
			this.favorite.getContentResolver().update(WaliMessageProvider.ContactColumns.CONTENT_URI, values,
					"uid=?", new String[] { this.item.getRemark() });
		}
	}

}
