package unnamed;

/**
 * An IQ stanza. toXML gives its child element; the iq wrapper is added when it is written.
 */
public class IqPacket extends Packet {
    private PacketType.RosterAction action = PacketType.RosterAction.get;
    String text;

    public void setAction(PacketType.RosterAction action) {
        this.action = action;
    }

    public PacketType.RosterAction getAction() {
        return action;
    }

    /** The child element as received, or null. */
    public String getText() {
        return text;
    }

    public String toXML() {
        return getText();
    }

    @Override
    String toStanza() {
        if (getPacketId() == null)
            setPacketId(newId());
        String child = toXML();
        return "<iq" + attr("type", action) + attrs() + (child == null ? "/>" : ">" + child + "</iq>");
    }
}
