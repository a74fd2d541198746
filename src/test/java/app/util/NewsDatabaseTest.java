/*
 * Checks NewsDatabase's per-category video cache in a Robolectric app. insertVideos stores a page
 * of videos under a category name. loadVideos returns only that category, newest publishedAtTime
 * first. Inserting again for the same category replaces its rows. Each returns a stream that the
 * test reads with blockingFirst.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.tools.dminibrowser.model.YouTubeVideoEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsDatabaseTest {

    /**
     * Only the id, the video id and the publish time are set, since these are what the storage,
     * filtering and ordering checks touch.
     */
    private static YouTubeVideoEntity video(String videoId, long publishedAtTime) {
        YouTubeVideoEntity entity = new YouTubeVideoEntity();
        // EntityConverter keys each video by its video id's hash.
        entity.setId((long) videoId.hashCode());
        entity.setVideoId(videoId);
        entity.setPublishedAtTime(publishedAtTime);
        return entity;
    }

    private static String ids(List<YouTubeVideoEntity> videos) {
        StringBuilder sb = new StringBuilder();
        for (YouTubeVideoEntity video : videos) {
            sb.append(video.getVideoId()).append(' ');
        }
        // The trim drops the trailing space, so one video reads "goal" and an empty list reads "".
        return sb.toString().trim();
    }

    @Test
    public void cachesTheLatestPageOfEachCategorySeparately() {
        NewsDatabase db = NewsDatabase.getInstance(RuntimeEnvironment.getApplication());

        // blockingFirst waits for each insert to finish, so the loads below see the rows.
        assertTrue(db.insertVideos(Arrays.asList(video("old", 1L), video("new", 2L)), "mv").blockingFirst());
        db.insertVideos(Arrays.asList(video("goal", 5L)), "sports").blockingFirst();

        // Newest first, and only the asked category.
        assertEquals("new old", ids(db.loadVideos("mv").blockingFirst()));
        assertEquals("goal", ids(db.loadVideos("sports").blockingFirst()));

        // A refresh replaces the category's page and leaves the others alone.
        db.insertVideos(Arrays.asList(video("fresh", 9L)), "mv").blockingFirst();
        assertEquals("fresh", ids(db.loadVideos("mv").blockingFirst()));
        assertEquals("goal", ids(db.loadVideos("sports").blockingFirst()));
    }
}
