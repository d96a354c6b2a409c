/*
 * Binds an emoji page whose root ConstraintLayout holds a single RecyclerView. inflate creates the
 * page, optionally attaches it to parent and calls bind. bind looks up the list by id and either
 * returns a binding or throws a NullPointerException that names the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file item_page_emoji_fragment_view.
 */
public final class PageEmojiFragmentViewBinding {
    private final ConstraintLayout rootView;
    
    /**
     * Resolved from rv_emoji_fragment. It is non-null in any binding that bind returns.
     */
    public final RecyclerView emojiList;
    
    private PageEmojiFragmentViewBinding(ConstraintLayout rootView, RecyclerView emojiList) {
        this.rootView = rootView;
        this.emojiList = emojiList;
    }
    
    public ConstraintLayout getRoot() {
        return rootView;
    }
    
    /**
     * With no parent, the page root gets no container layout params and stays detached.
     */
    public static PageEmojiFragmentViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static PageEmojiFragmentViewBinding inflate(LayoutInflater inflater,
                                                       ViewGroup parent, boolean attachToParent) {
        // Attach is false so that inflate returns the page root, which is the view bind searches.
        // Passing true would make it return parent instead.
        View root = inflater.inflate(R.layout.item_page_emoji_fragment_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static PageEmojiFragmentViewBinding bind(View rootView) {
        // id holds the view currently looked up, for the missing-view error.
        int id;
        // Only one lookup guards this block, so if the id is absent the error always names
        // rv_emoji_fragment.
        missingId: {
            id = R.id.rv_emoji_fragment;
            RecyclerView emojiList = ViewBindings.findChildViewById(rootView, id);
            if (emojiList == null) {
                break missingId;
            }
            
            // Throws ClassCastException if the page root is not a ConstraintLayout.
            return new PageEmojiFragmentViewBinding((ConstraintLayout) rootView, emojiList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
