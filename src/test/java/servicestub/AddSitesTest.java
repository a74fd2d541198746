package servicestub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.add.AddFavoriteActivity;
import com.tools.dminibrowser.ui.fragment.FavoriteFragment;

import app.util.BookmarkRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddSitesTest {

    @Rule
    public final ServiceStubSupport services = new ServiceStubSupport();

    private static RecyclerView page(AddFavoriteActivity activity, int source) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavoriteFragment && fragment.getArguments().getInt("source") == source) {
                return fragment.getView().findViewById(R.id.rv_favorite);
            }
        }
        return null;
    }

    @Test
    public void theCatalogueShowsOneTabPerCategoryAndAddsASiteToTheHomeGrid() throws Exception {
        // Made visible only once the catalogue is in: off Android, Retrofit answers on its own
        // thread, which may not touch views that are attached to a window.
        ActivityController<AddFavoriteActivity> controller = Robolectric.buildActivity(AddFavoriteActivity.class).create().start().resume();
        assertTrue(ServiceStubSupport.waitFor(() -> AddFavoriteActivity.favoritePager.getOffscreenPageLimit() == 3));
        AddFavoriteActivity activity = controller.visible().get();
        ServiceStubSupport.waitFor(() -> true);

        TabLayout tabs = activity.findViewById(R.id.tab_favorite);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Shopping", tabs.getTabAt(1).getText().toString());
        // The first tab: every category under its title, the first in full, the others their
        // first three or fewer (Shopping has two); a category's own tab lists all of it.
        assertEquals(1 + 4 + 1 + 2 + 1 + 3, page(activity, 0).getAdapter().getItemCount());
        assertEquals(4, page(activity, 2).getAdapter().getItemCount());

        assertFalse(BookmarkRepository.isInHomeFolder(activity.getContentResolver(), "https://www.bbc.com"));
        page(activity, 0).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_add).performClick();
        assertTrue(BookmarkRepository.isInHomeFolder(activity.getContentResolver(), "https://www.bbc.com"));
    }
}
