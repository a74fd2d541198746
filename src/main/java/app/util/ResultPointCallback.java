package app.util;

import com.google.zxing.ResultPoint;

import raldalix.client.android.ViewfinderView;

/**
 * Passes the points the decoder finds while it works to the viewfinder, which draws them.
 */
public class ResultPointCallback implements com.google.zxing.ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        if (viewfinderView != null) {
            viewfinderView.addPossibleResultPoint(point);
        }
    }
}
