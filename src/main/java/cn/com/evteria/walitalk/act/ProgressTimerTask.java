/*
 * Timer task that reports recording progress to the record screen's handler as message 6006, with
 * the elapsed value in arg1. It adds 300 per run until elapsed passes max, then cancels and clears
 * the shared timer.
 */
package cn.com.evteria.walitalk.act;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    
    final SmsRecordStartListener owner;
    int elapsed = 0;
    
    ProgressTimerTask(SmsRecordStartListener param) {
        super();
        owner = param;
    }

    @Override
    public void run() {
        // The check comes before the increment, so the last value sent can pass max by up to 300.
        // With max 1000, the sends are 300, 600, 900 and 1200, and the next run cancels the timer.
        if (elapsed <= owner.record.max) {
            elapsed += 300;
            Message msg = owner.record.handler.obtainMessage(6006, elapsed, 0);
            owner.record.handler.sendMessage(msg);
        } else {
            if (owner.record.timer != null) {
                owner.record.timer.cancel();
                owner.record.timer = null;
            }
        }
    }
}
