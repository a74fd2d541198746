package com.welvelio.adsplugin.ads;

/**
 * The kind of ad a listener call is about, as a type number: banners 1, 5, 9, 19; natives 2, 3,
 * 6, 15; full screen 4, 7, 8, 18 (13 and 16 close like them); splash 14 (Facebook), 17 (AdMob);
 * rewarded video 16 (AdMob), 20 (Facebook).
 */
public class AdType {
    private int type;

    public AdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
