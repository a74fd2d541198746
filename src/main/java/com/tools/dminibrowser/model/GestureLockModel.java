/*
 * Holds one site entry: title and url, a favicon both as bytes and as a string, a visit count, a
 * resource id, a remote config string, and int flags for blocked, gesture, home-nav and ad state.
 * Eight constructors each fill a different subset of fields. Any field a constructor leaves unset
 * keeps its initializer: the flags and visitCount 0, resId -1, and remoteconfig, the other strings
 * and the byte array null. SortModelByBlocked orders lists of these by isBlocked, then title or
 * isGesture.
 */
package com.tools.dminibrowser.model;

public class GestureLockModel {
    private int isBlocked = 0;//是否被屏蔽
    private int visitCount = 0;//访问次数
    private int isGesture = 0;//是否手势锁定
    private int isHomeNav = 0;//是否是导航站点
    /**
     * Stays -1 unless setResId or one of the four constructors taking a resId argument replaces
     * it.
     */
    private int resId = -1;//桌面导航站点使用系统自带资源id
    /**
     * The array is kept by reference, not copied, both in the constructors and in setFavicon.
     */
    private byte[] favicon;//favicon图标
    private String title;//名称
    private String favIconString;//favicon图标
    private String url;//链接地址
    private String remoteconfig = null;
    private int isAd = 0;//是否是广告 0 是非广告 1是广告

    /**
     * Leaves isBlocked, visitCount, isGesture, isHomeNav and isAd at 0 and remoteconfig null.
     */
    public GestureLockModel(String title, byte[] favicon, String favIconString, String url, int resId) {
        this.title = title;
        this.favIconString = favIconString;
        this.favicon = favicon;
        this.url = url;
        this.resId = resId;
    }

    public String getFavIconString() {
        return favIconString;
    }

    public void setFavIconString(String favIconString) {
        this.favIconString = favIconString;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getIsHomeNav() {
        return isHomeNav;
    }

    public void setIsHomeNav(int isHomeNav) {
        this.isHomeNav = isHomeNav;
    }

    public int getIsGesture() {
        return isGesture;
    }

    public void setIsGesture(int isGesture) {
        this.isGesture = isGesture;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public byte[] getFavicon() {
        return favicon;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only title and url are set; every other field keeps its initializer.
     */
    public GestureLockModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * This constructor, the 8- and 11-argument constructors and setIsBlocked are the only ways to
     * set isBlocked, which SortModelByBlocked compares first.
     */
    public GestureLockModel(String title, String url, int isBlocked, int visitCount) {
        this.title = title;
        this.url = url;
        this.isBlocked = isBlocked;
        this.visitCount = visitCount;
    }

    /**
     * Its third int is isHomeNav, whereas the four-argument constructor starting with remoteconfig
     * takes resId as its int. Argument order decides which field is filled.
     */
    public GestureLockModel(String title, String url, int isHomeNav) {
        this.title = title;
        this.url = url;
        this.isHomeNav = isHomeNav;
    }

    /**
     * Sets every field except isHomeNav, remoteconfig and isAd, which stay 0, null and 0.
     */
    public GestureLockModel(String title, byte[] favicon, String favIconString, String url, int isBlocked, int visitCount, int isGesture, int resId) {
        this.title = title;
        this.favicon = favicon;
        this.url = url;
        this.isBlocked = isBlocked;
        this.visitCount = visitCount;
        this.isGesture = isGesture;
        this.resId = resId;
        this.favIconString = favIconString;
    }

    /**
     * The only constructor that sets all eleven fields.
     */
    public GestureLockModel(String title, byte[] favicon, String favIconString, String url, int isBlocked, int visitCount, int isGesture, int isHomeNav, int resId, String remoteconfig, int isAd) {
        this.title = title;
        this.favicon = favicon;
        this.favIconString = favIconString;
        this.url = url;
        this.isBlocked = isBlocked;
        this.visitCount = visitCount;
        this.isGesture = isGesture;
        this.isHomeNav = isHomeNav;
        this.resId = resId;
        this.remoteconfig = remoteconfig;
        this.isAd = isAd;
    }

    /**
     * remoteconfig comes first here, and the trailing int is resId, not a flag.
     */
    public GestureLockModel(String remoteconfig, String title, String url, int resId) {
        this.remoteconfig = remoteconfig;
        this.title = title;
        this.url = url;
        this.resId = resId;
    }

    /**
     * Sets only isAd; title and url stay null, so titleRank in SortModelByBlocked ranks such an
     * entry 4.
     */
    public GestureLockModel(int isAd) {
        this.isAd = isAd;
    }

    public int getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public int getIsAd() {
        return isAd;
    }

    public void setIsAd(int isAd) {
        this.isAd = isAd;
    }

    public String getRemoteconfig() {
        return remoteconfig;
    }

    public void setRemoteconfig(String remoteconfig) {
        this.remoteconfig = remoteconfig;
    }

    /**
     * A call with a single string argument resolves to this constructor, so that string becomes
     * remoteconfig, not the title.
     */
    public GestureLockModel(String remoteconfig) {
        this.remoteconfig = remoteconfig;
    }
}
