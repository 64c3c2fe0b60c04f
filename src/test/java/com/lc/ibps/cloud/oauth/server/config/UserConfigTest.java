/*
 * Unit-tests UserConfig without Spring by building its nested Encrypt and Captcha settings by
 * hand. The encrypt test walks one UserConfig through stepwise settings, so each assertion depends
 * on the settings made before it: no policy, then client Base64, then a server hash, then
 * unsupported names on each side. The captcha tests check which Hutool captcha class each
 * interfere type selects and that every getCaptcha call builds a new captcha.
 */
package com.lc.ibps.cloud.oauth.server.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.hutool.captcha.AbstractCaptcha;
import cn.hutool.captcha.CircleCaptcha;
import cn.hutool.captcha.LineCaptcha;
import cn.hutool.captcha.ShearCaptcha;

import org.junit.jupiter.api.Test;

public class UserConfigTest {
    /**
     * Builds an enabled Encrypt with the given name; the name is not checked here, so unsupported
     * names reach UserConfig and raise its errors.
     */
    private static UserConfig.Encrypt encrypt(String encryptName) {
        UserConfig.Encrypt encrypt = new UserConfig.Encrypt();
        encrypt.setEncrypt(true);
        encrypt.setEncryptName(encryptName);
        return encrypt;
    }

    private static AbstractCaptcha captcha(String interfereType) {
        UserConfig.Captcha captcha = new UserConfig.Captcha();
        captcha.setInterfereType(interfereType);
        return captcha.getCaptcha();
    }

    @Test
    public void encryptBranches() {
        UserConfig userConfig = new UserConfig();
        // A fresh UserConfig has no policy set, so the text comes back unchanged.
        assertEquals("MTIzNDU2", userConfig.encrypt("MTIzNDU2"));

        userConfig.setClientEncrypt(encrypt(UserConfig.Encrypt.BASE_64));
        // With only client Base64 set, the input is decoded and not hashed.
        assertEquals("123456", userConfig.encrypt("MTIzNDU2"));

        userConfig.setServerEncrypt(encrypt(UserConfig.Encrypt.MD5));
        // Adding a server MD5 policy hashes the decoded text into a 32-character hex digest.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", userConfig.encrypt("MTIzNDU2"));

        // An unknown server name fails with the unsupported password-policy message while the
        // client side is still valid.
        userConfig.setServerEncrypt(encrypt("sm3"));
        assertEquals("密码策略不支持",
                assertThrows(RuntimeException.class, () -> userConfig.encrypt("MTIzNDU2")).getMessage());

        // Both names are now unknown, yet the transport message is expected, so the client policy
        // must be checked before the server one.
        userConfig.setClientEncrypt(encrypt("rsa"));
        assertEquals("加密传输策略不支持",
                assertThrows(RuntimeException.class, () -> userConfig.encrypt("MTIzNDU2")).getMessage());
    }

    @Test
    public void captchaTypes() {
        assertEquals(CircleCaptcha.class, captcha(UserConfig.Captcha.INTERFERE_TYPE_CIRCLE).getClass());
        assertEquals(ShearCaptcha.class, captcha(UserConfig.Captcha.INTERFERE_TYPE_SHEAR).getClass());
        // Any type other than circle or shear falls back to a line captcha; with no size set the
        // image is 100 by 32 pixels.
        AbstractCaptcha other = captcha("wave");
        assertEquals(LineCaptcha.class, other.getClass());
        assertEquals(100, other.getImage().getWidth(null));
        assertEquals(32, other.getImage().getHeight(null));
    }

    @Test
    public void repeatedCallGivesOwnCaptchaWithNewCode() {
        UserConfig.Captcha config = new UserConfig.Captcha();
        AbstractCaptcha captcha = config.getCaptcha();
        String code = captcha.getCode();
        AbstractCaptcha other = config.getCaptcha();
        assertNotSame(captcha, other);
        // Building a second captcha leaves the first one's code unchanged, and the new one gets a
        // different code.
        assertEquals(code, captcha.getCode());
        assertNotEquals(code, other.getCode());
    }
}
