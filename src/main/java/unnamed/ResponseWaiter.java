package unnamed;

/**
 * Accepts presence packets while the manager is logged in.
 */
class ResponseWaiter implements PacketFilter {
    private final XmppManager manager;

    ResponseWaiter(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(Packet packet) {
        return packet instanceof PresencePacket && manager.isLoggedIn();
    }
}
