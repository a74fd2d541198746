/*
 * A horizontal progress bar that draws its own track, with the percentage text riding at the end
 * of the filled part. Attributes set the colors, bar heights, text size, gap and text visibility.
 * onMeasure fixes the track width, and onDraw splits it into a filled line, the text and the
 * remaining line.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.tools.dminibrowser.R;

@RemoteViews.RemoteView
public class HorizontalProgressBarWithNumber extends ProgressBar {
	
	protected Paint mPaint = new Paint();
	protected int mTextColor = 0xFFFC00D1;
	/**
	 * Field initializers run after the ProgressBar constructor returns, so resources are available
	 * to these conversions; the values are defaults that attributes may override.
	 */
	protected int textSize = spToPx(10);
	protected int textGap = dpToPx(10);

	protected int reachedBarHeight = dpToPx(2);
	protected int reachedBarColor = 0xFFFC00D1;
	/**
	 * The track width inside the horizontal padding; onMeasure sets it and onDraw reads it.
	 */
	protected int progressWidth;
	protected int unreachedBarColor = 0xFFD3D6DA;
	protected int unreachedBarHeight = dpToPx(2);
	protected boolean textVisible = true;

	public HorizontalProgressBarWithNumber(Context context, AttributeSet arr, int defStyleAttr) {
		super(context, arr, defStyleAttr);
		readAttributes(arr);
		// The paint is set up after the attributes are read, so a styled text size and color take
		// effect.
		mPaint.setTextSize(textSize);
		mPaint.setColor(mTextColor);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet arr) {
		this(context, arr, 0);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is taken as the parent gives it, in every measure mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
		progressWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Unless the height is fixed, it fits the taller of the two bars and the text line plus
		// vertical padding, and an AT_MOST limit caps it.
		if (specMode != MeasureSpec.EXACTLY) {
			float textHeight = (mPaint.descent() - mPaint.ascent());
			result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)));
			if (specMode == MeasureSpec.AT_MOST)
				result = Math.min(result, specSize);
		} else {
			result = specSize;
		}
		return result;
	}

	private void readAttributes(AttributeSet attrs) {
		// Attributes are read by index into the styleable array: 0 reached height, 1 reached
		// color, 2 text color, 3 text gap, 4 text size, 5 text visibility, 6 unreached height, 7
		// unreached color.
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
		mTextColor = ta.getColor(2, 0xFFFC00D1);
		textSize = (int) ta.getDimension(4, textSize);
		// Without a value of its own, the filled line takes the text color.
		reachedBarColor = ta.getColor(1, mTextColor);
		unreachedBarColor = ta.getColor(7, 0xFFD3D6DA);
		reachedBarHeight = (int) ta.getDimension(0, reachedBarHeight);
		unreachedBarHeight = (int) ta.getDimension(6, unreachedBarHeight);
		textGap = (int) ta.getDimension(3, textGap);
		int textVisibleCode = ta.getInt(5, 0);
		// Any non-zero visibility code hides the text, but the space the text would take is still
		// left.
		if (textVisibleCode != 0)
			textVisible = false;
		ta.recycle();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.save();
		// The origin moves to the left padding and the vertical center, so both bars are drawn
		// along y = 0.
		canvas.translate(getPaddingLeft(), getHeight() / 2);
		boolean noNeedRightBar = false;
		float progress = getProgress() * 1.0f / getMax();
		// Example: progressWidth 200 and progress 50 of 100 give endX 100; with 20 px of text and
		// textGap 10, the filled line runs from 0 to 95, the text starts at 100 and the rest runs
		// from 125 to 200.
		float endX = (int) (progressWidth * progress);
		String text = getProgress() + "%";
		float textWidth = mPaint.measureText(text);
		// Half of descent plus ascent is negative, and drawing at its negation centers the text on
		// the bar line.
		float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;
		// When the text would overflow, it is pinned to the right end and the unfilled line is
		// dropped.
		if (endX + textWidth > progressWidth) {
			endX = progressWidth - textWidth;
			noNeedRightBar = true;
		}
		float startPX = endX - textGap / 2;
		// Near zero progress the filled line would have no length, so it is skipped.
		if (startPX > 0) {
			mPaint.setColor(reachedBarColor);
			mPaint.setStrokeWidth(reachedBarHeight);
			canvas.drawLine(0, 0, startPX, 0, mPaint);
		}
		if (textVisible) {
			mPaint.setColor(mTextColor);
			canvas.drawText(text, endX, -textHeight, mPaint);
		}
		if (!noNeedRightBar) {
			mPaint.setColor(unreachedBarColor);
			mPaint.setStrokeWidth(unreachedBarHeight);
			canvas.drawLine(endX + textGap / 2 + textWidth, 0, progressWidth, 0, mPaint);
		}
		canvas.restore();
	}

	protected int dpToPx(int dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
	}

	protected int spToPx(int spValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
	}

}
