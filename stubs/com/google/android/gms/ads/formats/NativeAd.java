// Stand-in for AdMob's native ad type (play-services-ads, not served here): no ad is ever loaded,
// the type exists for the ad plugin's signatures.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
