/*
 * Dialog button handler that accepts a favorite-list item, choosing the path from the owner's
 * pendingId. An incoming friend request hands the work to UidUploadRunnable on a new thread. A
 * null pendingId adds the contact directly through TalkService.
 */
package cn.com.evteria.walitalk.act;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.com.evteria.walitalk.compenents.list.SFavoriteItem;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import cn.com.evteria.walitalk.service.TalkService;

class FavoriteSwitchPhoneListener implements DialogInterface.OnClickListener {
	final SActFavorite favorite;
	final SFavoriteItem item;
	
	FavoriteSwitchPhoneListener(SActFavorite favorite, SFavoriteItem item) {
		this.favorite = favorite;
		this.item = item;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.favorite.pendingId != null && this.favorite.pendingId.startsWith("请求加您为好友")) {
			// The upload runs on its own thread with this listener, so the runnable reaches the
			// activity and item through these fields.
			Thread t = new Thread(new UidUploadRunnable(this));
			t.start();
		} else if (this.favorite.pendingId == null) {
			// addContact runs synchronously here. The list item and request flag change only when
			// it returns true; a false result leaves the item in place and shows no message.
			if (TalkService.getInstance().addContact(this.item.getRemark())) {
				Toast.makeText(this.favorite, "互换手机号成功", Toast.LENGTH_SHORT).show();
				this.favorite.favoriteList.removeItem(this.item.getPosition());

				ContentValues values = new ContentValues();
				values.put("request", "0");
				this.favorite.getContentResolver().update(WaliMessageProvider.ContactColumns.CONTENT_URI, values,
						"uid=?", new String[] { this.item.getRemark() });
			}
		}

	}
}
