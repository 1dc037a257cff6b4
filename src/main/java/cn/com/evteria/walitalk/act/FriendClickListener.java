/*
 * Click listener whose every click calls onHide on the owning SActFriend.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class FriendClickListener implements View.OnClickListener {
    final SActFriend friend;

    FriendClickListener(SActFriend activity) {
        friend = activity;
    }

    @Override
    public void onClick(View v) {
        friend.onHide();
    }
}
