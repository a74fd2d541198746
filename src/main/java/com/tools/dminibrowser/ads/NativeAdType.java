/*
 * Integer constants for native ad types.
 */
package com.tools.dminibrowser.ads;

/**
 * 原生广告的类型容器
 */

public class NativeAdType {
    public static final int NATIVE_SEARCH = 80;

    public static final int NATIVE_BANNER = 50;

    /**
     * NATIVE_HOME and NATIVE_OTHER share 150, and the two NEWS constants share 180, so the value
     * alone cannot tell them apart.
     */
    public static final int NATIVE_HOME = 150;

    public static final int NATIVE_OTHER = 150;

    public static final int NATIVE_NEWS = 180;

    public static final int NATIVE_NEWS_2 = 180;

    public static final int NATIVE_WEATHER = -2;

}
