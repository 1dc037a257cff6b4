package unnamed;

/**
 * Error of an XmppConnection: stream errors, failed authentication, a server that does not answer,
 * with the cause it wraps.
 */
public class NestedException extends Exception {
    public NestedException(String message) {
        super(message);
    }

    public NestedException(String message, Throwable cause) {
        super(message, cause);
    }
}
