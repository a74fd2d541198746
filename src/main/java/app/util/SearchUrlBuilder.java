/*
 * Turns address-bar input into a URL: something BrowserUtils accepts as a web address gets https
 * added, and anything else becomes a query for the selected search engine.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

public class SearchUrlBuilder {
    /**
     * arg is appended only for Google; the other engines and the final default ignore it.
     */
    public static String buildSearchUrl(Context context, String keyword, String arg) {
        if(BrowserUtils.isHttpUrl(keyword)){// check if it is url
            return BrowserUtils.prependHttps(keyword);
        } else if(!keyword.contains("www.")){// try again with a www. prefix
            String url = "www." + keyword;
            if(BrowserUtils.isHttpUrl(url)){
                return BrowserUtils.prependHttps(url);
            }
            keyword = keyword.replace("www.", "");
        }

        // Query text is percent-encoded before it is added to the engine URL.
        keyword = Uri.encode(keyword);

        if(AppSettings.getSearchEngine(context).equals("google")) {
            return "https://www.google.com/search?q=" + keyword + arg;
        } else if(AppSettings.getSearchEngine(context).equals("bing")) {
            return "https://www.bing.com/search?q="  + keyword;
        } else if(AppSettings.getSearchEngine(context).equals("amazon")) {
            return "https://www.amazon.com/s/field-keywords=" + keyword;
        } else if(AppSettings.getSearchEngine(context).equals("youtube")) {
            return "https://m.youtube.com/results?search_query="  + keyword;
        }
        // Unknown or unmatched engine settings fall back to a Google search.
        return "https://www.google.com/search?q=" + keyword;
    }
}
