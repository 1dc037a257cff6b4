package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex MD5 of bytes; digest, digestHex and hash give the same text, so phone-number
 * hashes made in different places match.
 */
public class Md5 {
	public static String digestHex(byte[] data) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : md)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String digest(byte[] data) {
		return digestHex(data);
	}

	public static String hash(byte[] data) {
		return digestHex(data);
	}
}
