package unnamed;

/**
 * Sasl Authentication: CRAM-MD5 Mechanism
 * 
 */
public class SaslCramMd5 extends SaslMechanism {

	public SaslCramMd5(AuthTransport authTransport) {
		super(authTransport);
	}

	/**
	 * Standard SASL mechanism name, in upper case as registered.
	 */
	@Override
	protected String getName() {
		return "CRAM-MD5";
	}

}
