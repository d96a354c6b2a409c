package app.util;

import android.animation.ValueAnimator;
import android.view.View;

/** Moves and resizes views over a duration in milliseconds; the target value comes first. */
public class ViewAnimator {

    public static void animateHeight(int to, int from, View view, int duration) {
        AnimationUtils.animateHeight(to, from, view, duration);
    }

    /** Slides the view's x position from one pixel offset to the other. */
    public static void moveHorizontally(int to, int from, final View view, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setX((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
