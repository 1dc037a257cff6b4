package unnamed;

/**
 * Marker for the data items handed to authentication (such as Credentials).
 */
public interface Secret {
}
