/*
 * Shows a long toast with the friend-add failure string resource, using the owner context held by
 * the given SearchLoadThread.
 */
package cn.com.evteria.walitalk.act;

import android.widget.Toast;

import cn.com.evteria.walitalk.R;

class ActivityToastRunnable implements Runnable{

    final SearchLoadThread holder;
    
    ActivityToastRunnable(SearchLoadThread param) {
        holder = param;
    }

    @Override
    public void run() {
        Toast.makeText(holder.owner,  holder.owner.getResources().getString(R.string.msg_friend_add_fail),
                Toast.LENGTH_LONG).show();
    }
}
