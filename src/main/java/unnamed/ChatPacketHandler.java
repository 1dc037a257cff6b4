package unnamed;

/**
 * Hands vCard replies to the manager's response listeners.
 */
class ChatPacketHandler implements MessageListener {
    private final XmppManager manager;

    ChatPacketHandler(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void processPacket(Packet packet) {
        for (ResponseListener listener : manager.responseListeners)
            listener.onPacket((ChatPacket) packet);
    }
}
