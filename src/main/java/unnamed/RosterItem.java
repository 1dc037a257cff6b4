/*
 * A roster entry with a name, code, description, location, prefix and kind, tied to the
 * RosterResult that owns it. Its group list is not stored; getMatchingEntries asks the owner for
 * all its filters each time and keeps those that match this item, and toString shows them. Items
 * count as equal when their names are equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 名单实体
 */
public class RosterItem {
    private String name;
    private String location;
    private String code;
    private String description;
    private LoginResponse.ContactType kind;
    private RosterTypes.ItemStatus type;
    private String prefix;
    private final RosterResult owner;
    private final Options options;

    /**
     * location is taken from the prefix argument, the nickname prefix from desc.
     */
    RosterItem(String name, String code, LoginResponse.ContactType kind, String description, String prefix,
               String desc, RosterTypes.ItemStatus type, RosterResult owner, Options options) {
        this.name = name;
        this.code = code;
        this.description = description;
        this.location = prefix;
        this.prefix = desc;
        this.kind = kind;
        this.type = type;
        this.owner = owner;
        this.options = options;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLocation() {
        return this.location;
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Only the name is compared; code, kind and other fields are ignored, and hashCode uses the
     * same name.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj != null && obj instanceof RosterItem)
            return this.name.equals(((RosterItem) obj).getName());
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Rebuilt on each call from the owner's current filters, so the result follows filters added
     * or removed later; the list handed back is read-only.
     */
    public Collection<RosterFilter> getMatchingEntries() {
        List<RosterFilter> res = new ArrayList<RosterFilter>();
        for (RosterFilter entry : owner.getFilters()) {
            if (entry.matches(this)) {
                res.add(entry);
            }
        }
        return Collections.unmodifiableCollection(res);
    }


    public LoginResponse.ContactType getKind() {
        return kind;
    }

    /**
     * With code "7", name "Ann" and matching filters "A" and "B", this gives "7: Ann [A, B]"; a
     * null code drops the "7: " part and no matches drop the brackets.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (code != null) {
            sb.append(code).append(": ");
        }
        sb.append(name);
        // The emptiness check lets the first name be read without a leading comma.
        Collection<RosterFilter> groups = getMatchingEntries();
        if (!groups.isEmpty()) {
            sb.append(" [");
            Iterator<RosterFilter> iter = groups.iterator();
            sb.append(iter.next().getName());
            while (iter.hasNext()) {
                sb.append(", ");
                sb.append(iter.next().getName());
            }
            sb.append("]");
        }
        return sb.toString();
    }
}
