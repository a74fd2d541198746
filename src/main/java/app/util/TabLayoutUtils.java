package app.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tightens a TabLayout so more tabs fit on screen.
 */
public class TabLayoutUtils {

    /**
     * Gives every tab 8 dp of padding on each side instead of the design library's default.
     * Call it after the tabs exist, e.g. after setupWithViewPager.
     */
    public static void adjustTabPadding(TabLayout tabLayout) {
        if (tabLayout.getChildCount() == 0) {
            return;
        }
        int padding = BrowserUtils.dpToPx(tabLayout.getContext(), 8);
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setPadding(padding, tabView.getPaddingTop(), padding, tabView.getPaddingBottom());
        }
    }
}
