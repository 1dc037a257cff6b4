/*
 * Timer task that asks the MessageEchoManager to expire its entries each time the Timer fires it.
 */
package cn.com.evteria.walitalk.service;

import java.util.TimerTask;

class HeartbeatTimerTask extends TimerTask {
    final MessageEchoManager sender;

    HeartbeatTimerTask(MessageEchoManager sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        sender.expireEntries();
    }
}
