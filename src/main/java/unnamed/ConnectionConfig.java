package unnamed;

/**
 * Settings of one XmppConnection.
 */
public class ConnectionConfig {
    private final String host;
    private final int port;
    private boolean secure;
    private boolean debug;
    private boolean reconnect;
    private ProxySettings proxy = ProxySettings.noProxy();

    public ConnectionConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** Use TLS when the server offers STARTTLS. */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isSecure() {
        return secure;
    }

    /** Log every stanza sent. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /** Whether the app logs in again after the connection drops. */
    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public ProxySettings getProxy() {
        return proxy;
    }
}
