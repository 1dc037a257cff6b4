package unnamed;

/**
 * XEP-0199 ping, sent as keepalive and answered by the other side.
 */
public class PingPacket extends IqPacket {
    @Override
    public String toXML() {
        return "<ping xmlns='urn:xmpp:ping'/>";
    }
}
