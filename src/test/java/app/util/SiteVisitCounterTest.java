/*
 * Feeds four urls to countSiteVisit and reads each site's counter back from AppSettings. A
 * Facebook url whose query mentions youtube.com must count for Facebook only. The YouTube and
 * Gmail urls count once each, the empty url counts nothing, and Amazon stays at zero.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SiteVisitCounterTest {

    @Test
    public void countsOnlyTheFirstMatchingSiteAndIgnoresEmptyUrls() {
        Context ctx = RuntimeEnvironment.getApplication();
        SiteVisitCounter.countSiteVisit(ctx, "https://m.facebook.com/?next=youtube.com");
        SiteVisitCounter.countSiteVisit(ctx, "https://m.youtube.com/watch");
        SiteVisitCounter.countSiteVisit(ctx, "https://mail.google.com/");
        SiteVisitCounter.countSiteVisit(ctx, "");
        assertEquals(1, AppSettings.getFacebookCount(ctx));
        assertEquals(1, AppSettings.getYoutubeCount(ctx));
        assertEquals(0, AppSettings.getAmazonCount(ctx));
        assertEquals(1, AppSettings.getGmailCount(ctx));
    }
}
