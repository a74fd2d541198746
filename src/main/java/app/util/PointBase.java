package app.util;

import com.google.zxing.ResultPoint;

/**
 * A point of a decoded barcode (finder pattern or end of a 1D bar) in frame coordinates.
 */
public class PointBase extends ResultPoint {

    public PointBase(float x, float y) {
        super(x, y);
    }
}
