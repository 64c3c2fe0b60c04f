/*
 * Hashes a string to a hex digest, SHA-256 or MD5, by handing it to Hutool's DigestUtil.
 */
package com.lc.ibps.base.core.encrypt;

import cn.hutool.crypto.digest.DigestUtil;

public class EncryptUtil {
    /**
     * sha256加密
     */
    public static String encryptSha256(String input) {
        return DigestUtil.sha256Hex(input);
    }

    /**
     * md5加密
     */
    public static String encryptMd5(String input) {
        // An MD5 hex digest has 32 characters, a SHA-256 one 64.
        return DigestUtil.md5Hex(input);
    }
}
