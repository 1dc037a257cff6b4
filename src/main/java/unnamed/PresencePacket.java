package unnamed;

/**
 * Subscription and room membership events.
 */
public class PresencePacket extends Packet {
    public enum PresenceType {
        subscribe, subscribed, temp_subscribe, echo, join, leave, add_subscribe
    }

    private PresenceType type;
    String roomId;
    String sender;
    String content;

    public PresencePacket(PresenceType type) {
        this.type = type;
    }

    public PresenceType getType() {
        return type;
    }

    public void setType(PresenceType type) {
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSender() {
        return sender;
    }

    /** The request text of add_subscribe. */
    public String getContent() {
        return content;
    }

    @Override
    String toStanza() {
        return "<presence" + attrs() + attr("type", type) + attr("room", roomId) + attr("sender", sender)
                + attr("content", content) + "/>";
    }
}
