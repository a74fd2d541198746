/*
 * An AppCompatImageView that adds no behaviour of its own; the one-argument constructor passes
 * null attributes on to the two-argument one.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view of the browser screen's gesture area.
 */
public class GestureImageView extends AppCompatImageView {

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
