package com.welvelio.adsplugin.ads;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * A loaded native ad handed out raw; at most one of the fields is set.
 */
public class NativeAdGroup {
    public NativeAd facebookAd;
    public NativeAppInstallAd admobAppInstallAd;
    public NativeContentAd admobContentAd;
}
