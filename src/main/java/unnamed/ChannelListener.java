package unnamed;

import java.util.Collection;

/**
 * Roster and subscription events.
 */
public interface ChannelListener {
    enum ChangeType {
        add, update, delete
    }

    void onPresence(PresencePacket packet);

    void onRosterChanged(RosterResult roster);

    void onContactsChanged(Collection<RosterItem> items, ChangeType type);
}
