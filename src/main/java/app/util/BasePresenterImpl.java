package app.util;

/**
 * BasePresenterImpl
 */
public class BasePresenterImpl<T extends BaseView> implements BasePresenter<T> {

    protected T view;
    /**
     * Created on the first addDisposable, so it may stay null; clearDisposables checks for that.
     */
    protected DisposableBag disposables;

    protected void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    protected void addDisposable(DisposableHandle disposable) {
        if (disposables == null) {
            disposables = new DisposableBag();
        }
        disposables.add(disposable);
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Later view calls from presenter code will throw until attachView runs again.
        view = null;
        clearDisposables();
    }

}
