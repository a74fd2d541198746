/*
 * Counts visits to a few sites by matching substrings of the URL and adding one to a counter in
 * AppSettings. Only the first match counts, in the order facebook.com, youtube.com, amazon.com,
 * mail.google.com. Empty URLs are ignored, and any exception is printed without stopping the
 * caller.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

public class SiteVisitCounter {
    public static void countSiteVisit(Context ctx, String url){
        try {
            if (TextUtils.isEmpty(url))
                return;
            if(url.contains("facebook.com")) {
                // Each counter is read and written through the application context, so the
                // caller's context only has to supply it.
                AppSettings.setFacebookCount(ctx.getApplicationContext(), AppSettings.getFacebookCount(ctx.getApplicationContext()) + 1);
            } else if(url.contains("youtube.com")) {
                AppSettings.setYoutubeCount(ctx.getApplicationContext(), AppSettings.getYoutubeCount(ctx.getApplicationContext()) + 1);
            } else if(url.contains("amazon.com")) {
                AppSettings.setAmazonCount(ctx.getApplicationContext(), AppSettings.getAmazonCount(ctx.getApplicationContext()) + 1);
            } else if(url.contains("mail.google.com")) {
                AppSettings.setGmailCount(ctx.getApplicationContext(), AppSettings.getGmailCount(ctx.getApplicationContext()) + 1);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
