/*
 * Holds the remote-control key strings used to look up ad switches. FullAdvUtils reads
 * ENTER_FULL_AD, EXIT_FULL_AD and FACEBOOK_INTO_AD_SWITCH from here.
 */
package com.tools.dminibrowser.ads;

/**
 * 定义广告开关相关的key容器
 */
public class CustomCtrlKey {
    public static final String FACEBOOK_INTO_AD_SWITCH = "facebook_into_ad_switch";
    public static final String FACEBOOK_OUT_AD_SWITCH = "facebook_out_ad_switch";
    public static final String FACEBOOK_INNER_AD_SWITCH = "facebook_inner_ad_switch";

    public static final String ENTER_FULL_AD = "enter_full_ad";
    public static final String EXIT_FULL_AD = "exit_full_ad";
    public static final String NATIVE_HOME_AD = "native_home_ad";
    public static final String NATIVE_OTHER_AD = "native_other_ad";
    public static final String BANNER_AD = "banner_ad";

    /**
     * Same string that AdsCustomCtrlUtils passes as a literal in showFullAd and
     * showFullAdByNormal. A rename must change both places.
     */
    public static final String FULL_AD_SWITCH = "full_ad_switch";
    public static final String SECOND_FULL_TIME = "second_full_time";

    public static final String NEWS_ONE_SHOWAD = "news_one_showad";

    public static final String FOREGROUND_NOTIFICATION = "foreground_notification";
}
