package unnamed;

import java.util.Collection;

/**
 * Hands the roster changes the server pushes to the manager's channel listeners.
 */
class ChannelReadyHandler implements RosterListener {
    private final XmppManager manager;
    private final RosterResult roster;

    ChannelReadyHandler(XmppManager manager, RosterResult roster) {
        this.manager = manager;
        this.roster = roster;
    }

    @Override
    public void onEntriesChanged(Collection<RosterItem> items, ChannelListener.ChangeType type) {
        for (ChannelListener listener : manager.channelListeners)
            listener.onContactsChanged(items, type);
    }
}
