/*
 * Loads videos for a news list by category and hands them to the attached NewsView with ad
 * placeholders mixed in. All loads share one mutable parameter map: refreshNews rebuilds it, while
 * loadMoreNews and loadCategoryNews only change q and pageToken. Each request turns the API
 * response into sorted entities and records the next-page token. It can also cache them in
 * NewsDatabase by category and puts an AdBean before each odd-indexed video. refreshNews prefers
 * cached data over the network. Work runs on the io scheduler, results reach the view on the main
 * thread, and subscriptions are tracked so detachView cancels them.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tools.dminibrowser.model.AdBean;
import com.tools.dminibrowser.model.INewsBean;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.model.YouTubeVideoEntityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class NewsListPresenter extends BasePresenterImpl<NewsContract.NewsView> implements NewsContract.NewsPresenter {

    /**
     * Overwritten by each response, possibly with null. Its initial value is non-empty, so a
     * loadMoreNews before any response still sends it as pageToken.
     */
    private String nextPageToken = "CBkQAA";
    /**
     * When false, requests ask for embeddable videos only, and the inverse flag is passed to
     * EntityConverter.
     */
    private boolean includeNonEmbeddable;
    private Context mContext;

    /**
     * Keyword pools per category; pickRandomQuery draws one uniformly as the search term q.
     */
    private String[] recommendKeywords = new String[]{"recommend", "hot", "popular", "push", "funny", "joy"};
    private String[] adultKeywords = new String[]{"sex", "sexy", "enchanting", "erotic", "adult"};
    private String[] musicKeywords = new String[]{"mv", "music", "rock", "jazz", "ballad"};
    private String[] crimeKeywords = new String[]{"crime", "offense", "misdoing", "legal"};
    private String[] sportsKeywords = new String[]{"sports", "sport", "athletics", "football"};
    private String[] entertainmentKeywords = new String[]{"entertainment", "enjoy", "funny", "comedy"};
    private String[] financeKeywords = new String[]{"business", "finance", "wealth"};
    private String[] techKeywords = new String[]{"tech", "technology", "science"};


    /**
     * Shared request parameters, changed in place by each load; the same map object is handed to
     * the API call.
     */
    private Map<String, String> queryParams = new HashMap<>();
    private Random mRandom;


    public NewsListPresenter(boolean includeNonEmbeddable, Context context) {
        this.includeNonEmbeddable = includeNonEmbeddable;
        mContext = context;
        mRandom = new Random();
    }

    /**
     * Resets the map for a first page: fixed fields, six results, videos only, the device language
     * as relevance language, and no pageToken.
     */
    private void buildQueryParams() {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put("fields", "items(id/kind,id/videoId,snippet/title,snippet/description,snippet/publishedAt,snippet/thumbnails),nextPageToken");
        queryParams.put("maxResults", "6");
        queryParams.put("part", "id,snippet");
        // Overwritten by pickRandomQuery right after this in refreshNews.
        queryParams.put("q", "recommend");
        queryParams.put("type", "video");
        queryParams.remove("pageToken");
        queryParams.put("relevanceLanguage", Locale.getDefault().getLanguage());
        // videoEmbeddable is only ever added, never removed; this holds because
        // includeNonEmbeddable is fixed at construction.
        if (!includeNonEmbeddable) {
            queryParams.put("videoEmbeddable", "true");
        }
    }

    /**
     * Shows the first page of a category, from the cache if it has videos, otherwise from the
     * network.
     */
    public void refreshNews(String category) {
        buildQueryParams();
        pickRandomQuery(category);
        view.showLoading();
        // concat subscribes to the network source only after the cache source completes. first()
        // takes the first non-empty list and disposes the rest, so cached videos prevent the
        // request. If neither source gives videos, the empty default list is shown.
        addDisposable(Observable.concat(loadCachedNews(category), fetchVideoNews(queryParams, category, true))
                .filter(new Predicate<List<INewsBean>>() {
                    @Override
                    public boolean test(List<INewsBean> newses) throws Exception {
                        return newses != null && newses.size() > 0;
                    }
                })
                .first(new ArrayList<INewsBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<INewsBean>>() {
                    @Override
                    public void accept(List<INewsBean> newses) throws Exception {
                        view.hideLoading();
                        view.showNews(newses);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError();
                    }
                }));
    }

    /**
     * Reuses the parameters from the last refresh or category load plus the token from the last
     * response. Results here are not cached.
     */
    public void loadMoreNews(String category) {
        if (!TextUtils.isEmpty(nextPageToken)) {
            queryParams.put("pageToken", nextPageToken);
        } else {
            // A null or empty token sends the request without a pageToken.
            queryParams.remove("pageToken");
        }
        view.showLoading();
        addDisposable(fetchVideoNews(queryParams, category, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<INewsBean>>() {
                    @Override
                    public void accept(List<INewsBean> newses) throws Exception {
                        view.hideLoading();
                        view.showMoreNews(newses);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError();
                    }
                }));
    }

    /**
     * Only q is reset and pageToken dropped here; the other parameters come from the last
     * buildQueryParams call, which runs in refreshNews.
     */
    public void loadCategoryNews(String category) {
        view.showLoading();
        queryParams.remove("pageToken");
        pickRandomQuery(category);
        // With shouldCache true, the fetched videos are stored under this category, where a later
        // refreshNews can read them.
        addDisposable(fetchVideoNews(queryParams, category, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<INewsBean>>() {
                    @Override
                    public void accept(List<INewsBean> newses) throws Exception {
                        view.hideLoading();
                        view.showSearchResults(newses);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError();
                    }
                }));
    }

    /**
     * category must be non-null, and any unrecognised value draws from techKeywords. For example,
     * "mv" picks one of five music terms at random.
     */
    private void pickRandomQuery(String category) {
        if (category.equals("recommend")) {
            queryParams.put("q", recommendKeywords[mRandom.nextInt(recommendKeywords.length)]);
        } else if (category.equals("sex")) {
            queryParams.put("q", adultKeywords[mRandom.nextInt(adultKeywords.length)]);
        } else if (category.equals("mv")) {
            queryParams.put("q", musicKeywords[mRandom.nextInt(musicKeywords.length)]);
        } else if (category.equals("crime")) {
            queryParams.put("q", crimeKeywords[mRandom.nextInt(crimeKeywords.length)]);
        } else if (category.equals("sports")) {
            queryParams.put("q", sportsKeywords[mRandom.nextInt(sportsKeywords.length)]);
        } else if (category.equals("entertainment")) {
            queryParams.put("q", entertainmentKeywords[mRandom.nextInt(entertainmentKeywords.length)]);
        } else if (category.equals("business")) {
            queryParams.put("q", financeKeywords[mRandom.nextInt(financeKeywords.length)]);
        } else {
            queryParams.put("q", techKeywords[mRandom.nextInt(techKeywords.length)]);
        }
    }

    /**
     * Get news from server.
     */
    private Observable<List<INewsBean>> fetchVideoNews(Map<String, String> queryParams, final String query, final boolean shouldCache) {
        // Parses and sorts the response, drops empty lists, optionally caches the videos, then
        // interleaves ads into one list for the view.
        return ApiClient.getInstance().getVideoApi()
                .getVedioBeanForRxJava(queryParams)
                .map(new Function<YouTubeVedioBean, List<YouTubeVideoEntity>>() {
                    @Override
                    public List<YouTubeVideoEntity> apply(YouTubeVedioBean youTubeVedioBean) throws Exception {
                        // Runs on the io thread as a side effect; a missing token is stored as
                        // null, which loadMoreNews treats as none.
                        nextPageToken = youTubeVedioBean.getNextPageToken();
                        // The parameter named query carries the category passed by callers and is
                        // also the cache key below.
                        List<YouTubeVideoEntity> youTubeVideoEntities = EntityConverter
                                .toYouTubeEntities(youTubeVedioBean, !includeNonEmbeddable, query);
                        Collections.sort(youTubeVideoEntities, new YouTubeVideoEntityComparator());
                        return youTubeVideoEntities;
                    }
                }).filter(new Predicate<List<YouTubeVideoEntity>>() {
                    @Override
                    public boolean test(List<YouTubeVideoEntity> youTubeVideoEntities) throws Exception {
                        // An empty result emits nothing, so nothing is cached or passed on for it.
                        return youTubeVideoEntities != null && youTubeVideoEntities.size() > 0;
                    }
                }).doOnNext(new Consumer<List<YouTubeVideoEntity>>() {
                    @Override
                    public void accept(List<YouTubeVideoEntity> youTubeVideoEntities) throws Exception {
                        if (shouldCache) {
                            cacheVideos(youTubeVideoEntities, query);
                        }
                    }
                })
                .flatMap(new Function<List<YouTubeVideoEntity>, Observable<List<INewsBean>>>() {
                    @Override
                    public Observable<List<INewsBean>> apply(List<YouTubeVideoEntity> youTubeVideoEntities) throws Exception {
                        List<INewsBean> newses = new ArrayList<>();
                        for (int i = 0; i < youTubeVideoEntities.size(); i++) {
                            // (i - 1) % 2 == 0 holds for odd i only, since Java gives -1 % 2 == -1
                            // at i = 0. Four videos v0..v3 become v0, ad, v1, v2, ad, v3.
                            if ((i - 1) % 2 == 0) {
                                newses.add(new AdBean());
                            }
                            newses.add(youTubeVideoEntities.get(i));
                        }
                        // fromArray with one argument emits the whole list as a single item.
                        return Observable.fromArray(newses);
                    }
                });
    }

    /**
     * Reads the category's cached videos and interleaves ads the same way, without re-sorting.
     * Null or empty lists are dropped so refreshNews moves on to the network.
     */
    private Observable<List<INewsBean>> loadCachedNews(String category) {
        return NewsDatabase.getInstance(mContext).loadVideos(category)
                .filter(new Predicate<List<YouTubeVideoEntity>>() {
                    @Override
                    public boolean test(List<YouTubeVideoEntity> youTubeVideoEntities) throws Exception {
                        return youTubeVideoEntities != null && youTubeVideoEntities.size() > 0;
                    }
                })
                .flatMap(new Function<List<YouTubeVideoEntity>, Observable<List<INewsBean>>>() {
                    @Override
                    public Observable<List<INewsBean>> apply(List<YouTubeVideoEntity> youTubeVideoEntities) throws Exception {
                        List<INewsBean> newses = new ArrayList<>();
                        for (int i = 0; i < youTubeVideoEntities.size(); i++) {
                            if ((i - 1) % 2 == 0) {
                                newses.add(new AdBean());
                            }
                            newses.add(youTubeVideoEntities.get(i));
                        }
                        return Observable.fromArray(newses);
                    }
                });
    }

    /**
     * The insert subscription is not added to disposables, so detachView does not cancel a pending
     * insert; its outcome is only logged.
     */
    private void cacheVideos(List<YouTubeVideoEntity> youTubeVideoEntities, String category) {
        NewsDatabase.getInstance(mContext).insertVideos(youTubeVideoEntities, category)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e("NewsListPresenter", "accept: ------>insert succeed");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("NewsListPresenter", "accept: ------->insert failed");
                    }
                });
    }

}
