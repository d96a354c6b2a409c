/*
 * Drawable container that shows one child per set of view states. Each child is stored next to a
 * state spec in StateListState, and on every state change the first child whose spec matches is
 * selected, with a wildcard lookup as fallback. The constant state, including its stateSets array,
 * is shared between drawables built from it until mutate() clones the specs. The typed state field
 * is filled only through the setConstantState override, so the constant state must be set that way
 * before any matching happens.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.StateSet;

public class StatefulDrawable extends StateContainerDrawable {

    private StateListState state;
    private boolean mutated;

    /**
     * Copies the source state for this drawable and these resources, then picks a child for the
     * current state right away instead of waiting for a state change.
     */
    StatefulDrawable(StateListState source, Resources res) {
        super();
        setConstantState(new StateListState(source, this, res));
        onStateChange(getState());
    }

    /**
     * Shares the given state without copying it. With a null source the typed state field stays
     * null, so setConstantState must run before any state-dependent method.
     */
    StatefulDrawable(StateListState source) {
        if (source != null) {
            setConstantState(source);
        }
    }

    @Override
    StateListState cloneConstantState() {
        return new StateListState(this.state, this, null);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(final int[] stateSet) {
        final boolean changed = super.onStateChange(stateSet);
        // Example: children with specs {pressed} and {} and a current state of {enabled, focused}.
        // Child 0 fails because pressed is absent, and child 1 matches because an empty spec
        // requires nothing.
        int index = this.state.findMatchingState(stateSet);
        if (index < 0) {
            index = this.state.findMatchingState(StateSet.WILD_CARD);
        }
        // selectDrawable is evaluated before changed, so the child is reselected even when the
        // superclass already reported a change.
        return this.selectDrawable(index) || changed;
    }

    /**
     * Builds a state spec from an item's attributes. A true state becomes its attribute id and a
     * false state becomes the negated id, so state_pressed=true and state_enabled=false give
     * {pressed, -enabled}. The array is sized for every attribute and trimmed to the n entries
     * actually written.
     */
    int[] extractStateSet(final AttributeSet set) {
        final int attributeCount = set.getAttributeCount();
        final int[] array = new int[attributeCount];
        int i = 0;
        int n = 0;
        while (i < attributeCount) {
            final int attributeNameResource = set.getAttributeNameResource(i);
            // Every attribute except id and drawable is a state flag; false values are stored negated
            switch (attributeNameResource) {
                default: {
                    array[n] = (set.getAttributeBooleanValue(i, false) ? attributeNameResource : (-attributeNameResource));
                    ++n;
                    break;
                }
                // A name resource of 0 means the attribute has no resource id, so it is skipped
                // together with id and drawable.
                case 0:
                case android.R.attr.id:
                case android.R.attr.drawable: {
                    break;
                }
            }
            ++i;
        }
        return StateSet.trimStateSet(array, n);
    }

    @Override
    void setConstantState(final StateContainerDrawable.ConstantState constantState) {
        super.setConstantState(constantState);
        if (constantState instanceof StateListState) {
            this.state = (StateListState)constantState;
        }
    }

    @Override
    public Drawable mutate() {
        // After super.mutate() returns this, the state specs are cloned so later edits stay with
        // this drawable; the flag stops repeated calls from cloning again.
        if (!this.mutated && super.mutate() == this) {
            this.state.cloneStateSets();
            this.mutated = true;
        }
        return this;
    }

    @Override
    public void applyTheme(final Resources.Theme theme) {
        // After the theme is applied, the child is reselected for the current state.
        super.applyTheme(theme);
        this.onStateChange(this.getState());
    }

    /**
     * Holds the per-child state specs in an array parallel to the superclass children, indexed by
     * child index.
     */
    static class StateListState extends StateContainerDrawable.ConstantState {

        int[][] stateSets;

        /**
         * When built from a source, it shares the source's stateSets array instead of copying it.
         * Without a source, the array is sized to the superclass capacity.
         */
        StateListState(final StateListState constantState, final StatefulDrawable container, final Resources resources) {
            super(constantState, container, resources);
            if (constantState != null) {
                this.stateSets = constantState.stateSets;
            }
            else {
                this.stateSets = new int[this.getCapacity()][];
            }
        }

        @Override
        void cloneStateSets() {
            // Deep copy: the outer array and each non-null spec are cloned, and null slots stay
            // null.
            final int[][] stateSets = this.stateSets;
            final int[][] clonedSets = new int[stateSets.length][];
            for (int i = clonedSets.length - 1; i >= 0; --i) {
                int[] clone;
                if (stateSets[i] != null) {
                    clone = stateSets[i].clone();
                }
                else {
                    clone = null;
                }
                clonedSets[i] = clone;
            }
            this.stateSets = clonedSets;
        }

        int addStateSet(final int[] stateSet, final Drawable drawable) {
            // The spec is stored at the index that addChild returns, which requires stateSets to
            // be at least as long as the children. growArray extends stateSets together with the
            // superclass arrays to keep that true.
            final int index = this.addChild(drawable);
            this.stateSets[index] = stateSet;
            return index;
        }

        int findMatchingState(final int[] stateSet) {
            // Children are checked in insertion order, so an earlier, narrower item wins over a
            // later, broader one. The method returns -1 when no child matches.
            final int[][] stateSets = this.stateSets;
            for (int childCount = this.getChildCount(), i = 0; i < childCount; ++i) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void growArray(final int oldSize, final int newSize) {
            // Only the first oldSize specs are copied; the new slots start as null.
            super.growArray(oldSize, newSize);
            final int[][] grown = new int[newSize][];
            System.arraycopy(this.stateSets, 0, grown, 0, oldSize);
            this.stateSets = grown;
        }

        @Override
        public Drawable newDrawable() {
            // Both factories create a drawable from this state, and the constructor then copies
            // the state for the given resources, which may be null.
            return new StatefulDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(final Resources resources) {
            return new StatefulDrawable(this, resources);
        }
    }
}
