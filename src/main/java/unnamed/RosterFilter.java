package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of roster entries.
 */
public class RosterFilter {
    private final String name;
    final List<String> names = new ArrayList<String>();

    RosterFilter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean matches(RosterItem item) {
        return names.contains(item.getName());
    }
}
