/*
 * Base for the app's fragments. onAttach stores the host activity, onCreateView inflates
 * getLayoutId(), and onViewCreated hands the inflated view to the subclass's onViewReady.
 * showNativeAd relies on the stored activity, so it can only be used after attach.
 */
package com.tools.dminibrowser.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvelio.adsplugin.ads.AdAppHelper;

/**
 * Base of the app's fragments: inflates getLayoutId() and hands the view to onViewReady.
 * It binds no views: subclasses with @BindView fields bind themselves.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored activity stays null until attach.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view, savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void onViewReady(View view, @Nullable Bundle savedInstanceState);

    /**
     * Same as BaseActivity.showNativeAd.
     */
    protected void showNativeAd(FrameLayout container, int adType, boolean flag, String tag) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Uses the stored activity, so calling this before onAttach throws. The plugin gets the
        // application context.
        AdAppHelper.getInstance(activity.getApplicationContext()).getNative(0, adType, container, params, tag);
    }
}
