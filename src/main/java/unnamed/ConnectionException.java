package unnamed;

public class ConnectionException extends Exception {
	private Packet2 secret;

	/**
	 * The Packet2 is stored in a field; the exception message stays null.
	 */
	public ConnectionException(Packet2 secret) {
		this.secret = secret;
	}


}
