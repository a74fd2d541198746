/*
 * setNumber sets the text and picks the ball colour from the number's group of ten. markUnmatched
 * only changes the colour, so call it after setNumber, because a later setNumber brings the range
 * colour back.
 */
package raldalix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A lotto ball: the number on a circle coloured by its range (1-10, 11-20, 21-30, 31-40, 41-45).
 * A number the draw did not match is greyed.
 */
public class NumberView extends TextView {

    private static final int[] RANGE_COLORS = {0xfffbc400, 0xff69c8f2, 0xffff7272, 0xffaaaaaa, 0xffb0d840};
    private static final int UNMATCHED_COLOR = 0xffdddddd;

    private final GradientDrawable ball = new GradientDrawable();

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ball.setShape(GradientDrawable.OVAL);
        setBackgroundDrawable(ball);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setNumber(int number) {
        setText(String.valueOf(number));
        // (number - 1) / 10 maps 1-10 to 0, 23 to 2 and 41-45 to 4. Numbers above 50 are capped at
        // the last colour, and zero or negative numbers get the grey.
        ball.setColor(number > 0 ? RANGE_COLORS[Math.min((number - 1) / 10, RANGE_COLORS.length - 1)] : UNMATCHED_COLOR);
    }

    public void markUnmatched() {
        ball.setColor(UNMATCHED_COLOR);
    }
}
