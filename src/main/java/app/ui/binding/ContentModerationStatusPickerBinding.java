/*
 * Binds a bottom sheet built from a root ConstraintLayout, bottom controls, a RadioGroup, four
 * RadioButtons and a state TextView. The one-argument inflate delegates to the three-argument
 * form, which inflates the layout and then calls bind. bind looks up each child id in a fixed
 * order and throws a NullPointerException naming the first one it cannot find. Every field of a
 * returned binding is therefore non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file bottom_sheet_content_moderation_status_picker.
 */
public final class ContentModerationStatusPickerBinding {
    private final ConstraintLayout rootView;
    
    public final RadioButton activeButton;
    
    public final BottomControls bottomControls;
    
    public final RadioButton declinedButton;
    
    public final RadioButton draftsButton;
    
    public final RadioButton inReviewButton;
    
    public final RadioGroup statusGroup;
    
    public final TextView stateText;
    
    /**
     * Parameters follow bind's lookup order, not the order the fields are declared in. Arguments
     * are passed by position, so any change to this list must be matched in bind's constructor
     * call.
     */
    private ContentModerationStatusPickerBinding(ConstraintLayout rootView, BottomControls bottomControls,
            RadioGroup statusGroup, RadioButton activeButton,
            RadioButton declinedButton, RadioButton draftsButton,
            RadioButton inReviewButton, TextView stateText) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.statusGroup = statusGroup;
        this.activeButton = activeButton;
        this.declinedButton = declinedButton;
        this.draftsButton = draftsButton;
        this.inReviewButton = inReviewButton;
        this.stateText = stateText;
    }
    
    public ConstraintLayout getRoot() {
        return rootView;
    }
    
    /**
     * A null parent gives the inflated root no layout params from a container. With attach set to
     * false, the addView branch that would dereference parent is skipped.
     */
    public static ContentModerationStatusPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static ContentModerationStatusPickerBinding inflate(LayoutInflater inflater,
                                                               ViewGroup parent, boolean attachToParent) {
        // With attach set to false, inflate returns the layout's own root, which is what bind
        // expects. Attaching is done afterwards, and only on request.
        View root = inflater.inflate(R.layout.bottom_sheet_content_moderation_status_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static ContentModerationStatusPickerBinding bind(View rootView) {
        // id holds the view currently looked up, for the missing-view error.
        int id;
        // The group is looked up before its buttons. Each button is searched for from the root,
        // not inside statusGroup, so the lookups do not depend on where the buttons sit in the
        // tree.
        missingId: {
            id = R.id.bottom_controls;
            BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
            if (bottomControls == null) {
                break missingId;
            }
            
            id = R.id.radio_group;
            RadioGroup statusGroup = ViewBindings.findChildViewById(rootView, id);
            if (statusGroup == null) {
                break missingId;
            }
            
            id = R.id.rb_active;
            RadioButton activeButton = ViewBindings.findChildViewById(rootView, id);
            if (activeButton == null) {
                break missingId;
            }
            
            id = R.id.rb_declined;
            RadioButton declinedButton = ViewBindings.findChildViewById(rootView, id);
            if (declinedButton == null) {
                break missingId;
            }
            
            id = R.id.rb_drafts;
            RadioButton draftsButton = ViewBindings.findChildViewById(rootView, id);
            if (draftsButton == null) {
                break missingId;
            }
            
            id = R.id.rb_in_review;
            RadioButton inReviewButton = ViewBindings.findChildViewById(rootView, id);
            if (inReviewButton == null) {
                break missingId;
            }
            
            id = R.id.tv_state;
            TextView stateText = ViewBindings.findChildViewById(rootView, id);
            if (stateText == null) {
                break missingId;
            }
            
            // Reached after all seven lookups succeed. A root that is not a ConstraintLayout
            // throws ClassCastException here.
            return new ContentModerationStatusPickerBinding((ConstraintLayout) rootView, bottomControls,
                    statusGroup, activeButton, declinedButton, draftsButton, inReviewButton,
                    stateText);
        }
        // Example: if rb_drafts is absent, the lookups of bottom_controls through rb_declined have
        // already passed, id equals R.id.rb_drafts, and the message ends with that entry's
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
