/*
 * Watches a content source for changes and, when one arrives, schedules a single
 * FriendDbReloadTask on the SActFriend's shared refreshTimer to run after 3000 ms.
 */
package cn.com.evteria.walitalk.act;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.Timer;

class ContactObserver extends ContentObserver {
    final SActFriend friend;

    ContactObserver(SActFriend activity, Handler handler) {
        super(handler);
        friend = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);


        // While refreshTimer is non-null, further changes schedule nothing, so a burst of changes
        // leads to one pending reload.
        if(friend.refreshTimer == null) {
            friend.refreshTimer = new Timer();
            friend.refreshTimer.schedule(new FriendDbReloadTask(ContactObserver.this), 3000);
        }

    }
}
