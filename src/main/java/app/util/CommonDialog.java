/*
 * Builds a Dialog from a Builder's settings. The constructor inflates the layout, attaches each
 * registered click listener to the view with its id, then makes the inflated view the content.
 * Every Builder setter returns the Builder so calls chain. layoutRes starts at 0, which names no
 * layout, so setContentLayout has to be called before build().
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * A dialog showing one layout, built with a Builder that also wires click listeners to views of
 * that layout by id.
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Builder builder) {
        super(builder.context, builder.style);
        setCancelable(builder.cancelable);
        View contentView = View.inflate(builder.context, builder.layoutRes, null);
        // Ids with no matching view in the inflated layout are skipped, so their listeners are
        // silently dropped.
        for (int i = 0; i < builder.listeners.size(); i++) {
            View view = contentView.findViewById(builder.listeners.keyAt(i));
            if (view != null) {
                view.setOnClickListener(builder.listeners.valueAt(i));
            }
        }
        setContentView(contentView);
    }

    public static class Builder {
        private final Context context;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private int style;
        private int layoutRes;
        private final SparseArray<View.OnClickListener> listeners = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The dialog theme; 0 keeps the context's default dialog theme.
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setContentLayout(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder addOnClickListener(int viewId, View.OnClickListener listener) {
            // SparseArray.put replaces, so a second listener for the same view id overwrites the
            // first.
            listeners.put(viewId, listener);
            return this;
        }

        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
