package unnamed;

/**
 * Supplies authentication data (such as Credentials) on request.
 */
public interface Callback {
}
