/*
 * Binds settings under the user prefix and uses them for two jobs: turning a submitted password
 * into its stored form, and producing image captchas. encrypt first undoes the client's transport
 * encoding, where only Base64 is accepted, and then hashes with SHA-256 or MD5; each stage runs
 * only when its Encrypt block is present and switched on. The nested Captcha builds one template
 * captcha on its first request from size, interference type, code generator and font. Every later
 * call returns a stream-cloned copy of that template with a fresh background and newly generated
 * code. The template, the cached background colour and the cached default font are shared state,
 * which is why getCaptcha is synchronized.
 */
package com.lc.ibps.cloud.oauth.server.config;

import cn.hutool.captcha.AbstractCaptcha;
import cn.hutool.captcha.CaptchaUtil;
import cn.hutool.captcha.generator.CodeGenerator;
import cn.hutool.captcha.generator.MathGenerator;
import cn.hutool.core.util.HexUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.RandomUtil;

import com.lc.ibps.base.core.encrypt.Base64;
import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.UnsupportedEncodingException;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Spring binds user.* properties through the setters below; captcha starts as a default instance,
 * while the two Encrypt fields stay null unless configured, and encrypt allows for that.
 */
@Configuration
@ConfigurationProperties(value = "user")
public class UserConfig {
    /**
     * 客户端加密配置
     */
    private Encrypt clientEncrypt;
    /**
     * 服务端存储秘密配置
     */
    private Encrypt serverEncrypt;
    /**
     * 验证码配置
     */
    private Captcha captcha = new Captcha();

    public Encrypt getClientEncrypt() {
        return clientEncrypt;
    }

    public void setClientEncrypt(Encrypt clientEncrypt) {
        this.clientEncrypt = clientEncrypt;
    }

    public Encrypt getServerEncrypt() {
        return serverEncrypt;
    }

    public void setServerEncrypt(Encrypt serverEncrypt) {
        this.serverEncrypt = serverEncrypt;
    }

    public Captcha getCaptcha() {
        return captcha;
    }

    public void setCaptcha(Captcha captcha) {
        this.captcha = captcha;
    }

    /**
     * Returns the input unchanged when neither stage is enabled. Both stages compare names
     * case-insensitively, so BASE64 or SHA256 in configuration still match.
     */
    public String encrypt(String originPassword) {
        String password = originPassword;
        // 客户端加密
        if (BeanUtils.isNotEmpty(clientEncrypt) && clientEncrypt.isEncrypt()) {
            // encryptName defaults to sha256, so an enabled client block must name base64
            // explicitly or this falls through to the unsupported-strategy exception.
            if (Encrypt.BASE_64.equalsIgnoreCase(clientEncrypt.getEncryptName())) {
                try {
                    password = Base64.decodeBase64(originPassword);
                } catch (UnsupportedEncodingException e) {
                    // The checked charset exception is rethrown as an unchecked RuntimeException,
                    // so callers need no throws clause.
                    throw new RuntimeException("字符集不支持");
                }
            } else {
                throw new RuntimeException("加密传输策略不支持");
            }
        }

        // 服务端存储加密
        if (BeanUtils.isNotEmpty(serverEncrypt) && serverEncrypt.isEncrypt()) {
            // Hashing is applied to the output of the client stage, that is, the password after
            // its Base64 encoding has been removed.
            if (Encrypt.SHA_256.equalsIgnoreCase(serverEncrypt.getEncryptName())) {
                password = EncryptUtil.encryptSha256(password);
            } else if (Encrypt.MD5.equalsIgnoreCase(serverEncrypt.getEncryptName())) {
                password = EncryptUtil.encryptMd5(password);
            } else {
                // Any other name, including a blank one, fails the whole call rather than storing
                // the password unhashed.
                throw new RuntimeException("密码策略不支持");
            }
        }
        return password;
    }

    /**
     * Settings for one stage of encrypt; the stage is disabled by default, and encryptName is only
     * read when encrypt is true.
     */
    public static class Encrypt {
        /**
         * base64
         */
        public static final String BASE_64 = "base64";
        /**
         * sha256
         */
        public static final String SHA_256 = "sha256";
        /**
         * md5
         */
        public static final String MD5 = "md5";
        /**
         * 是否开启
         */
        private boolean encrypt = false;
        /**
         * 加密方式
         */
        private String encryptName = SHA_256;

        public boolean isEncrypt() {
            return encrypt;
        }

        public void setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
        }

        public String getEncryptName() {
            return encryptName;
        }

        public void setEncryptName(String encryptName) {
            this.encryptName = encryptName;
        }
    }

    /**
     * Captcha settings plus a lazily built template; width, height, codeCount and interfereCount
     * only take effect when interfereType is one of the three known values.
     */
    public static class Captcha {
        /**
         * 随机生成
         */
        public static final String GENERATOR_TYPE_RANDOM = "random";
        /**
         * 数字计算
         */
        public static final String GENERATOR_TYPE_MATH = "math";

        /**
         * 干扰类型
         */
        /**
         * 线段干扰的 InterfereType 值：line
         */
        public static final String INTERFERE_TYPE_LINE = "line";
        /**
         * 圆圈干扰的 InterfereType 值：circle
         */
        public static final String INTERFERE_TYPE_CIRCLE = "circle";
        /**
         * 扭曲干扰的 InterfereType 值：shear
         */
        public static final String INTERFERE_TYPE_SHEAR = "shear";

        /**
         * 是否开启
         */
        private boolean enabled = false;

        /**
         * 验证码重试次数
         */
        private int retry = 3;
        /**
         * 验证码失效时间
         */
        private int timeout = 30;

        /**
         * 生成类型
         * 随机生成 RANDOM
         * 数字计算 MATH
         */
        private String generatorType = GENERATOR_TYPE_RANDOM;

        /**
         * 数字长度 支持GENERATOR_TYPE_MATH
         */
        private int numberLength = 2;

        /**
         * 干扰类型
         * 线段干扰的 InterfereType 值：line
         * 圆圈干扰的 InterfereType 值：circle
         * 扭曲干扰的 InterfereType 值：shear
         */
        private String interfereType = INTERFERE_TYPE_LINE;

        /**
         * 图片宽度
         */
        private int width = 200;
        /**
         * 图片高度
         */
        private int height = 100;

        /**
         * 验证码个数
         */
        private int codeCount = 5;

        /**
         * 干扰元素个数
         */
        private int interfereCount = 30;

        /**
         * 背景随机生成
         */
        private boolean backgroundRandomEnabled = false;
        /**
         * 背景随机生成的范围
         */
        private int backgroundRandomRange = 10;

        /**
         * 背景色红色部分
         */
        private int backgroundRed = 180;
        /**
         * 背景色绿色部分
         */
        private int backgroundGreen = 180;
        /**
         * 背景色蓝色部分
         */
        private int backgroundBlue = 180;
        /**
         * 背景色透明度
         */
        private int backgroundAlpha = 100;

        /**
         * 颜色的16进制表达方式
         */
        private String backgroundRgb = null;

        /**
         * 字体名
         */
        private String fontName = null;

        /**
         * Template built on the first getCaptcha call and never rebuilt, so changing size, type,
         * generator or font settings afterwards has no effect on later captchas.
         */
        private AbstractCaptcha captcha;
        /**
         * Last background colour chosen; written by getBackground(int) and by the hex path, and
         * returned as-is when random backgrounds are off.
         */
        private Color background;
        /**
         * Default font, cached only when no fontName is configured.
         */
        private Font font;

        /**
         * Synchronized because it lazily writes the shared template and caches; each caller
         * receives its own captcha object, never the template itself.
         */
        public synchronized AbstractCaptcha getCaptcha() {
            if (null != captcha) {
                // cloneByStream serializes and deserializes the template, giving a deep copy, so
                // createCode on it does not change the template's code or image; generator and
                // font come along with the copy and are not re-applied.
                AbstractCaptcha captcha = ObjectUtil.cloneByStream(this.captcha);
                setBackground(captcha);
                captcha.createCode();
                return captcha;
            }
            // Interference type is matched case-insensitively; only these branches use the
            // configured width, height, code count and interference count.
            if (INTERFERE_TYPE_LINE.equalsIgnoreCase(interfereType)) {
                captcha = CaptchaUtil.createLineCaptcha(width, height, codeCount, interfereCount);
            } else if (INTERFERE_TYPE_CIRCLE.equalsIgnoreCase(interfereType)) {
                captcha = CaptchaUtil.createCircleCaptcha(width, height, codeCount, interfereCount);
            } else if (INTERFERE_TYPE_SHEAR.equalsIgnoreCase(interfereType)) {
                captcha = CaptchaUtil.createShearCaptcha(width, height, codeCount, interfereCount);
            } else {
                // Unknown types fall back to a 100 by 32 line captcha with the library's own
                // defaults for code count and interference count.
                captcha = CaptchaUtil.createLineCaptcha(100, 32);
            }
            // Background, generator and font must all be set before createCode, which produces the
            // code with the captcha's generator and draws the image.
            setBackground(captcha);
            setGenerator(captcha);
            setFont(captcha);
            captcha.createCode();
            return captcha;
        }

        public void setGenerator(AbstractCaptcha captcha) {
            CodeGenerator generator = captcha.getGenerator();
            generator = getCodeGenerator(generator);
            captcha.setGenerator(generator);
        }

        /**
         * Only an exact, case-sensitive generatorType of math swaps in a MathGenerator built with
         * numberLength; anything else keeps the generator the captcha was created with.
         */
        private CodeGenerator getCodeGenerator(CodeGenerator generator) {
            if (GENERATOR_TYPE_MATH.equals(generatorType)) {
                generator = new MathGenerator(numberLength);
            }
            return generator;
        }

        public void setBackground(AbstractCaptcha captcha) {
            Color background = getBackground();
            captcha.setBackground(background);
        }

        public void setFont(AbstractCaptcha captcha) {
            Font font = getFont();
            captcha.setFont(font);
        }

        /**
         * A configured fontName yields a new Font on every call and is never cached; without one,
         * the default font is built once and reused.
         */
        private Font getFont() {
            Font font = getFontByName(fontName);
            if (null != font) {
                return font;
            }
            if (null != this.font) {
                return this.font;
            }
            // 未配置字体时使用默认字体
            this.font = getFontByName("宋体");
            return this.font;
        }

        private Font getFontByName(String fontName) {
            if (StringUtil.isBlank(fontName)) {
                return null;
            }
            // Font size follows image height: the default height of 100 gives 0.75 × 100 = 75
            // points, and the int cast truncates, so height 30 gives 22.
            return new Font(fontName, Font.PLAIN, (int) (height * 0.75));
        }

        /**
         * Resolution order is a jittered random colour when backgroundRandomEnabled, else the
         * cached colour, else backgroundRgb decoded as hex, else the fixed
         * backgroundRed/Green/Blue colour. getBackground(0) also caches that fixed colour, so
         * later calls return it directly.
         */
        private Color getBackground() {
            Color background = getBackgroundRandom(backgroundRandomRange);
            if (null != background) {
                return background;
            }
            if (null != this.background) {
                return this.background;
            }
            if (StringUtil.isNotBlank(backgroundRgb)) {
                background = HexUtil.decodeColor(backgroundRgb);
                if (null != background) {
                    // Caching here means the hex string is decoded only once.
                    this.background = background;
                    return this.background;
                }
            }
            background = getBackgroundRandom();
            return background;
        }

        private Color getBackgroundRandom() {

            return getBackground(0);
        }

        /**
         * Returns null when random backgrounds are disabled, which tells getBackground() to try
         * the cached and configured colours instead.
         */
        private Color getBackgroundRandom(int range) {
            if (!backgroundRandomEnabled) {
                return null;
            }
            return getBackground(range);
        }

        /**
         * Negative ranges are treated as 0, meaning no jitter. With range 10 and the default 180
         * for each channel, each channel is drawn with RandomUtil.randomInt(170, 190),
         * independently of the others.
         */
        private Color getBackground(int range) {
            if (range < 0) {
                range = 0;
            }
            int red = backgroundRed;
            int green = backgroundGreen;
            int blue = backgroundBlue;
            if (range > 0) {
                red = RandomUtil.randomInt(getMin(red, range), getMax(red, range));
                green = RandomUtil.randomInt(getMin(green, range), getMax(green, range));
                blue = RandomUtil.randomInt(getMin(blue, range), getMax(blue, range));
            }
            // Assigns the field, not a local, so every colour produced here, random or fixed,
            // becomes the cached background.
            background = new Color(red, green, blue);
            return background;
        }

        /**
         * Clamps the lower bound at 0: base 5 with dif 10 gives 0 rather than -5.
         */
        private int getMin(int base, int dif) {
            int min = base - dif;
            return min < 0 ? 0 : min;
        }

        /**
         * Clamps the upper bound at 255 so Color accepts it: base 250 with dif 10 gives 255, not
         * 260.
         */
        private int getMax(int base, int dif) {
            int max = base + dif;
            return max > 255 ? 255 : max;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getRetry() {
            return retry;
        }

        public void setRetry(int retry) {
            this.retry = retry;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public String getGeneratorType() {
            return generatorType;
        }

        public void setGeneratorType(String generatorType) {
            this.generatorType = generatorType;
        }

        public int getNumberLength() {
            return numberLength;
        }

        public void setNumberLength(int numberLength) {
            this.numberLength = numberLength;
        }

        public String getInterfereType() {
            return interfereType;
        }

        public void setInterfereType(String interfereType) {
            this.interfereType = interfereType;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getCodeCount() {
            return codeCount;
        }

        public void setCodeCount(int codeCount) {
            this.codeCount = codeCount;
        }

        public int getInterfereCount() {
            return interfereCount;
        }

        public void setInterfereCount(int interfereCount) {
            this.interfereCount = interfereCount;
        }

        public int getBackgroundRed() {
            return backgroundRed;
        }

        public void setBackgroundRed(int backgroundRed) {
            this.backgroundRed = backgroundRed;
        }

        public int getBackgroundGreen() {
            return backgroundGreen;
        }

        public void setBackgroundGreen(int backgroundGreen) {
            this.backgroundGreen = backgroundGreen;
        }

        public int getBackgroundBlue() {
            return backgroundBlue;
        }

        public void setBackgroundBlue(int backgroundBlue) {
            this.backgroundBlue = backgroundBlue;
        }

        public int getBackgroundAlpha() {
            return backgroundAlpha;
        }

        public void setBackgroundAlpha(int backgroundAlpha) {
            this.backgroundAlpha = backgroundAlpha;
        }

        public String getBackgroundRgb() {
            return backgroundRgb;
        }

        public void setBackgroundRgb(String backgroundRgb) {
            this.backgroundRgb = backgroundRgb;
        }

        public boolean isBackgroundRandomEnabled() {
            return backgroundRandomEnabled;
        }

        public void setBackgroundRandomEnabled(boolean backgroundRandomEnabled) {
            this.backgroundRandomEnabled = backgroundRandomEnabled;
        }

        public int getBackgroundRandomRange() {
            return backgroundRandomRange;
        }

        public void setBackgroundRandomRange(int backgroundRandomRange) {
            this.backgroundRandomRange = backgroundRandomRange;
        }

        public String getFontName() {
            return fontName;
        }

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }
    }
}
