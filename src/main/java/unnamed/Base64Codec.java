package unnamed;

/**
 * Base64 text to bytes (nicknames and message text arrive encoded).
 */
public class Base64Codec {
	public static byte[] decode(String text) {
		return StringCodec.decodeBytes(text);
	}
}
