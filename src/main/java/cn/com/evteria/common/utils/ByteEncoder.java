package cn.com.evteria.common.utils;

import unnamed.StringCodec;

/**
 * Bytes to Base64 text, as the API takes search conditions and certification text.
 */
public class ByteEncoder {
    public static String encode(byte[] data) {
        return StringCodec.encode(data);
    }
}
