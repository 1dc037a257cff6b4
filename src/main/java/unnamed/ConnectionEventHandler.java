package unnamed;

/**
 * Passes the end of the connection on to the app's connection listeners and stops the ping.
 */
class ConnectionEventHandler implements ConnectionCallback {
    private final XmppManager manager;

    ConnectionEventHandler(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onError(Exception e) {
        manager.cancelPing();
        for (ConnectionListener listener : manager.connectionListeners)
            listener.onCloseError(e);
    }

    @Override
    public void onClosed() {
        manager.cancelPing();
        for (ConnectionListener listener : manager.connectionListeners)
            listener.onClose();
    }
}
