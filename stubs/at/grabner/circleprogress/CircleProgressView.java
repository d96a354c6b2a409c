// Stand-in for Circle-Progress-View (com.github.jakob-grabner:Circle-Progress-View), which no
// registry here serves: a ring that fills clockwise with the value (0 to 100), moves there
// smoothly when asked, and spins an open arc while the progress is not known yet.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;
    private boolean spinning;
    private float spinStart;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet only reaches View, so the bar is always white and 4 dp wide. The library
     * reads its own XML attributes for colours and widths.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setValue(float value) {
        stopAnimations();
        this.value = value;
        invalidate();
    }

    public void setValueAnimated(float to) {
        stopAnimations();
        animator = ValueAnimator.ofFloat(value, to);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            value = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public float getCurrentValue() {
        return value;
    }

    /** Spins an open arc until a value is set. */
    public void spin() {
        stopAnimations();
        spinning = true;
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            spinStart = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stopAnimations() {
        spinning = false;
        if (animator != null) animator.cancel();
        animator = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (spinning) {
            canvas.drawArc(oval, spinStart - 90, 90, false, paint);
        } else {
            canvas.drawArc(oval, -90, 360 * Math.max(0, Math.min(100, value)) / 100f, false, paint);
        }
    }
}
