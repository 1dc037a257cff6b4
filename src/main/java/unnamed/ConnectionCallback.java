package unnamed;

/**
 * Events of one XmppConnection.
 */
public interface ConnectionCallback {
    void onConnected();

    void onError(Exception e);

    void onClosed();
}
