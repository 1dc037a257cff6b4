package cn.com.evteria.common.utils;

import unnamed.StringCodec;

/**
 * Base64 text to bytes (recommend reasons are stored encoded).
 */
public class Codec {
    public static byte[] decode(String text) {
        return StringCodec.decodeBytes(text);
    }
}
