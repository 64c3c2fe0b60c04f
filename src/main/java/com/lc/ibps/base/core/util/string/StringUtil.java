/*
 * Blank checks for strings through Hutool's StrUtil: null, empty and whitespace-only strings count
 * as blank, and isNotBlank is the exact negation.
 */
package com.lc.ibps.base.core.util.string;

import cn.hutool.core.util.StrUtil;

public class StringUtil {
    /**
     * 是否为空白
     */
    public static boolean isBlank(String str) {
        return StrUtil.isBlank(str);
    }

    /**
     * 是否非空白
     */
    public static boolean isNotBlank(String str) {
        return StrUtil.isNotBlank(str);
    }
}
