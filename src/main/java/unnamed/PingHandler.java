package unnamed;

/**
 * Answers the server's ping.
 */
class PingHandler implements MessageListener {
    private final XmppManager manager;

    PingHandler(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void processPacket(Packet packet) {
        if (((PingPacket) packet).getAction() != PacketType.RosterAction.get)
            return;
        EmptyResult pong = new EmptyResult();
        pong.setAction(PacketType.RosterAction.result);
        pong.setPacketId(packet.getPacketId());
        pong.setTo(packet.getFrom());
        try {
            manager.connection.sendPacket(pong);
        } catch (Exception e) {
        }
    }
}
