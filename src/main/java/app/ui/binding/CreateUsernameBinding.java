/*
 * Binds the username creation screen: a root ConstraintLayout with bottom controls, a username
 * EditText, a date-of-birth LinearLayout and five TextViews. Either inflate overload inflates the
 * layout without attaching it and then calls bind on the result. bind fetches the eight children
 * by id in sequence and aborts at the first gap with a NullPointerException that names the missing
 * resource. The private constructor just stores the views it is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file activity_create_username.
 */
public final class CreateUsernameBinding {
    /**
     * The view bind received, cast to ConstraintLayout and returned by getRootView.
     */
    private final ConstraintLayout rootView;
    
    public final BottomControls bottomControls;
    
    /**
     * Resolved from et_username by bind. It is the only input field this binding exposes.
     */
    public final EditText usernameInput;
    
    public final LinearLayout dateOfBirthLayout;
    
    public final TextView almostThereText;
    
    public final TextView infoText;
    
    public final TextView phoneNumberText;
    
    public final TextView skipText;
    
    public final TextView titleText;
    
    private CreateUsernameBinding(ConstraintLayout rootView, BottomControls bottomControls, EditText usernameInput,
            LinearLayout dateOfBirthLayout, TextView almostThereText,
            TextView infoText, TextView phoneNumberText,
            TextView skipText, TextView titleText) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.usernameInput = usernameInput;
        this.dateOfBirthLayout = dateOfBirthLayout;
        this.almostThereText = almostThereText;
        this.infoText = infoText;
        this.phoneNumberText = phoneNumberText;
        this.skipText = skipText;
        this.titleText = titleText;
    }
    
    /**
     * Returns the instance passed to bind, not a new view. Attaching it elsewhere detaches nothing
     * that the binding holds.
     */
    public ConstraintLayout getRootView() {
        return rootView;
    }
    
    /**
     * Convenience form for when no container is known yet. The root gets no parent-derived layout
     * params and is not attached.
     */
    public static CreateUsernameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static CreateUsernameBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent only to create layout params. Because attach is false, the
        // returned view is the layout root, which bind needs in order to search the right subtree.
        View root = inflater.inflate(R.layout.activity_create_username, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static CreateUsernameBinding bind(View rootView) {
        // id holds the view currently looked up, for the missing-view error.
        int id;
        // ViewBindings.findChildViewById searches the root's descendants, not the root itself.
        // Each child here must therefore sit below the ConstraintLayout.
        missingId: {
            id = R.id.bottom_controls;
            BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
            if (bottomControls == null) {
                break missingId;
            }
            
            id = R.id.et_username;
            EditText usernameInput = ViewBindings.findChildViewById(rootView, id);
            if (usernameInput == null) {
                break missingId;
            }
            
            id = R.id.ll_date_of_birth;
            LinearLayout dateOfBirthLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateOfBirthLayout == null) {
                break missingId;
            }
            
            id = R.id.tv_almost_there;
            TextView almostThereText = ViewBindings.findChildViewById(rootView, id);
            if (almostThereText == null) {
                break missingId;
            }
            
            id = R.id.tv_info;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }
            
            id = R.id.tv_phone_number;
            TextView phoneNumberText = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberText == null) {
                break missingId;
            }
            
            id = R.id.tv_skip;
            TextView skipText = ViewBindings.findChildViewById(rootView, id);
            if (skipText == null) {
                break missingId;
            }
            
            id = R.id.tv_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            
            // Built only after the last lookup, tv_title, succeeds. The cast throws
            // ClassCastException if the layout root changes type.
            return new CreateUsernameBinding((ConstraintLayout) rootView, bottomControls, usernameInput,
                    dateOfBirthLayout, almostThereText, infoText, phoneNumberText, skipText,
                    titleText);
        }
        // Example: if only tv_skip is missing, the first six lookups pass, id holds R.id.tv_skip,
        // and the error names that entry while tv_title is never searched for.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
