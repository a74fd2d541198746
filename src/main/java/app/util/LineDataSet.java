package app.util;

import com.db.chart.Tools;
import com.db.chart.model.LineSet;

/**
 * A williamchart line whose setters chain as LineDataSet, with a line colour setter and an on/off
 * dash switch.
 */
public class LineDataSet extends LineSet {


    public LineDataSet setLineColor(int color) {
        setColor(color);
        return this;
    }

    @Override
    public LineDataSet setDotsColor(int color) {
        super.setDotsColor(color);
        return this;
    }

    @Override
    public LineDataSet setDotsStrokeColor(int color) {
        super.setDotsStrokeColor(color);
        return this;
    }

    /**
     * True draws the line in 4 dp dashes with 4 dp gaps; false leaves it solid, as a new set is.
     */
    public LineDataSet setDashed(boolean dashed) {
        if (dashed) {
            float dash = Tools.fromDpToPx(4);
            setDashed(new float[]{dash, dash});
        }
        return this;
    }
}
