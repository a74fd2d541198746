/*
 * A Robolectric test of NewsActivity's funny feed against the stubbed services that
 * ServiceStubSupport provides. After login, the first page mixes videos, ad rows and pairs of
 * gifs, newest first. Scrolling to the end loads the older gifs. A refresh that cannot reach the
 * services stops its spinner and keeps the loaded rows. The test reads the adapter's item list
 * directly and polls it with waitFor while the network answers arrive off the test thread.
 */
package servicestub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HomeNewsComplexAdapter;
import com.tools.dminibrowser.model.AdBean;
import com.tools.dminibrowser.model.DoubleGifsEntity;
import com.tools.dminibrowser.model.INewsBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.service.BackgroundSupport;
import com.tools.dminibrowser.ui.activity.news.NewsActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FunnyFeedTest {

    @Rule
    public final ServiceStubSupport services = new ServiceStubSupport();

    @Test
    public void afterLoginVideosAndGifPairsAlternateAndOlderGifsFollowAtTheEnd() throws Exception {
        // The login name is the device's Android id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7d21b846");
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // This is the adapter's own list, not a copy taken now, so the waits below see rows as
        // they are added.
        final List<INewsBean> items = ((HomeNewsComplexAdapter) list.getAdapter()).getItems();

        // Ten gifs, newest first, pair up with the first five embeddable "funny" videos.
        assertTrue(ServiceStubSupport.waitFor(() -> items.size() > 0));
        // Ten gifs form five pairs. The first pair holds ids 114 and 113, newer first.
        assertEquals(15, items.size());
        assertEquals("fun00000001", ((YouTubeVideoEntity) items.get(0)).getVideoId());
        // The second row is an ad slot, not a feed item.
        assertTrue(items.get(1) instanceof AdBean);
        DoubleGifsEntity gifs = (DoubleGifsEntity) items.get(2);
        assertEquals(114L, (long) gifs.getOneGifsEntity().getId());
        assertEquals(113L, (long) gifs.getSecondGifsEntity().getId());
        assertEquals("fun00000004", ((YouTubeVideoEntity) items.get(6)).getVideoId());

        // At the end, the gifs older than the last one shown: four, so two more steps.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Reaching the last row triggers the next page. It waits for the list to grow past 15
        // rows.
        assertTrue(ServiceStubSupport.waitFor(() -> items.size() > 15));
        assertEquals(21, items.size());
        // The added pairs start from gif 104, older than the last one shown.
        assertEquals(104L, (long) ((DoubleGifsEntity) items.get(17)).getOneGifsEntity().getId());

        // A pull-to-refresh with the services out of reach stops its spinner and keeps the rows.
        final SwipeRefreshLayout refresh = activity.findViewById(R.id.srl_refresh_layout);
        // Blocks outside hosts for the refresh only. The finally block restores them even if the
        // wait fails, so later tests still reach the stubs.
        BackgroundSupport.noOutsideHosts();
        try {
            activity.onRefresh();
            assertTrue(ServiceStubSupport.waitFor(() -> !refresh.isRefreshing()));
        } finally {
            BackgroundSupport.restoreHosts();
        }
        // The failed refresh leaves all 21 rows in place.
        assertEquals(21, items.size());
    }
}
