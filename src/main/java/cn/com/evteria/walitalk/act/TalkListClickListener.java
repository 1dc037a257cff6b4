/*
 * Click listener that starts SActTalkList from the owning SActFriend on every click, using an
 * explicit intent that carries no extras.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.view.View;

class TalkListClickListener implements View.OnClickListener {
    final SActFriend friend;

    TalkListClickListener(SActFriend activity) {
        friend = activity;
    }

    @Override
    public void onClick(View view) {
        Intent mmIntent = new Intent(friend, SActTalkList.class);
        friend.startActivity(mmIntent);
    }
}
