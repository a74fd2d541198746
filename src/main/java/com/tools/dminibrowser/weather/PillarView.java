/*
 * Draws one white, filled, antialiased shape centred horizontally: a short flat top edge whose
 * sides widen going down and meet in a curved bottom. onMeasure stores the measured width and
 * height, and onDraw rebuilds the path from them on every draw. All offsets are scaled against a
 * 496-pixel reference width.
 */
package com.tools.dminibrowser.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PillarView extends View {

    private Path path;
    private Paint paint;
    private int width;
    private int height;


    public PillarView(Context context) {
        this(context, null);
    }

    public PillarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PillarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes whatever the measure mode is, so width and height are exactly what
        // the parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        path.reset();
        // The top edge is 20 units wide at y = width/2 + 40 units; with width 496 the scale is 1,
        // so it runs from x 258 to 238 at y 288.
        path.moveTo(width / 2 + scaleToWidth(10), width / 2 + scaleToWidth(40));
        path.lineTo(width / 2 - scaleToWidth(10), width / 2 + scaleToWidth(40));
        // The sides reach 40 units wide at 20 units above the bottom, and the quadratic control
        // point at the bottom centre rounds them into a curve.
        path.lineTo(width / 2 - scaleToWidth(20), height - scaleToWidth(20));
        path.quadTo(width / 2, height, width / 2 + scaleToWidth(20), height - scaleToWidth(20));
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Maps a length on a 496-wide design onto the real width: with width 248, 10 becomes 5.
     */
    private float scaleToWidth(float value) {
        return (value * width) / 496;
    }
}
