// Working replacement for scissors' CropView (com.lyft.android.scissors, not served here): an
// ImageView that fits the image into the view, lets the user
// move it with one finger and zoom it with two, and crops the source image, at full resolution, to
// the part shown in the view (inside its padding).
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class CropView extends ImageView {
    private static final float MAX_ZOOM = 10f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float fitScale = 1f;
    private float lastX;
    private float lastY;
    private int lastPointerId = MotionEvent.INVALID_POINTER_ID;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale() * detector.getScaleFactor();
                scale = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale));
                float factor = scale / currentScale();
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Null while ImageView's own constructor sets an android:src.
        if (imageMatrix != null) {
            fitImage();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Follow the finger that stays down.
                int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && index == 0 ? 1 : 0;
                lastPointerId = event.getPointerId(keep);
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                int pointer = event.findPointerIndex(lastPointerId);
                if (pointer >= 0 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX(pointer) - lastX, event.getY(pointer) - lastY);
                    applyMatrix();
                }
                if (pointer >= 0) {
                    lastX = event.getX(pointer);
                    lastY = event.getY(pointer);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    /**
     * Crops the image to what the view shows inside its padding, in the image's own pixels.
     * Null when there is no image or none of it is shown.
     */
    public Bitmap crop() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap source;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            source = ((BitmapDrawable) drawable).getBitmap();
        } else {
            source = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(source);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        Matrix inverse = new Matrix();
        if (!imageMatrix.invert(inverse)) {
            return null;
        }
        RectF shown = viewport();
        inverse.mapRect(shown);
        // Drawable units differ from bitmap pixels when the bitmap's density is not the screen's.
        float scaleX = (float) source.getWidth() / drawable.getIntrinsicWidth();
        float scaleY = (float) source.getHeight() / drawable.getIntrinsicHeight();
        int left = Math.max(0, Math.round(shown.left * scaleX));
        int top = Math.max(0, Math.round(shown.top * scaleY));
        int right = Math.min(source.getWidth(), Math.round(shown.right * scaleX));
        int bottom = Math.min(source.getHeight(), Math.round(shown.bottom * scaleY));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }

    private RectF viewport() {
        return new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Shows the whole image, as large as fits, centred in the viewport.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        RectF viewport = viewport();
        imageMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewport.width() > 0 && viewport.height() > 0) {
            imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    viewport, Matrix.ScaleToFit.CENTER);
            fitScale = currentScale();
        }
        applyMatrix();
    }

    /**
     * Keeps the image over the viewport: a side larger than the viewport leaves no gap at its
     * edges, a smaller side stays centred.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(image);
            RectF viewport = viewport();
            imageMatrix.postTranslate(shift(image.left, image.right, viewport.left, viewport.right),
                    shift(image.top, image.bottom, viewport.top, viewport.bottom));
        }
        setImageMatrix(imageMatrix);
    }

    private static float shift(float imageStart, float imageEnd, float viewStart, float viewEnd) {
        if (imageEnd - imageStart <= viewEnd - viewStart) {
            return (viewStart + viewEnd - imageStart - imageEnd) / 2;
        }
        if (imageStart > viewStart) {
            return viewStart - imageStart;
        }
        if (imageEnd < viewEnd) {
            return viewEnd - imageEnd;
        }
        return 0;
    }
}
