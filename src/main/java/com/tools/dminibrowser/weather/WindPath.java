/*
 * Custom View that draws a white filled circle at its center with three identical curved blades
 * spaced 120 degrees apart around it. onMeasure forces the view square, then init() computes the
 * center and the curve points from that side length. onDraw builds one blade path from those
 * points and stamps it three times by rotating the canvas. All geometry is scaled by width/496, so
 * the shapes keep their proportions at any size. A RotateAnimation about the view's own center is
 * prepared at construction, and setWindvelocity stores a speed held between 1 and 17.
 */
package com.tools.dminibrowser.weather;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 旋转的风力方向
 *
 */

public class WindPath extends View {

    /**
     * One fill paint, white and anti-aliased, shared by the circle and the blades.
     */
    private Paint paint;
    /**
     * Endless, linear 0 to 360 degree spin; fillAfter keeps the transform applied when the
     * animation ends.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Side lengths in pixels, set in onMeasure. Every coordinate is derived from width, so these
     * must be set before init() or onDraw run.
     */
    private float width;
    private float height;

    //五个控制点的位置  贝塞尔曲线
    private float startX,endX,quadControlX,cubicControl1X,cubicControl2X;
    /**
     * Points of one blade, measured from the top center: it leaves the circle's top edge and
     * reaches the view's top edge at endY = 0.
     */
    private float startY,endY,quadControlY,cubicControl1Y,cubicControl2Y;

    //中心圆圆心
    private float centerX;
    private float centerY;

    /**
     * 风速   1~17
      */
    private int windVelocity = 1;
    public WindPath(Context context) {
        this(context,null);
    }

    public WindPath(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    public WindPath(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windVelocity = 1;
        initPaint();

    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public WindPath(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        windVelocity = 1;
        initPaint();

    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // RELATIVE_TO_SELF with 0.5f pivots at the view's middle, the same point as
        // centerX/centerY.
        rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Shrinks the larger side to the smaller so the view is square; a 300x200 spec, for
        // example, gives 200x200.
        if(height > width){
            height = width;
        }else{
            width = height;
        }

        // Must follow the squaring, because init() reads only width.
        init();

        setMeasuredDimension((int)width, (int)height);

    }


    /**
     * With width 496 the scale factor is 1: start (248, 228), first cubic control (268, 198),
     * second (268, 188), end (248, 0), quad control (238, 99).
     */
    private void init() {
        startX = width/2f;
        startY = width/2f - scaleByWidth(20);

        cubicControl1X = width/2f + scaleByWidth(20);
        cubicControl1Y = width/2f - scaleByWidth(50);

        cubicControl2X = cubicControl1X;
        cubicControl2Y = width/2f - scaleByWidth(60);

        endX = width/2f;
        endY = 0;

        quadControlX = width /2f - scaleByWidth( 10 );
        quadControlY = cubicControl1Y/2f;




        // Both center coordinates come from width, which holds only because onMeasure made the
        // view square.
        centerX = width/2f;
        centerY = width/2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // save/restore undoes the two 120 degree rotations made in drawWindArrows, so later
        // drawing on this canvas is not rotated.
        canvas.save();
        drawCenterCircle(canvas);

        drawWindArrows(canvas);
        canvas.restore();

    }

    private void drawCenterCircle(Canvas canvas) {

        // The radius is 20/496 of the width, and startY is the center minus that same amount, so
        // each blade starts on the circle's top edge.
        canvas.drawCircle( centerX,  centerY, scaleByWidth(20), paint);
    }

    /**
     * 绘制三个箭头
     * @param canvas
     */
    private void drawWindArrows(Canvas canvas) {

        Path path = new Path();
        path.moveTo(startX,startY);

        // The cubic runs out to the top edge and the quad curves back to the start, closing the
        // shape so the paint fills it.
        path.cubicTo(cubicControl1X,cubicControl1Y,cubicControl2X,cubicControl2Y,endX,endY);
        path.quadTo(quadControlX,quadControlY,startX,startY);
        canvas.drawPath(path, paint) ;
        // Rotations add up: the second copy lands at 120 degrees and the third at 240 degrees.
        canvas.rotate(120,centerX,centerY);

        canvas.drawPath(path, paint) ;
        canvas.rotate(120,centerX,centerY);

        canvas.drawPath(path, paint) ;
    }



    /**
     * 设置风速
     * @param windvelocity
     */
    public void setWindvelocity(int windvelocity) {
        // 0 becomes 1 and anything above 17 becomes 17, so 25 gives 17; negative values are stored
        // as given.
        if(windvelocity == 0){
            windvelocity = 1;

        }
        windVelocity = windvelocity>17?17:windvelocity;
    }



    /**
     * Maps an offset on a 496-pixel design to this view; with width 248, an offset of 20 gives 10.
     */
    private float scaleByWidth(float offset) {
        return ((width *offset )/496);
    }
}
