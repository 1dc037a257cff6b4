package unnamed;

public class ConnectionException extends Exception {
	private Secret secret;

	/**
	 * The Secret is stored in a field; the exception message stays null.
	 */
	public ConnectionException(Secret secret) {
		this.secret = secret;
	}


}
