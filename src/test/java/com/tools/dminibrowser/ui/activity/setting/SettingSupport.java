package com.tools.dminibrowser.ui.activity.setting;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.idle;

/**
 * What the screens of this folder need beyond ScreenTestSupport.
 */
final class SettingSupport {

    private SettingSupport() {
    }

    /** Taps the view and lets the main looper run, which also turns ButterKnife's click debounce back on. */
    static void click(android.view.View view) {
        view.performClick();
        idle();
    }
}
