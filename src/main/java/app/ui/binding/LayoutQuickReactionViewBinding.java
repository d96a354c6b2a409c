/*
 * Binds the quick reaction overlay layout: a ConstraintLayout root holding a scrollable main area,
 * cards for options and reactions with their holders and lists, an emoji picker with search, and a
 * recycler view. inflate delegates to bind, which resolves fourteen children by ID in a fixed
 * order and uses the root itself as reactionsLayout. A failed lookup stops the process and throws
 * an exception naming that ID. Several field names differ from their resource IDs, and one field
 * is filled from a parameter with a different name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.v3_features.chatinput.SearchEmojiView;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.EmojiParentView;
import com.beldetix.flom.views.CustomRecyclerView;
import androidx.viewbinding.ViewBindings;

public final class LayoutQuickReactionViewBinding {
    private final ConstraintLayout rootView;

    /**
     * A child ConstraintLayout found by choose_emoji_parent_view, distinct from the root.
     */
    public final ConstraintLayout chooseEmojiParentView;

    public final EmojiParentView emojiParent;

    /**
     * Resolved from main_cl; it is a nested ConstraintLayout, not the root.
     */
    public final ConstraintLayout mainLayout;

    /**
     * Resolved from the ID main_sv.
     */
    public final ScrollView mainScrollView;

    /**
     * The options group is resolved from options_cv, options_holder and options_ll in that order.
     */
    public final CardView optionsCardView;

    public final FrameLayout optionsHolder;

    public final LinearLayout optionsLayout;

    /**
     * Not found by ID: it is the root view itself, so it is never null and is the same object as
     * rootView.
     */
    public final ConstraintLayout reactionsLayout;

    /**
     * The reactions group is resolved from reactions_cv, reactions_holder and reactions_ll.
     */
    public final CardView reactionsCardView;

    public final FrameLayout reactionsHolder;

    public final LinearLayout reactionsList;

    /**
     * Holds the RecyclerView found by rv_in_qr, passed into the constructor as emojiRecyclerView.
     */
    public final CustomRecyclerView rvInQr;

    public final SearchEmojiView searchEmojiView;

    /**
     * Typed as a plain View, so whatever view has the ID view_above_rv is accepted regardless of
     * its class.
     */
    public final View viewAboveRecycler;

    private LayoutQuickReactionViewBinding(ConstraintLayout rootView,
            ConstraintLayout chooseEmojiParentView, EmojiParentView emojiParent,
            ConstraintLayout mainLayout, ScrollView mainScrollView, CardView optionsCardView,
            FrameLayout optionsHolder, LinearLayout optionsLayout,
            ConstraintLayout reactionsLayout, CardView reactionsCardView,
            FrameLayout reactionsHolder, LinearLayout reactionsList, CustomRecyclerView emojiRecyclerView,
            SearchEmojiView searchEmojiView, View viewAboveRecycler) {
        this.rootView = rootView;
        this.chooseEmojiParentView = chooseEmojiParentView;
        this.emojiParent = emojiParent;
        this.mainLayout = mainLayout;
        this.mainScrollView = mainScrollView;
        this.optionsCardView = optionsCardView;
        this.optionsHolder = optionsHolder;
        this.optionsLayout = optionsLayout;
        this.reactionsLayout = reactionsLayout;
        this.reactionsCardView = reactionsCardView;
        this.reactionsHolder = reactionsHolder;
        this.reactionsList = reactionsList;
        this.rvInQr = emojiRecyclerView;
        this.searchEmojiView = searchEmojiView;
        this.viewAboveRecycler = viewAboveRecycler;
    }

    public static LayoutQuickReactionViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Uses parent for layout params only and attaches afterwards, so attachToParent true with
        // a null parent throws at addView.
        View root = inflater.inflate(R.layout.layout_quick_reaction_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutQuickReactionViewBinding bind(View rootView) {
        // Looks up every required child; the first missing one is reported by its resource name.
        int id;
        // The order of the lookups decides which ID is reported. If main_sv and rv_in_qr are both
        // missing, the break happens at main_sv and rv_in_qr is never searched.
        missingId: {
            id = R.id.choose_emoji_parent_view;
            ConstraintLayout chooseEmojiParentView = ViewBindings.findChildViewById(rootView, id);
            if (chooseEmojiParentView == null) {
                break missingId;
            }

            id = R.id.emoji_parent;
            EmojiParentView emojiParent = ViewBindings.findChildViewById(rootView, id);
            if (emojiParent == null) {
                break missingId;
            }

            id = R.id.main_cl;
            ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            id = R.id.main_sv;
            ScrollView mainScrollView = ViewBindings.findChildViewById(rootView, id);
            if (mainScrollView == null) {
                break missingId;
            }

            id = R.id.options_cv;
            CardView optionsCardView = ViewBindings.findChildViewById(rootView, id);
            if (optionsCardView == null) {
                break missingId;
            }

            id = R.id.options_holder;
            FrameLayout optionsHolder = ViewBindings.findChildViewById(rootView, id);
            if (optionsHolder == null) {
                break missingId;
            }

            id = R.id.options_ll;
            LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (optionsLayout == null) {
                break missingId;
            }

            // The cast comes after seven successful lookups and before the other seven, so a root
            // of another type throws ClassCastException before reactions_cv and the later IDs are
            // checked.
            ConstraintLayout reactionsLayout = (ConstraintLayout) rootView;

            id = R.id.reactions_cv;
            CardView reactionsCardView = ViewBindings.findChildViewById(rootView, id);
            if (reactionsCardView == null) {
                break missingId;
            }

            id = R.id.reactions_holder;
            FrameLayout reactionsHolder = ViewBindings.findChildViewById(rootView, id);
            if (reactionsHolder == null) {
                break missingId;
            }

            id = R.id.reactions_ll;
            LinearLayout reactionsList = ViewBindings.findChildViewById(rootView, id);
            if (reactionsList == null) {
                break missingId;
            }

            id = R.id.rv_in_qr;
            CustomRecyclerView emojiRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (emojiRecyclerView == null) {
                break missingId;
            }

            id = R.id.search_emoji_view;
            SearchEmojiView searchEmojiView = ViewBindings.findChildViewById(rootView, id);
            if (searchEmojiView == null) {
                break missingId;
            }

            id = R.id.view_above_rv;
            View viewAboveRecycler = ViewBindings.findChildViewById(rootView, id);
            if (viewAboveRecycler == null) {
                break missingId;
            }

            // The root is cast once more for rootView; together with reactionsLayout, the binding
            // holds two references to the same ConstraintLayout.
            return new LayoutQuickReactionViewBinding((ConstraintLayout) rootView, chooseEmojiParentView, emojiParent, mainLayout, mainScrollView, optionsCardView, optionsHolder, optionsLayout, reactionsLayout, reactionsCardView, reactionsHolder, reactionsList, emojiRecyclerView, searchEmojiView, viewAboveRecycler);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
