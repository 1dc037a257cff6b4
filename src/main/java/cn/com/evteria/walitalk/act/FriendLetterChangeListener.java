/*
 * While the letter bar is touched (pendingRefresh set), the header shows the touched letter from
 * pendingKeyword rather than the letter the scrolling list reports. Nothing happens without
 * headerText.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.compenents.list.SListView;

class FriendLetterChangeListener implements SListView.LetterChangeListener {
    final SActFriend friend;

    FriendLetterChangeListener(SActFriend activity) {
        friend = activity;
    }

    @Override
    public void onLetterChanged(String letter) {
        if (friend.headerText != null) {
            if (friend.pendingRefresh) {
                friend.setHeaderText(friend.pendingKeyword);
            } else {
                friend.setHeaderText(letter);
            }
        }
    }
}
