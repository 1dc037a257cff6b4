package unnamed;

/**
 * Base64 text to bytes (vCard fields arrive encoded).
 */
public class ByteDecoder {
	public static byte[] decode(String text) {
		return StringCodec.decodeBytes(text);
	}
}
