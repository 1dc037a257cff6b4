package unnamed;

import java.util.TimerTask;

class PingTimerTask extends TimerTask {
    private final XmppManager manager;

    PingTimerTask(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.sendPing();
    }
}
