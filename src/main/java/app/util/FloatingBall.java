/*
 * Shows a draggable ball as an application panel window tied to the activity's window token.
 * show() removes any existing copy, can swap the icon, and posts message 6 to a main-looper
 * Handler, which adds the view only while MainActivity.isResumed holds; hideBall() removes it. A
 * drag moves layoutParams through updateLayout(). On release, a tap posts a bus event and removes
 * the ball, while a drag animates it to the nearer side. A rebound spring shrinks the ball while
 * it is pressed.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;

public class FloatingBall {

    /**
     * Because gravity is LEFT|TOP, x and y give the ball's top-left corner in screen pixels.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public View floatView;
    private ImageView iconView;
    private Activity mActivity;

    /**
     * Raw screen position of the finger at ACTION_DOWN; every move offset is measured from it.
     */
    private int downX;
    private int downY;
    private int moveX;
    private int moveY;
    /**
     * Window position at ACTION_DOWN, so each move sets the position to this origin plus the total
     * finger offset.
     */
    private int startTop;
    private int startLeft;
    private int deltaX;
    private int deltaY;
    public int screenWidth;
    public int screenHeight;
    private Spring scaleSpring;
    /**
     * Most recent snap animation, kept so that a new press can cancel it.
     */
    private ValueAnimator snapAnimator;


    /**
     * Bound to the main looper, so the add runs on the UI thread after the current message has
     * finished.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 6:
                    // Any RuntimeException, such as one for a missing token or a view that is
                    // already added, is swallowed, and the ball stays hidden.
                    try {
                        WindowManager mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                        // Checked when the message is delivered, so a show() that arrives just
                        // before the activity pauses adds nothing.
                        if (floatView != null && MainActivity.isResumed) {
                            AnalyticsLogger.getInstance(mActivity).logEvent("gameBall", "show");
                            mWindowManager.addView(floatView, layoutParams);
                        }
                    } catch (RuntimeException e) {
                    }
                    break;

            }
        }
    };


    private final BaseSpringSystem mSpringSystem;

    private final BallSpringListener springListener;


    public FloatingBall(Activity activity) {
        mSpringSystem = SpringSystem.create();
        springListener = new BallSpringListener();
        mActivity = activity;
        initView();
        windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

    }

    private void initView() {

        scaleSpring = mSpringSystem.createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 5));
        screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        floatView = LayoutInflater.from(mActivity).inflate(R.layout.float_ball_remote_layout, null);
        iconView = (ImageView) floatView.findViewById(R.id.float_icon);
        iconView.setImageResource(R.mipmap.game_icon4);
        int size = BrowserUtils.dpToPx(mActivity, 60);
        layoutParams = new WindowManager.LayoutParams();

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // getWindowToken returns null until the decor view is attached, and the token is read only
        // here, so the ball must be built after the activity window exists.
        IBinder token = mActivity.getWindow().getDecorView().getWindowToken();
        layoutParams.token = token;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = size;
        layoutParams.height = size;

        // The ball starts flush with the right edge, two ball heights above the vertical centre:
        // on a 1920 px tall screen with a 180 px ball, y = 960 - 360 = 600.
        layoutParams.x = screenWidth - layoutParams.width;
        layoutParams.y = screenHeight / 2 - 4 * layoutParams.height / 2;

        scaleSpring.addListener(springListener);
        // The largest finger movement, in pixels for this display, that ACTION_UP still treats as
        // a tap.
        final int touchSlot = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        if (floatView != null) {

            floatView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Shrinks the ball toward 0.8 scale and stops any running snap, so the
                            // snap does not overwrite the drag position.
                            scaleSpring.setEndValue(1.0f);
                            if (snapAnimator != null) {
                                snapAnimator.cancel();
                            }
                            downX = (int) e.getRawX();
                            downY = (int) e.getRawY();

                            startLeft = layoutParams.x;
                            startTop = layoutParams.y;
                            // The offsets are reset so that a press with no ACTION_MOVE counts as
                            // zero movement instead of reusing the last gesture's offset.
                            deltaX = 0;
                            deltaY = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:

                            moveX = (int) e.getRawX();
                            moveY = (int) e.getRawY();

                            deltaX = moveX - downX;
                            deltaY = moveY - downY;

                            // Example: a press at raw (500, 800) with the ball at (900, 600), then
                            // a move to (450, 820), gives a position of (850, 620).
                            layoutParams.x = startLeft + deltaX;
                            layoutParams.y = startTop + deltaY;

                            // Keeps x at most screenWidth - width and y at most screenHeight -
                            // height.
                            if (layoutParams.x > screenWidth - layoutParams.width) {
                                layoutParams.x = screenWidth - layoutParams.width;
                            }
                            if (layoutParams.y > screenHeight - layoutParams.height) {
                                layoutParams.y = screenHeight - layoutParams.height;
                            }
                            updateLayout();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            scaleSpring.setEndValue(0.0f);
                            break;
                        case MotionEvent.ACTION_UP:
                            scaleSpring.setEndValue(0.0f);
                            // If both offsets are within the slop, the release counts as a tap;
                            // otherwise the ball snaps to a side.
                            if (Math.abs(deltaX) <= touchSlot
                                    && Math.abs(deltaY) <= touchSlot) {
                                AnalyticsLogger.getInstance(mActivity).logEvent("桌面Game悬浮窗", "点击");
                                EventBusHelper.post(new BusEvent<>(110));
                                try {
                                    if (floatView != null
                                            && ViewCompat.isAttachedToWindow(floatView)) {
                                        windowManager.removeView(floatView);

                                    }
                                } catch (IllegalArgumentException exe) {

                                }

                            } else {
                                // The animation starts from the finger's raw x, but the side is
                                // chosen from the window position.
                                snapToEdge(e.getRawX());
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Catches failures such as an animation frame that arrives after the view was removed from the
     * window manager.
     */
    private void updateLayout() {
        try {
            windowManager.updateViewLayout(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void snapToEdge(final float X) {
        // The side is chosen by the ball's centre: with a 1080 px screen and a 180 px ball, x =
        // 400 gives 490 < 540 and snaps left, while x = 460 gives 550 and snaps right.
        if (layoutParams.x + layoutParams.width / 2 >= screenWidth / 2) {

            animateToRightEdge(X);
        } else {
            animateToLeftEdge(X);
        }
    }

    /**
     * Animates x from the touch x to the right edge, timed by the remaining distance either way.
     * For example, X = 800, a 1080 px screen and a 180 px ball give |900-800|*200/(540-90) = 44 ms.
     * A result of 0 uses 1000 ms.
     */
    private void animateToRightEdge(final float X) {
        ValueAnimator animator = ValueAnimator.ofFloat(X, screenWidth - layoutParams.width);
        snapAnimator = animator;
        int duration = (int) (Math.abs(screenWidth - layoutParams.width - X) * 200 / (screenWidth / 2 - layoutParams.width / 2));
        if (duration > 0) {

            animator.setDuration(duration);
        } else {
            animator.setDuration(1000);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentX = (Float) animation.getAnimatedValue();
                layoutParams.x = (int) currentX;
                updateLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    private void animateToLeftEdge(final float X) {
        ValueAnimator animator = ValueAnimator.ofFloat(X, 0);
        snapAnimator = animator;
        // The duration scales with the distance to the left edge: X = 300 on a 1080 px screen with
        // a 180 px ball gives 300 * 350 / 450 = 233 ms, and 0 or less uses 1000 ms.
        int duration = (int) (X * 350 / (screenWidth / 2 - layoutParams.width / 2));
        if (duration > 0) {

            animator.setDuration((int) (X * 350 / (screenWidth / 2 - layoutParams.width / 2)));
        } else {
            animator.setDuration(1000);
        }
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentX = (Float) animation.getAnimatedValue();
                layoutParams.x = (int) currentX;
                updateLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        animator.start();
    }

    /**
     * Removes the ball only if it is attached, so a call while it is hidden neither removes nor
     * logs anything.
     */
    public void hideBall() {
        try {
            if (floatView != null && ViewCompat.isAttachedToWindow(floatView)) {
                windowManager.removeView(floatView);

                AnalyticsLogger.getInstance(mActivity).logEvent("桌面Game悬浮窗", "gone");
            }
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Removing the ball first means the deferred add never finds the view already added.
     */
    public void show(Integer resId) {
        try {
            if (floatView != null
                    && ViewCompat.isAttachedToWindow(floatView)) {
                windowManager.removeView(floatView);
            }
        } catch (IllegalArgumentException e) {

        }

        if (mHandler != null) {
            if (floatView != null) {
                // A null resId keeps the current icon; the swap happens before the add, so the
                // ball appears with the new image.
                if (resId != null) {
                    ImageView floatIconView = (ImageView) floatView.findViewById(R.id.float_icon);
                    Drawable iconDrawable = mActivity.getResources().getDrawable(resId);
                    floatIconView.setImageDrawable(iconDrawable);
                }
                mHandler.sendEmptyMessage(6);

            }
        }
    }

    class BallSpringListener extends SimpleSpringListener {

        private BallSpringListener() {
        }

        @Override
        public void onSpringUpdate(Spring spring) {

            double value = spring.getCurrentValue();
            // Maps the spring value from 0..1 onto a scale of 1..0.8, so a value of 0.5 gives 0.9.
            float scale = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, 1, 0.8);
            try {
                floatView.setScaleX(scale);
                floatView.setScaleY(scale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
