package app.util;

import com.db.chart.model.Point;

/**
 * A chart point with an integer value; it also records whether its label belongs above the point
 * or below it.
 */
public class DataPoint extends Point {

    private boolean labelOnTop;

    public DataPoint(String label, int value) {
        super(label, value);
    }

    public void setLabelOnTop(boolean labelOnTop) {
        this.labelOnTop = labelOnTop;
    }
}
