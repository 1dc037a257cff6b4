/*
 * Implements CRAM-MD5 on top of SaslMechanism, using its inherited password and authenticationId;
 * the single challenge step replies through getSaslAuthentication.
 */
package unnamed;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sasl Authentication: CRAM-MD5 Mechanism
 * 
 */
public class SaslCramMd5 extends SaslMechanism {

	public SaslCramMd5(AuthTransport authTransport) {
		super(authTransport);
	}

	@Override
	protected String getName() {
		return "CRAM-MD5";
	}

	/**
	 * Answers with the user and the hex HMAC-MD5 of the challenge, keyed with the password.
	 */
	@Override
	public void challenge(String challenge) throws IOException {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			// The UTF-8 bytes of the password are the HMAC key.
			mac.init(new SecretKeySpec(password.getBytes("UTF-8"), "HmacMD5"));
			StringBuilder sb = new StringBuilder(authenticationId).append(' ');
			for (byte b : mac.doFinal(Base64.decode(challenge, Base64.DEFAULT)))
				sb.append(String.format("%02x", b & 0xff));
			getSaslAuthentication().send(new Response(XmppConnection.base64(sb.toString().getBytes("UTF-8"))));
		} catch (GeneralSecurityException e) {
			// Crypto failures, such as a missing HmacMD5 algorithm, surface as IOException.
			throw new IOException(e);
		}
	}

}
