package unnamed;

/**
 * Hands presence packets to the manager's status and channel listeners.
 */
class TimeoutHandler implements MessageListener {
    private final XmppManager manager;

    TimeoutHandler(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void processPacket(Packet packet) {
        PresencePacket presence = (PresencePacket) packet;
        for (StatusListener listener : manager.statusListeners)
            listener.onPresenceChanged(presence);
        for (ChannelListener listener : manager.channelListeners)
            listener.onPresence(presence);
    }
}
