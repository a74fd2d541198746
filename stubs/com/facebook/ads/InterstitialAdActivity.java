// Stand-in for Facebook Audience Network's interstitial activity (not served here): no ad is ever
// shown, the class exists for the ad plugin's instanceof checks.
package com.facebook.ads;

import android.app.Activity;

public class InterstitialAdActivity extends Activity {
}
