package unnamed;

import android.util.Base64;

/**
 * Base64 of text as it travels in packets and the API, and the uid of an address
 * ("uid@domain/resource" gives "uid", a bare uid stays).
 */
public class StringCodec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decodeBytes(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static byte[] toBytes(String text) {
		return decodeBytes(text);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String decode(String address) {
		if (address == null)
			return null;
		int end = address.indexOf('@');
		return end < 0 ? address : address.substring(0, end);
	}

	public static String parseUid(String address) {
		return decode(address);
	}

	public static String normalize(String address) {
		return decode(address);
	}
}
