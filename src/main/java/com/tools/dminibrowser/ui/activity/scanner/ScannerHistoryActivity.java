package com.tools.dminibrowser.ui.activity.scanner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tools.dminibrowser.R;

import raldalix.ui.fragment.NewHistoryFragment;

/**
 * The scan history, opened from the scanner's history button: hosts NewHistoryFragment.
 */
public class ScannerHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_history);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.scanner_history_container, NewHistoryFragment.newInstance())
                    .commit();
        }
    }
}
