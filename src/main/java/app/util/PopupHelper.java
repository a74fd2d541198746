package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Shows the app's popup menus and panels. One popup is shown at a time: showing another dismisses
 * the last, which dismissPopup can also close. Content views are reused by callers, so the last
 * popup must be gone before its view is shown again.
 */
public class PopupHelper {

    private static PopupWindow currentPopup;

    public interface CloseCallback {
        void close();
    }

    /**
     * A full-width panel at the bottom of the screen.
     */
    public static PopupWindow showAtBottom(Context context, View anchor, View content) {
        PopupWindow popup = create(content, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popup;
    }

    /**
     * A check mark over the middle of anchor. It takes no touches and stays until dismissPopup.
     */
    public static PopupWindow showBookmarkCompleted(Activity activity, View anchor) {
        ImageView content = new ImageView(activity);
        content.setImageResource(android.R.drawable.checkbox_on_background);
        PopupWindow popup = create(content, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setTouchable(false);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return popup;
    }

    public static void dismissPopup() {
        if (currentPopup != null && currentPopup.isShowing()) {
            currentPopup.dismiss();
        }
        currentPopup = null;
    }

    /**
     * Centred over parent with the window behind dimmed. Any dismissal undims it and calls
     * callback.close().
     */
    public static PopupWindow showDimmed(final Activity activity, View parent, View content, final CloseCallback callback) {
        PopupWindow popup = create(content, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dimUntilDismissed(activity, popup, callback);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return popup;
    }

    /**
     * Below anchor with the window behind dimmed until dismissal.
     */
    public static PopupWindow showDimmedDropDown(Activity activity, View anchor, View content) {
        PopupWindow popup = create(content, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dimUntilDismissed(activity, popup, null);
        popup.showAsDropDown(anchor);
        return popup;
    }

    /**
     * Below anchor.
     */
    public static PopupWindow showDropDown(Context context, View anchor, View content) {
        PopupWindow popup = create(content, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.showAsDropDown(anchor);
        return popup;
    }

    /**
     * The download panel: full width at the bottom of the screen, with the window behind dimmed
     * until dismissal.
     */
    public static PopupWindow downloadPop(Activity activity, View decorView, View content) {
        PopupWindow popup = create(content, ViewGroup.LayoutParams.MATCH_PARENT, true);
        dimUntilDismissed(activity, popup, null);
        popup.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        return popup;
    }

    /**
     * A focusable popup closes on the back key and on a touch outside it.
     */
    private static PopupWindow create(View content, int width, boolean focusable) {
        dismissPopup();
        PopupWindow popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(focusable);
        currentPopup = popup;
        return popup;
    }

    private static void dimUntilDismissed(final Activity activity, PopupWindow popup, final CloseCallback callback) {
        setWindowAlpha(activity, 0.5f);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
                if (callback != null) {
                    callback.close();
                }
            }
        });
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
