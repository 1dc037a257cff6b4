package unnamed;

import cn.com.evteria.XMPPManager.event.LoginListener;

/**
 * Hands contact pushes to the manager's login listeners.
 */
class LoginResultHandler implements MessageListener {
    private final XmppManager manager;

    LoginResultHandler(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void processPacket(Packet packet) {
        for (LoginListener listener : manager.loginListeners)
            listener.onIqReceived((LoginResponse) packet);
    }
}
