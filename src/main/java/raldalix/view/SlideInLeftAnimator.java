/*
 * Slides each removed RecyclerView row off to the left by the root view's width, and leaves every
 * other animation to DefaultItemAnimator. A holder stays in removeAnimations from animateRemove
 * until its slide ends. isRunning reports true while that list is non-empty. Cancelling through
 * endAnimation or endAnimations ends the animator, which reaches the same onAnimationEnd cleanup,
 * so the finish callbacks fire once per holder either way.
 */
package raldalix.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * Item animator whose removed rows slide out to the left; adds, moves and changes are the
 * default ones.
 */
public class SlideInLeftAnimator extends DefaultItemAnimator {

    /**
     * Holders whose slide-out is under way; each is added before its animation starts and leaves
     * the list only in onAnimationEnd.
     */
    private final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        removeAnimations.add(holder);
        dispatchRemoveStarting(holder);
        // The distance is the negated root width, so the row leaves the screen completely: a root
        // 1080 px wide gives translationX -1080.
        view.animate().translationX(-view.getRootView().getWidth()).setDuration(getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's ViewPropertyAnimator is reused, so the listener is cleared,
                        // or a later animation of the recycled view would rerun this callback; the
                        // translation reset lets the reused holder appear at x = 0.
                        view.animate().setListener(null);
                        view.setTranslationX(0);
                        // remove returns false for a holder that was already handled, which keeps
                        // the finish callbacks from being sent twice.
                        if (removeAnimations.remove(holder)) {
                            dispatchRemoveFinished(holder);
                            if (!isRunning()) {
                                dispatchAnimationsFinished();
                            }
                        }
                    }
                }).start();
        // The animation has already started, so false tells RecyclerView that no
        // runPendingAnimations call is needed for it.
        return false;
    }

    @Override
    public boolean isRunning() {
        return !removeAnimations.isEmpty() || super.isRunning();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        item.itemView.animate().cancel();
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // The loop iterates over a copy because each cancel ends the animation, and onAnimationEnd
        // removes the holder from the live list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(removeAnimations)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }
}
