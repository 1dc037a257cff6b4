package unnamed;

import java.util.Collection;

/**
 * Receives the roster entries a server push adds, updates or deletes.
 */
public interface RosterListener {
    void onEntriesChanged(Collection<RosterItem> items, ChannelListener.ChangeType type);
}
