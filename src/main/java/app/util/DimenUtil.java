package app.util;

import com.db.chart.Tools;

/**
 * Converts dp to pixels at the device's density.
 */
public class DimenUtil {

    public static float dpToPx(float dp) {
        return Tools.fromDpToPx(dp);
    }
}
