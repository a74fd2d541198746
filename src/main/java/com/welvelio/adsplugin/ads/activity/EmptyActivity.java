package com.welvelio.adsplugin.ads.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * A blank screen the plugin opens between ads; it closes at once.
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
