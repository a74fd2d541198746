// Stand-in for AdMob's app-install native ad (play-services-ads, not served here): no ad is ever
// loaded, the type exists for the ad plugin's instanceof checks.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
}
