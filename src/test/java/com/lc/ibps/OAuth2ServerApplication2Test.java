/*
 * Boots the full Spring context with client Base64 decoding, server hashing and a math captcha
 * switched on through properties. It then checks that the injected UserConfig applies them: the
 * password comes out hashed, and the captcha has the configured formula shape and image size.
 */
package com.lc.ibps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.captcha.AbstractCaptcha;

import com.lc.ibps.cloud.oauth.server.config.UserConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * These properties bind into UserConfig, so any change here changes what the assertions below must
 * expect.
 */
@SpringBootTest(properties = {
        "user.client-encrypt.encrypt=true",
        "user.client-encrypt.encrypt-name=base64",
        "user.server-encrypt.encrypt=true",
        "user.captcha.width=120",
        "user.captcha.height=40",
        "user.captcha.generator-type=math",
        "user.captcha.number-length=3"})
public class OAuth2ServerApplication2Test {
    @Autowired
    private UserConfig userConfig;

    @Test
    public void encryptAndCaptchaFromSettings() throws IOException {
        // The input is Base64 text; with server-encrypt on and no encrypt-name set, the expected
        // value has 64 hex characters, the length of a SHA-256 hex digest.
        assertEquals("8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92",
                userConfig.encrypt("MTIzNDU2"));

        AbstractCaptcha captcha = userConfig.getCaptcha().getCaptcha();
        // With generator-type math and number-length 3, the code is two operands of 3 digits or
        // spaces around +, - or *, ending in =; the code itself is the failure message.
        assertTrue(captcha.getCode().matches("[0-9 ]{3}[+\\-*][0-9 ]{3}="), captcha.getCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        captcha.write(out);
        // Reading the written bytes back as an image checks the real output size, not just the
        // configured values.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(120, image.getWidth());
        assertEquals(40, image.getHeight());
    }
}
