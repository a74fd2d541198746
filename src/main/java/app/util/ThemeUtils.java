/*
 * Turns the saved theme index from AppSettings.getThemeIdSelected into colours: a two-stop
 * gradient, a single ARGB int or a colour resource, and uses them to style views. Indices 1 to 4
 * have their own entries, while 0 and any other value fall back to the first entry. The index is
 * read through FacebookSdk's application context on every call, so a theme change shows at the
 * next call.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.facebook.FacebookSdk;
import com.tools.dminibrowser.R;

public class ThemeUtils {


    public static Drawable applyTintedBackground(Context context, View view, int color) {
        // The view's background must already be a GradientDrawable, or the cast throws
        // ClassCastException. It is changed in place to 3 dp corners and a 1 dp stroke of color,
        // then returned.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        int radius = BrowserUtils.dpToPx(context, 3);
        drawable.setCornerRadius(radius);
        int strokeWidth = BrowserUtils.dpToPx(context, 1);
        drawable.setStroke(strokeWidth, color);
        return drawable;
    }

    public static void applyThemeBackground(View view) {
        int[] themeColors = ThemeUtils.getThemeGradientColors();
        // Builds a left-to-right gradient; themes 0, 3 and 4 have two equal stops, so they render
        // as one flat colour.
        Drawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                themeColors);
        view.setBackgroundDrawable(drawable);
    }

    public static int[] getThemeGradientColors() {
        int index = AppSettings.getThemeIdSelected(FacebookSdk.getApplicationContext());
        int[] themeColors;
        switch (index) {
            case 1:
                themeColors = new int[]{0xff4ED8F2, 0xff4C82FB};
                break;
            case 2:
                themeColors = new int[]{0xff96E76E, 0xff43D390};
                break;
            case 3:
                themeColors = new int[]{0xffD01623, 0xffD01623};
                break;
            case 4:
                themeColors = new int[]{0xff4A8CE1, 0xff4A8CE1};
                break;
            case 0:
            default:
                themeColors = new int[]{0xff25665D, 0xff25665D};
        }
        return themeColors;

    }

    public static int getThemeColor() {
        // Returns the first gradient stop for each index, but in a separate switch, so this table
        // and getThemeGradientColors must be edited together.
        int index = AppSettings.getThemeIdSelected(FacebookSdk.getApplicationContext());
        int themeColor;
        switch (index) {
            case 1:
                themeColor = 0xff4ED8F2;
                break;
            case 2:
                themeColor = 0xff96E76E;
                break;
            case 3:
                themeColor = 0xffD01623;
                break;
            case 4:
                themeColor = 0xff4A8CE1;
                break;
            case 0:
            default:
                themeColor = 0xff25665D;
        }
        return themeColor;

    }

    public static int getThemeColorRes(Context context) {
        int index = AppSettings.getThemeIdSelected(FacebookSdk.getApplicationContext());
        // The resources theme_one to theme_five match indices 0 to 4; their values live in
        // resources and need not equal the literals above.
        int themeColor = context.getResources().getColor(R.color.theme_one);
        switch (index) {
            case 1:
                themeColor = context.getResources().getColor(R.color.theme_two);
                break;
            case 2:
                themeColor = context.getResources().getColor(R.color.theme_three);
                break;
            case 3:
                themeColor = context.getResources().getColor(R.color.theme_four);
                break;
            case 4:
                themeColor = context.getResources().getColor(R.color.theme_five);
                break;
            case 0:
            default:
                themeColor = context.getResources().getColor(R.color.theme_one);
        }
        return themeColor;

    }

}
