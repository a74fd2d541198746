/*
 * Opens the video detail activity under Robolectric, against the stub server, with a
 * YouTubeVideoEntity in its intent. It waits for the related-videos list to fill, taps one entry,
 * and checks that the screen's title switches to that entry's title.
 */
package servicestub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.ui.activity.news.VideoNewsDetaiForWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RelatedVideosTest {

    @Rule
    public final ServiceStubSupport services = new ServiceStubSupport();

    @Test
    public void theDetailScreenListsRelatedVideosAndATapSwitchesToOne() throws Exception {
        YouTubeVideoEntity video = new YouTubeVideoEntity();
        video.setVideoId("sport000001");
        video.setTitle("Top ten goals of the week");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoNewsDetaiForWebViewActivity.class)
                .putExtra("extra_youtube_news_entity_detail", video);
        // setup() resumes the activity, so the related-videos request starts before the wait
        // below.
        VideoNewsDetaiForWebViewActivity activity = Robolectric.buildActivity(VideoNewsDetaiForWebViewActivity.class, intent).setup().get();
        final RecyclerView related = activity.findViewById(R.id.related_vedio_recycler_view);

        // The seven other sports videos, between the header and footer rows.
        assertTrue(ServiceStubSupport.waitFor(() -> related.getAdapter().getItemCount() > 2));
        // The wait asks for more than two rows because the header and footer alone make two. Nine
        // is those two plus the seven other sports videos; the opened one is not among them.
        assertEquals(9, related.getAdapter().getItemCount());

        // Position 0 is the header, so position 2 holds the second related video.
        RecyclerView.ViewHolder second = related.findViewHolderForAdapterPosition(2);
        // The title is read before the click, because after the click it is the value expected in
        // the screen's video_title.
        String title = ((TextView) second.itemView.findViewById(R.id.vedio_title)).getText().toString();
        second.itemView.findViewById(R.id.vedio_detail_layout).performClick();
        assertEquals(title, ((TextView) activity.findViewById(R.id.video_title)).getText().toString());
    }
}
