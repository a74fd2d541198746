/*
 * Gives subclasses a fragment whose layout, presenter and first load come from three abstract
 * hooks, and pairs each setup step with its teardown. The view binding lives from onCreateView to
 * onDestroyView, while the presenter lives from onCreate to onDestroy, so one presenter outlasts a
 * view that is torn down and rebuilt. The BaseView loading and error callbacks do nothing unless a
 * subclass overrides them.
 */
package com.tools.dminibrowser.videonews.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.BasePresenter;
import app.util.BaseView;

/**
 * Fragment with a presenter. The presenter is created and attached in onCreate, the views are
 * bound in onCreateView, and onLazyLoad runs once the view exists.
 */
public abstract class MvpBaseFragment extends Fragment implements BaseView {
    protected Context mContext;
    protected BasePresenter mPresenter;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        // attachView is called on whatever createPresenter returns, so a subclass must return a
        // non-null presenter here.
        mPresenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs every time a view is created, so it runs again when the view is rebuilt, while
        // the presenter stays the same.
        onLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the field makes a second onDestroyView skip the unbind.
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    protected abstract void onLazyLoad();

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError() {
    }
}
