package com.welvelio.adsplugin.animation;

import android.view.ViewGroup;

/**
 * An animation run on the group a native ad was put into.
 */
public abstract class AbstractAnimator {
    public abstract void run(ViewGroup view);
}
