/*
 * A drawable that shows at most one child at a time from an array kept in its ConstantState.
 * selectDrawable switches the child and hands it the container's state, bounds, alpha and colour
 * filter. After that, each such change on the container is passed on to the current child, and
 * drawing, size and opacity come from it. The ConstantState collects children through addChild
 * and, when built from another state, gives each copyable child a fresh drawable.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Holds child drawables in a shared ConstantState and draws the one selected by selectDrawable;
 * subclasses pick the child (StatefulDrawable picks it by state).
 */
public class StateContainerDrawable extends Drawable {

    private ConstantState state;
    private Drawable current;
    /**
     * Alpha and filter are kept here so that a child selected later gets the same values as the
     * one it replaces; 255 is fully opaque.
     */
    private int alpha = 255;
    private ColorFilter colorFilter;

    StateContainerDrawable() {
    }

    void setConstantState(final ConstantState constantState) {
        this.state = constantState;
    }

    ConstantState cloneConstantState() {
        return state;
    }

    public boolean selectDrawable(int index) {
        // Any index outside 0 to childCount-1 selects no child, so the container then draws
        // nothing.
        Drawable next = index >= 0 && index < state.getChildCount() ? state.children[index] : null;
        if (next == current) {
            // Returning false tells the caller nothing changed and skips the redraw.
            return false;
        }
        current = next;
        if (next != null) {
            next.setState(getState());
            next.setBounds(getBounds());
            next.setAlpha(alpha);
            next.setColorFilter(colorFilter);
        }
        invalidateSelf();
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Reports a change only when the current child's look changed, which decides whether the
        // view redraws.
        return current != null && current.setState(stateSet);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (current != null) {
            current.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (current != null) {
            current.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means no intrinsic size, which lets the container fill its bounds while it has no
        // child.
        return current != null ? current.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return current != null ? current.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (current != null) {
            current.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        if (current != null) {
            current.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // With no child, nothing covers what lies below, hence TRANSPARENT.
        return current != null ? current.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public Drawable mutate() {
        if (super.mutate() == this && state != null) {
            // the clone copies each child, so this drawable no longer shares them
            setConstantState(cloneConstantState());
        }
        return this;
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return state;
    }

    abstract static class ConstantState extends Drawable.ConstantState {

        Drawable[] children;
        int childCount;

        ConstantState(ConstantState source, StateContainerDrawable owner, Resources res) {
            if (source != null) {
                children = new Drawable[source.children.length];
                childCount = source.childCount;
                for (int i = 0; i < childCount; i++) {
                    Drawable.ConstantState cs = source.children[i].getConstantState();
                    // A child without a ConstantState cannot be copied, so the same instance is
                    // shared with the source. The others get a new drawable, built with the given
                    // resources when there are any.
                    children[i] = cs == null ? source.children[i] : res != null ? cs.newDrawable(res) : cs.newDrawable();
                }
            } else {
                // A fresh state starts with room for 10 children.
                children = new Drawable[10];
            }
        }

        final int getCapacity() {
            return children.length;
        }

        final int getChildCount() {
            return childCount;
        }

        final int addChild(Drawable drawable) {
            if (childCount >= children.length) {
                // Full arrays grow by 10, so adding an eleventh child to 10 makes room for 20 and
                // returns index 10.
                growArray(children.length, children.length + 10);
            }
            children[childCount] = drawable;
            return childCount++;
        }

        public void growArray(int oldSize, int newSize) {
            Drawable[] grown = new Drawable[newSize];
            System.arraycopy(children, 0, grown, 0, oldSize);
            children = grown;
        }

        void cloneStateSets() {
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
