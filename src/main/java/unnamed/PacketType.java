package unnamed;

public class PacketType {
    /** The type of an IQ stanza. */
    public enum RosterAction {
        get, set, result, error
    }
}
