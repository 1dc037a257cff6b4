package cn.com.evteria.walitalk.act;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    
    final ProgressHolder owner;
    int elapsed = 0;
    
    ProgressTimerTask(ProgressHolder param) {
        super();
        owner = param;
    }

    @Override
    public void run() {
        // The check runs before adding 300, so the last value can pass max: max 1000 sends 300,
        // 600, 900, 1200.
        if (elapsed <= owner.host.max) {
            elapsed += 300;
            Message msg = owner.host.handler.obtainMessage(6006, elapsed, 0);
            owner.host.handler.sendMessage(msg);
        } else {
            if (owner.host.timer != null) {
                owner.host.timer.cancel();
                owner.host.timer = null;
            }
        }
    }
}
