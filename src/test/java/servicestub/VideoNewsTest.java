package servicestub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.videonews.ui.activity.VideoNewsActivity;
import com.tools.dminibrowser.videonews.ui.fragment.VideoNewsFragment;

import app.util.NewsDatabase;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoNewsTest {

    @Rule
    public final ServiceStubSupport services = new ServiceStubSupport();

    /** The adapter's row types: 1 a video, 3 an ad, 2 the loading footer. */
    private static String rows(RecyclerView.Adapter<?> adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            sb.append(adapter.getItemViewType(i));
        }
        return sb.toString();
    }

    private static String cachedIds(String category) {
        StringBuilder sb = new StringBuilder();
        for (YouTubeVideoEntity video : NewsDatabase.getInstance(RuntimeEnvironment.getApplication()).loadVideos(category).blockingFirst()) {
            sb.append(video.getVideoId()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void aCategoryTabLoadsAPageCachesItAndLoadsTheNextAtTheEnd() throws Exception {
        // The cache outlives a test: start from an empty sports page.
        NewsDatabase.getInstance(RuntimeEnvironment.getApplication()).insertVideos(new ArrayList<YouTubeVideoEntity>(), "sports").blockingFirst();
        VideoNewsActivity activity = Robolectric.buildActivity(VideoNewsActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(4);
        Fragment sports = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoNewsFragment && "sports".equals(fragment.getArguments().getString("VideoType"))) {
                sports = fragment;
            }
        }
        final RecyclerView list = sports.getView().findViewById(R.id.rv);

        // Six of the eight sports videos, an ad after every second one from the first.
        assertTrue(ServiceStubSupport.waitFor(() -> list.getAdapter().getItemCount() > 0));
        assertEquals("1311311312", rows(list.getAdapter()));
        assertEquals("sport000001 sport000002 sport000003 sport000004 sport000005 sport000006", cachedIds("sports"));

        // At the end of the list the next page follows; it is shown, not cached.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(ServiceStubSupport.waitFor(() -> list.getAdapter().getItemCount() > 10));
        assertEquals("1311311311312", rows(list.getAdapter()));
        assertEquals(6, cachedIds("sports").split(" ").length);

        // Pulled down after that: the first page again, cached in place of the old one.
        ((VideoNewsFragment) sports).onRefresh();
        assertTrue(ServiceStubSupport.waitFor(() -> list.getAdapter().getItemCount() < 13));
        assertEquals("1311311312", rows(list.getAdapter()));
        assertEquals("sport000001 sport000002 sport000003 sport000004 sport000005 sport000006", cachedIds("sports"));
    }
}
