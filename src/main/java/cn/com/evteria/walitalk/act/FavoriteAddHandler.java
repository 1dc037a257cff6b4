/*
 * Handles the result of an add-friend request on the UI thread. Message 10000 reads the list
 * position and UID from the bundle, shows a success toast, removes that list item and deletes the
 * system-message rows for that uid. 10001 shows a failure toast, and any other code is ignored.
 */
package cn.com.evteria.walitalk.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

class FavoriteAddHandler extends Handler {
	final SActFavorite owner;
	
	FavoriteAddHandler(SActFavorite owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 10000) {
			Bundle bundle = msg.getData();
			// The bundle key is spelled "postion"; the sender must use the same spelling, or
			// getInt returns 0 and the first item is removed.
			int postion = bundle.getInt("postion");
			String uid = bundle.getString("UID");
			Toast.makeText(owner, "加为好友成功", Toast.LENGTH_SHORT).show();
			owner.favoriteList.removeItem(postion);
			owner.getContentResolver().delete(WaliMessageProvider.SystemColumns.CONTENT_URI, "uid=?",
					new String[] { uid });
		} else if (msg.what == 10001) {
			Toast.makeText(owner, "加为好友失败", Toast.LENGTH_SHORT).show();
		}
	}
}
