/*
 * Starts short animations on views at once and returns the animator where the helper builds one,
 * so a caller can cancel it or listen to it. Most helpers go through the private start method,
 * which sets the duration, adds an optional listener and starts the animator. The height and
 * margin helpers write each animated int into the view's layout params and request a layout. The
 * fade, slide and reveal helpers also change the view's visibility, either before the animation
 * starts or when it ends, to match the end state.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Short view animations shared by the screens. Heights and margins take the target value first
 * and the start value second; the others go from the first value to the second.
 */
public class AnimationUtils {

    /**
     * The listener may be null; start then adds nothing.
     */
    public static ObjectAnimator animateAlpha(View view, float from, float to, int duration, Animator.AnimatorListener listener) {
        return start(ObjectAnimator.ofFloat(view, "alpha", from, to), duration, listener);
    }

    public static ObjectAnimator animateRotation(View view, float from, float to, int duration, Animator.AnimatorListener listener) {
        return start(ObjectAnimator.ofFloat(view, "rotation", from, to), duration, listener);
    }

    public static ObjectAnimator animateTranslationX(View view, float from, float to, int duration, Animator.AnimatorListener listener) {
        return start(ObjectAnimator.ofFloat(view, "translationX", from, to), duration, listener);
    }

    public static ObjectAnimator animateTranslationY(View view, float from, float to, int duration, Animator.AnimatorListener listener) {
        return start(ObjectAnimator.ofFloat(view, "translationY", from, to), duration, listener);
    }

    /** Scales both axes together; the listener hears the Y animator. */
    public static ObjectAnimator animateScale(View view, float from, float to, int duration, Animator.AnimatorListener listener) {
        // A delay of 0 starts both axes at once.
        return animateScaleDelayed(view, from, to, duration, 0, listener);
    }

    public static ObjectAnimator animateScaleDelayed(View view, float from, float to, int duration, int delay, Animator.AnimatorListener listener) {
        // Both axes get the same delay and duration, so they run in step and the view keeps its
        // proportions.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        scaleX.setStartDelay(delay);
        // X starts with no listener, so callers get one set of start and end callbacks per call,
        // not one per axis.
        start(scaleX, duration, null);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        scaleY.setStartDelay(delay);
        return start(scaleY, duration, listener);
    }

    /** Scales from one size to the other and back again. */
    public static ObjectAnimator animateScalePulse(View view, float from, float to, int duration, Animator.AnimatorListener listener) {
        // The three keyframes from, to, from fit into a single duration: 1, 1.2, 1 grows the view
        // by a fifth and shrinks it back.
        start(ObjectAnimator.ofFloat(view, "scaleX", from, to, from), duration, null);
        return start(ObjectAnimator.ofFloat(view, "scaleY", from, to, from), duration, listener);
    }

    /** Animates the view's background colour; the update listener gets each colour as it goes. */
    public static ValueAnimator animateBackgroundColor(final View view, int colorFrom, int colorTo, int duration, ValueAnimator.AnimatorUpdateListener listener) {
        // ArgbEvaluator blends alpha, red, green and blue channel by channel; interpolating the
        // packed ints as plain numbers would pass through unrelated colours.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This listener is added before the caller's, and update listeners run in the
                // order they were added, so the view already shows the new colour when the
                // caller's listener runs.
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            animator.addUpdateListener(listener);
        }
        animator.start();
        return animator;
    }

    public static void animateHeight(int to, int from, View view, int duration) {
        animateHeightWithListener(to, from, view, duration, null);
    }

    public static void animateHeightWithListener(int to, int from, final View view, int duration, Animator.AnimatorListener listener) {
        // The int animator runs from the second argument to the first: animateHeight(200, 0, v,
        // 300) grows the view from 0 to 200 px in 300 ms.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view must already have layout params; changing them alone does not
                // re-measure, hence requestLayout on every frame.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        start(animator, duration, listener);
    }

    public static void animateMarginTop(int to, int from, final View view, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = (Integer) animation.getAnimatedValue();
                // The parent must give the view MarginLayoutParams, or the cast above throws a
                // ClassCastException on the first frame.
                view.requestLayout();
            }
        });
        start(animator, duration, null);
    }

    /** Fades between the two alphas: a fade in shows the view first, a fade to 0 hides it at the end. */
    public static void fadeAndHide(final View view, float from, final float to, int duration) {
        // The view is made visible before a fade-in, because alpha changes on a GONE view show
        // nothing.
        if (to > 0) {
            view.setVisibility(View.VISIBLE);
        }
        animateAlpha(view, from, to, duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an exact 0 hides the view: a fade to 0.3 leaves it visible.
                if (to == 0) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    /** Opens the view downward from no height to its measured height. */
    public static void slideDown(final View view) {
        // The parent's width as an AT_MOST bound and an unspecified height give the view's
        // wrap-content height while it may still be hidden. The view needs a parent View; if the
        // parent is not laid out yet, its width is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();
        // Height 0 is set before VISIBLE so the view does not show at full size for one frame
        // before the animation starts.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeightWithListener(height, 0, view, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Going back to WRAP_CONTENT lets later content changes resize the view, instead
                // of keeping it at the measured pixel height.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
    }

    /** Closes the view upward to no height, then hides it. */
    public static void slideUp(final View view) {
        // Starts from the current laid-out height; a view that has not been laid out has height 0,
        // so it is simply hidden at the end.
        animateHeightWithListener(0, view.getHeight(), view, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // Height goes back to WRAP_CONTENT after hiding, so a later slideDown measures the
                // view afresh instead of finding it stuck at 0.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
    }

    /** Slides the view open when show is set, shut otherwise. */
    public static void slideToggle(boolean show, View view, Context context) {
        if (show) {
            slideDown(view);
        } else {
            slideUp(view);
        }
    }

    /**
     * Reveals (show) or hides a toolbar in a circle centred on its action button, counted from the
     * right edge, one more button along when an overflow menu sits there.
     */
    public static void circularReveal(final View view, int positionFromRight, boolean containsOverflow, final boolean show) {
        // A 48 dp button slot in pixels. At density 3 the slot is 144 px; on a 1080 px toolbar
        // with positionFromRight 0, cx = 1080 - 0 - 72 = 1008, the centre of the rightmost slot.
        // Position 1 gives 864, and 720 with an overflow.
        int buttonWidth = (int) (48 * view.getResources().getDisplayMetrics().density);
        int cx = view.getWidth() - buttonWidth * positionFromRight - buttonWidth / 2;
        if (containsOverflow) {
            cx -= buttonWidth;
        }
        int cy = view.getHeight() / 2;
        // Showing grows the circle from 0 to the view's width; hiding shrinks it from the width to
        // 0.
        float radius = view.getWidth();
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, show ? 0 : radius, show ? radius : 0);
        // The view is made visible before the start so the growing circle is drawn. When hiding,
        // INVISIBLE at the end keeps the toolbar's layout space.
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
        animator.setDuration(250);
        animator.start();
    }

    /**
     * The generic type hands back the caller's own animator type, ObjectAnimator or ValueAnimator.
     * The listener is added before start so it also hears onAnimationStart.
     */
    private static <T extends ValueAnimator> T start(T animator, int duration, Animator.AnimatorListener listener) {
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }
}
