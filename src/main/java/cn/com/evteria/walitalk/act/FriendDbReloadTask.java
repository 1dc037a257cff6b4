/*
 * Timer task that, each time it fires, queues a new RefreshTask of the observer's friend object on
 * TaskQueues under a fixed key with argument 1.
 */
package cn.com.evteria.walitalk.act;

import java.util.TimerTask;

import cn.com.evteria.common.utils.TaskQueues;

class FriendDbReloadTask extends TimerTask {
    
    final ContactObserver owner;
    
    FriendDbReloadTask(ContactObserver param) {
        super();
        owner = param;
    }

    @Override
    public void run() {
        TaskQueues.submitTask("_friend_db_reaload_", owner.friend.new RefreshTask(), 1);
    }
}
