/*
 * Shows a push-style news prompt that either opens the main screen or closes, and that the user
 * can swipe right to dismiss. dispatchTouchEvent sees each touch before the child views do. While
 * a drag is rightward and more horizontal than vertical, it moves the whole window with the
 * finger. On release it slides the window out and finishes, springs it back, or snaps it to 0.
 * allowShowAd returns false for the ShowAdFilter interface.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;

import app.util.AnalyticsLogger;

public class NewsPushSlideActivity extends AppCompatActivity implements ShowAdFilter {
  /**
   * Root view of the window; changing its X moves the whole screen content.
   */
  View decorView;
  int screenWidth;
  float downX;
  float downY;
  float currentX;
  float currentY;
  float deltaX;
  float deltaY;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_news_push_layout);
    ButterKnife.bind(this);
    AnalyticsLogger.getInstance(this).logEvent("新闻推送通知界面", "显示");
    decorView = getWindow().getDecorView();
    DisplayMetrics display = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(display);
    // Full width in pixels, used both as the dismiss threshold and as the slide-out end point.
    screenWidth = display.widthPixels;
  }

  @OnClick({ R.id.ll_look, R.id.tv_look, R.id.view_close })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ll_look:
      case R.id.tv_look:
        AnalyticsLogger.getInstance(this).logEvent("新闻推送通知界面", "点击进入新闻界面");
        // Opens MainActivity and closes this prompt.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        break;
      case R.id.view_close:
        AnalyticsLogger.getInstance(this).logEvent("新闻推送通知界面", "点击上部消失");
        finish();
        break;
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = ev.getX();
        downY = ev.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        currentX = ev.getX();
        currentY = ev.getY();
        deltaX = currentX - downX;
        deltaY = Math.abs(currentY - downY);
        // deltaY is an absolute value, so the drag must be rightward and mostly horizontal.
        // Leftward or steep moves leave the view where it is.
        if (currentX - downX > 0 && deltaY < deltaX) {//向右滑动
          decorView.setX(deltaX);
        }
        break;
      case MotionEvent.ACTION_UP:
        currentX = ev.getX();
        deltaX = currentX - downX;
        currentY = ev.getY();
        deltaY = Math.abs(currentY - downY);
        // Releasing past a third of the width dismisses. With integer division a 1080 px screen
        // gives 360, so a 400 px drag slides out, while a 200 px drag springs back if it is longer
        // than the touch slop. Returning true keeps the release from reaching child views.
        if (currentX - downX > 0 && deltaY < deltaX && deltaX > screenWidth / 3) {
          slideOutAndFinish(deltaX);
          return true;
        } else if (currentX - downX > 0 && deltaY < deltaX
            && deltaX > ViewConfiguration.get(this).getScaledTouchSlop()) {
          resetPosition(deltaX);
          return true;
        } else {
          // Any other release, including a plain tap, puts the view back at 0 and passes the event
          // on, so clicks still work.
          decorView.setX(0);
        }
        break;
      default:
        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * 延伸动画，使view的X坐标回到0位置
   *
   * @param deltaX 手指滑动的距离
   */
  private void resetPosition(float deltaX) {
    // Animates the X property from the release point back to 0 over 300 ms.
    ObjectAnimator xPosition = ObjectAnimator.ofFloat(decorView, "X", deltaX, 0);
    xPosition.setDuration(300);
    xPosition.start();
  }

  /**
   * 屏幕右滑退出，finish当前界面
   *
   * @param deltaX 手指滑动的距离
   */
  private void slideOutAndFinish(float deltaX) {
    // Feeds values from the release point to the screen width into setX. finish runs only when the
    // animation ends, so the screen leaves fully off to the right.
    ValueAnimator animator = ValueAnimator.ofFloat(deltaX, screenWidth);
    animator.setDuration(300);
    animator.start();
    //这里监听属性动画的数值，重新设置decorView的X坐标值，尽管数值的变化，水平滑动decorView，实现Activity滑动到
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        decorView.setX((float) animation.getAnimatedValue());
      }
    });
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        finish();
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  @Override
  public boolean allowShowAd() {
    return false;
  }
}
