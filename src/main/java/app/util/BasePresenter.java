/*
 * Contract for presenters that bind to a view with attachView and let it go with detachView.
 */
package app.util;

/**
 * BasePresenter
 */
public interface BasePresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();

}
