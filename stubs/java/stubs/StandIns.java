package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/**
 * Starts the stand-in servers the app talks to, on 127.0.0.1 at the ports of
 * src/main/assets/server.properties: the HTTP API and file service (ApiServer), the XMPP server
 * and the map tile server, sharing one Store. main() starts them and blocks.
 */
public class StandIns {
    public static final Store store = new Store();
    private static boolean started;

    /**
     * Robolectric loads this class once per sandbox, so the mark that the servers run is kept in a
     * system property of the JVM; a later sandbox finds them running and its own store unused.
     */
    public static synchronized void startOnce() throws IOException {
        if (started || System.getProperty("stubs.standins") != null)
            return;
        Properties p = new Properties();
        FileInputStream in = new FileInputStream("src/main/assets/server.properties");
        p.load(in);
        in.close();
        URL api = new URL(p.getProperty("api.url"));
        int xmppPort = Integer.parseInt(p.getProperty("xmpp.port"));
        store.latestVersion = p.getProperty("client.version", store.latestVersion);
        ApiServer.start(store, api.getPort(), api.getPath(), xmppPort);
        stubs.xmpp.XmppServer.start(xmppPort, store);
        TileServer.start(Integer.parseInt(p.getProperty("tile.port")));
        started = true;
        System.setProperty("stubs.standins", "started");
    }

    public static void main(String[] args) throws Exception {
        startOnce();
        System.out.println("stand-ins running (API, files, XMPP, tiles); Ctrl-C ends them");
        Thread.currentThread().join();
    }
}
