package unnamed;

/**
 * Hands chat messages to the manager's chat listeners.
 */
class MessageHandler implements MessageListener {
    private final XmppManager manager;

    MessageHandler(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void processPacket(Packet packet) {
        for (ChatListener listener : manager.chatListeners)
            listener.onMessage((ChatMessage) packet);
    }
}
