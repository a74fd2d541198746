package app.util;

import com.tools.dminibrowser.R;

/**
 * The image news thumbnails show while loading and when loading fails.
 */
public class PlaceholderProvider {

    public static int getPlaceholder() {
        return R.mipmap.gif_df_1;
    }
}
