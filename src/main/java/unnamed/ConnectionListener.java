package unnamed;

/**
 * The app's view of the connection ending, normally or by an error.
 */
public interface ConnectionListener {
    void onClose();

    void onCloseError(Exception e);
}
