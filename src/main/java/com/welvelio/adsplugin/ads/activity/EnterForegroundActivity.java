package com.welvelio.adsplugin.ads.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by AdAppHelper.init() on API 26 and later to bring the process to the foreground. It has
 * no UI and closes at once; the manifest gives it a translucent theme.
 */
public class EnterForegroundActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
