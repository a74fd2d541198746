/*
 * Loading and error callbacks that presenters call on their attached view.
 */
package app.util;

/**
 * BaseView
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    void showError();
}
