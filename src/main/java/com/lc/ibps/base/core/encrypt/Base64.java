/*
 * Decodes Base64 text with the JDK decoder and reads the resulting bytes as a UTF-8 string.
 */
package com.lc.ibps.base.core.encrypt;

import java.io.UnsupportedEncodingException;

public class Base64 {
    /**
     * Base64解码为UTF-8字符串
     */
    public static String decodeBase64(String input) throws UnsupportedEncodingException {
        return new String(java.util.Base64.getDecoder().decode(input), "UTF-8");
    }
}
