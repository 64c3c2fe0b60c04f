/*
 * Checks that an object is non-empty through Hutool's ObjectUtil, so null counts as empty.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.ObjectUtil;

public class BeanUtils {
    /**
     * 是否非空
     */
    public static boolean isNotEmpty(Object o) {
        return ObjectUtil.isNotEmpty(o);
    }
}
