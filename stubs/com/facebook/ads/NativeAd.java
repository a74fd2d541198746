// Stand-in for Facebook Audience Network's native ad (not served here): no ad is ever loaded, the
// type exists for the ad plugin's signatures.
package com.facebook.ads;

public class NativeAd {
}
