/*
 * Draws three layers on each frame from two floats: a faint full ring, a coloured arc for progress
 * and a short radial line for the marker. The setters only store a value and invalidate. onDraw
 * works out all the geometry from the current view size, so nothing but the reused bounds
 * rectangle carries over between layouts.
 */
package raldalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress bar: a ring whose arc fills clockwise from the top as progress goes from 0
 * to 1, with a marker line at the marker progress.
 */
public class HoloCircularProgressBar extends View {

    private static final int BACKGROUND_COLOR = 0x33ffffff;
    private static final int PROGRESS_COLOR = 0xff3e75c7;
    private static final int MARKER_COLOR = 0xffffffff;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private float progress;
    private float markerProgress;

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8 dp stroke in pixels; on a density-2 screen it is 16 px.
        float stroke = 8 * context.getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(BACKGROUND_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(PROGRESS_COLOR);
        markerPaint.setStrokeWidth(stroke / 2);
        markerPaint.setColor(MARKER_COLOR);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The value is stored as given, with no clamping to 0..1.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMarkerProgress(float markerProgress) {
        this.markerProgress = markerProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = progressPaint.getStrokeWidth();
        // Taking off one stroke leaves room for the half of the ring's stroke outside the circle
        // and for the marker, which reaches one stroke past the radius. For example, a 200x160
        // view with a 16 px stroke gives radius 80 - 16 = 64.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(circleBounds, 0, 360, false, backgroundPaint);
        // A start angle of -90 puts the start at the top; progress 0.25 sweeps 90 degrees and ends
        // at the right-hand side.
        canvas.drawArc(circleBounds, -90, 360 * progress, false, progressPaint);

        // The same -90 offset puts marker 0 at the top and marker 0.5 at the bottom. The line runs
        // from one stroke inside the radius to one stroke outside it, so it crosses the ring.
        double angle = Math.toRadians(360 * markerProgress - 90);
        float inner = radius - stroke;
        float outer = radius + stroke;
        canvas.drawLine(cx + (float) Math.cos(angle) * inner, cy + (float) Math.sin(angle) * inner,
                cx + (float) Math.cos(angle) * outer, cy + (float) Math.sin(angle) * outer, markerPaint);
    }
}
