package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard appearing and disappearing in an activity. The keyboard counts as
 * shown while it hides more than a quarter of the window's root view.
 */
public class SoftKeyBoardWatcher {

    public interface KeyBoardCallback {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardHidden(int keyboardSize);
    }

    private final View rootView;
    private final KeyBoardCallback callback;
    private boolean shown;

    private SoftKeyBoardWatcher(Activity activity, KeyBoardCallback callback) {
        this.rootView = activity.getWindow().getDecorView();
        this.callback = callback;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                check();
            }
        });
    }

    public static void addListener(Activity activity, KeyBoardCallback callback) {
        new SoftKeyBoardWatcher(activity, callback);
    }

    /**
     * keyboardSize is the height in pixels from the bottom of the visible frame to the bottom of
     * the root view.
     */
    private void check() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getHeight();
        int keyboardSize = rootHeight - visible.bottom;
        if (!shown && keyboardSize > rootHeight / 4) {
            shown = true;
            callback.onKeyboardShown(keyboardSize);
        } else if (shown && keyboardSize <= rootHeight / 4) {
            shown = false;
            callback.onKeyboardHidden(keyboardSize);
        }
    }
}
