package unnamed;

/**
 * Receives the packets an XmppConnection reads that pass the filter it was added with.
 */
public interface MessageListener {
    void processPacket(Packet packet);
}
