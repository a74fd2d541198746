/*
 * Puts text on the system clipboard as a plain-text clip with no label. It does nothing when the
 * clipboard service is missing, and it logs instead of throwing when the write is refused.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

/**
 * Copies scanned contents to the clipboard.
 */
public class ClipboardHelper {

    private static final String TAG = "ClipboardHelper";

    public static void copyToClipboard(CharSequence text, Context context) {
        // getSystemService can return null here, and the check below then skips the copy instead
        // of crashing.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            } catch (NullPointerException | IllegalStateException e) {
                // Some devices refuse clipboard writes from the background
                Log.w(TAG, "Clipboard bug", e);
            }
        }
    }
}
