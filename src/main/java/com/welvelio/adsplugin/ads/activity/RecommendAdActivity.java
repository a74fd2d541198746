package com.welvelio.adsplugin.ads.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows a house (recommend) full-screen ad. None is configured, so it closes at once.
 */
public class RecommendAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
