/*
 * Pairs the news list view's display callbacks with its presenter type. The first page, category
 * search results and appended pages reach the view as separate calls.
 */
package app.util;

import com.tools.dminibrowser.model.INewsBean;

import java.util.List;

/**
 * NewsContract
 */
public interface NewsContract {
    interface NewsView extends BaseView {
        void showNews(List<INewsBean> newses);

        void showSearchResults(List<INewsBean> newses);

        void showMoreNews(List<INewsBean> newses);
    }

    interface NewsPresenter extends BasePresenter<NewsView> {
    }

}
