package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The roster of the logged-in user, kept current by the server's pushes.
 */
public class RosterResult {
    /** How subscription requests are treated: manual passes them up to the app. */
    public enum ConnectMode {
        manual
    }

    private final List<RosterItem> items = new CopyOnWriteArrayList<RosterItem>();
    private final List<RosterFilter> filters = new CopyOnWriteArrayList<RosterFilter>();
    private ConnectMode connectMode = ConnectMode.manual;
    private RosterListener readyHandler;

    public void setConnectMode(ConnectMode connectMode) {
        this.connectMode = connectMode;
    }

    public void setReadyHandler(RosterListener readyHandler) {
        this.readyHandler = readyHandler;
    }

    public List<RosterItem> getItems() {
        return items;
    }

    public List<RosterFilter> getFilters() {
        return filters;
    }

    /** Takes a full roster (push false) or a push of changed and removed entries. */
    synchronized void apply(List<RosterItem> got, List<String> groups, List<RosterItem> removed, boolean push) {
        if (!push) {
            items.clear();
            filters.clear();
        }
        List<RosterItem> added = new ArrayList<RosterItem>();
        List<RosterItem> updated = new ArrayList<RosterItem>();
        List<RosterItem> deleted = new ArrayList<RosterItem>();
        for (int i = 0; i < got.size(); i++) {
            RosterItem item = got.get(i);
            for (RosterFilter filter : filters)
                filter.names.remove(item.getName());
            if (removed.contains(item)) {
                items.remove(item);
                deleted.add(item);
                continue;
            }
            if (items.remove(item))
                updated.add(item);
            else
                added.add(item);
            items.add(item);
            if (groups.get(i) != null)
                group(groups.get(i)).names.add(item.getName());
        }
        if (push && readyHandler != null) {
            fire(added, ChannelListener.ChangeType.add);
            fire(updated, ChannelListener.ChangeType.update);
            fire(deleted, ChannelListener.ChangeType.delete);
        }
    }

    private RosterFilter group(String name) {
        for (RosterFilter filter : filters)
            if (filter.getName().equals(name))
                return filter;
        RosterFilter filter = new RosterFilter(name);
        filters.add(filter);
        return filter;
    }

    private void fire(Collection<RosterItem> changed, ChannelListener.ChangeType type) {
        if (!changed.isEmpty())
            readyHandler.onEntriesChanged(changed, type);
    }
}
