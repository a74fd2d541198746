/*
 * Builds a menu entry entirely in code: a vertical, centred column with a square frame holding the
 * icon and a corner badge, above a one-line label. The children exist before the layout attributes
 * are read, so those values go straight onto them.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Menu entry: an icon over a label, with a small badge image at the icon's top right. The icon
 * and label come from android:src and android:text in the layout; the badge is set from code.
 */
public class CombinationView extends LinearLayout {

    /**
     * Read below by position: index 0 is the icon, index 1 the label.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private ImageView iconImage;
    private ImageView rightImage;
    private TextView labelText;

    public CombinationView(Context context) {
        this(context, null);
    }

    public CombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        FrameLayout iconLayout = new FrameLayout(context);
        iconImage = new ImageView(context);
        int iconSize = dpToPx(28);
        iconLayout.addView(iconImage, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        rightImage = new ImageView(context);
        int badgeSize = dpToPx(10);
        iconLayout.addView(rightImage, new FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.RIGHT));
        // Icon plus badge size: the centred icon leaves half a badge of margin on each side, so
        // the top-right badge overlaps its corner by the other half; at density 2 that is a 56 px
        // icon, a 20 px badge and a 76 px frame.
        int frameSize = iconSize + badgeSize;
        addView(iconLayout, new LayoutParams(frameSize, frameSize));

        labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labelText.setTextColor(0xFF424242);
        labelText.setGravity(Gravity.CENTER);
        labelText.setSingleLine(true);
        addView(labelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        Drawable icon = a.getDrawable(0);
        // An absent attribute leaves the child empty.
        if (icon != null) {
            iconImage.setImageDrawable(icon);
        }
        CharSequence text = a.getText(1);
        if (text != null) {
            labelText.setText(text);
        }
        // The array must not be read after recycling.
        a.recycle();
    }

    public void setRightImageDrawable(int resId) {
        rightImage.setImageResource(resId);
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 15 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
