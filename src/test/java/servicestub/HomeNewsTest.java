package servicestub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.tools.dminibrowser.model.GoogleNewsBean;
import com.tools.dminibrowser.ui.fragment.NewsFragment;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {

    @Rule
    public final ServiceStubSupport services = new ServiceStubSupport();

    @Test
    public void aCategoryPageListsThatCategorysHeadlinesOfTheDeviceCountry() throws Exception {
        // Not made visible: off Android, Retrofit answers on its own thread, which may not touch
        // views that are attached to a window.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().start().resume().get();
        final NewsFragment fragment = NewsFragment.newInstance("sports");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertTrue(ServiceStubSupport.waitFor(() -> fragment.getNewsAdapter().getItemCount() > 0));
        // The default locale is en_US: the "us" sports headlines, newest first as served.
        List<GoogleNewsBean.ArticlesBean> articles = fragment.getNewsAdapter().getItems();
        assertEquals(2, articles.size());
        assertEquals("Late goal settles the derby", articles.get(0).getTitle());
        assertEquals("Marathon record falls in the rain", articles.get(1).getTitle());
    }
}
