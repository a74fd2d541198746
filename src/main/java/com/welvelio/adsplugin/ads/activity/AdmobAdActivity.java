package com.welvelio.adsplugin.ads.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts an AdMob full-screen ad. No ad is ever filled, so it closes at once.
 */
public class AdmobAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
