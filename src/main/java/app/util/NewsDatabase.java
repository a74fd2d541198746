package app.util;

import android.content.Context;

import com.tools.dminibrowser.greendao.gen.YouTubeVideoEntityDao;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.model.YouTubeVideoEntityComparator;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * The video news cache: the last videos fetched for each category, kept in "news.db" with the
 * category in each entity's videoType. Work runs when the returned Observable is subscribed to,
 * on the subscriber's scheduler.
 */
public class NewsDatabase {

    private static NewsDatabase instance;

    private final YouTubeVideoEntityDao videoDao;

    private NewsDatabase(Context context) {
        DaoMaster.UpgradeOpenHelper helper = new DaoMaster.UpgradeOpenHelper(context.getApplicationContext(), "news.db", null);
        videoDao = new DaoMaster(helper.getWritableDatabase()).newSession().getYouTubeVideoEntityDao();
    }

    public static synchronized NewsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NewsDatabase(context);
        }
        return instance;
    }

    /**
     * Emits the category's cached videos, newest first as the presenter caches them; an empty list
     * when there are none.
     */
    public Observable<List<YouTubeVideoEntity>> loadVideos(final String category) {
        return Observable.fromCallable(new Callable<List<YouTubeVideoEntity>>() {
            @Override
            public List<YouTubeVideoEntity> call() throws Exception {
                return findByCategory(category);
            }
        });
    }

    /**
     * Replaces the category's cached videos with these and emits true. The videos are tagged with
     * the category. A video already cached under another category moves to this one, since the
     * id is the key.
     */
    public Observable<Boolean> insertVideos(final List<YouTubeVideoEntity> videos, final String category) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                videoDao.getSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        videoDao.deleteInTx(findByCategory(category));
                        for (YouTubeVideoEntity video : videos) {
                            video.setVideoType(category);
                        }
                        videoDao.insertOrReplaceInTx(videos);
                    }
                });
                return true;
            }
        });
    }

    private List<YouTubeVideoEntity> findByCategory(String category) {
        List<YouTubeVideoEntity> result = videoDao.queryBuilder()
                .where(YouTubeVideoEntityDao.Properties.VideoType.eq(category)).list();
        Collections.sort(result, new YouTubeVideoEntityComparator());
        return result;
    }
}
