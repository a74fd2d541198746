package com.welvelio.adsplugin.ads.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The loading screen shown before a Facebook full-screen ad. No ad is ever filled, so it closes
 * at once.
 */
public class LoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
