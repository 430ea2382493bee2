/*
 * Converts text to and from Base64 of its UTF-8 bytes; decode trims surrounding whitespace first,
 * because the Base64 decoder rejects it.
 */
package com.zentafen.tqlm.utils;

import java.nio.charset.Charset;

/**
 * 与服务端约定的数据编码：UTF-8 文本的 Base64
 */
public class Encrypt {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
    }

    public static String decode(String text) {
        return new String(java.util.Base64.getDecoder().decode(text.trim()), UTF_8);
    }
}
