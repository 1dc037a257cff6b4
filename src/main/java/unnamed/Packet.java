package unnamed;

/**
 * Base of every stanza sent or read on an XmppConnection.
 */
public abstract class Packet {
    private static long nextId;

    private String packetId;
    private String from;
    private String to;

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** Id for stanzas whose sender set none. */
    static synchronized String newId() {
        return "p" + (++nextId);
    }

    /** The whole stanza as written to the stream. */
    abstract String toStanza();

    /** Common attributes id, to and from, each only when set. */
    String attrs() {
        return attr("id", packetId) + attr("to", to) + attr("from", from);
    }

    static String attr(String name, Object value) {
        return value == null ? "" : " " + name + "='" + esc(String.valueOf(value)) + "'";
    }

    static String esc(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }
}
