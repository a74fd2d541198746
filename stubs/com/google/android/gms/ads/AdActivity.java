// Stand-in for the AdMob ad activity (play-services-ads, not served here): no ad is ever shown, the
// class exists for the ad plugin's instanceof checks.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
