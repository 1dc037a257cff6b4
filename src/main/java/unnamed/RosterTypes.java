package unnamed;

public class RosterTypes {
    /** The subscription state of a roster entry. */
    public enum ItemStatus {
        none, to, from, both, remove
    }
}
