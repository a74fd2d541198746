/*
 * Holds the attached view and collects Rx subscriptions, so that detachView drops the view and
 * cancels them together.
 */
package app.util;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * BasePresenterImpl
 */
public class BasePresenterImpl<T extends BaseView> implements BasePresenter<T> {

    /**
     * Null before attachView and after detachView.
     */
    protected T view;
    protected CompositeDisposable disposables;

    protected void clearDisposables() {
        if (disposables != null) {
            // clear() disposes the held subscriptions but keeps the composite usable, so later
            // addDisposable calls still work.
            disposables.clear();
        }
    }

    protected void addDisposable(Disposable disposable) {
        // Created lazily on the first add.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        clearDisposables();
    }

}
