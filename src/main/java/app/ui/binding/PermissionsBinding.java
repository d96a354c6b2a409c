/*
 * Binds the permissions screen: a root ConstraintLayout with back and continue buttons, a bottom
 * ConstraintLayout, two LinearLayouts for required and optional entries, two section titles and an
 * info TextView. inflate creates the tree without attaching it, adds it to parent on request and
 * hands it to bind. bind looks up the eight child ids in sequence. The first id it cannot find
 * ends the process with a NullPointerException naming that resource, so a returned binding has all
 * eight views set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file activity_permissions.
 */
public final class PermissionsBinding {
    /**
     * Root passed to bind and returned by getRoot. Its type must be ConstraintLayout for the cast
     * to succeed.
     */
    private final ConstraintLayout rootView;
    
    public final ImageButton backButton;
    
    public final Button continueButton;
    
    /**
     * A nested ConstraintLayout found by id below the root. It is a separate view from rootView.
     */
    public final ConstraintLayout bottomLayout;
    
    public final LinearLayout optionalLayout;
    
    public final LinearLayout requiredLayout;
    
    public final SectionTitle optionalTitle;
    
    public final SectionTitle permissionsTitle;
    
    public final TextView infoText;
    
    /**
     * Parameters are positional and follow bind's lookup order. Adding or moving a view requires
     * the same change in the constructor call at the end of bind.
     */
    private PermissionsBinding(ConstraintLayout rootView, ImageButton backButton,
            Button continueButton, ConstraintLayout bottomLayout,
            LinearLayout optionalLayout, LinearLayout requiredLayout,
            SectionTitle optionalTitle, SectionTitle permissionsTitle,
            TextView infoText) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.continueButton = continueButton;
        this.bottomLayout = bottomLayout;
        this.optionalLayout = optionalLayout;
        this.requiredLayout = requiredLayout;
        this.optionalTitle = optionalTitle;
        this.permissionsTitle = permissionsTitle;
        this.infoText = infoText;
    }
    
    public ConstraintLayout getRoot() {
        return rootView;
    }
    
    /**
     * Uses a null parent with attach set to false, so the addView branch is skipped and no
     * container layout params are applied.
     */
    public static PermissionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static PermissionsBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent, boolean attachToParent) {
        // With attach set to false, inflate returns the layout root, so bind searches this
        // screen's tree even when a parent is given.
        View root = inflater.inflate(R.layout.activity_permissions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static PermissionsBinding bind(View rootView) {
        // id holds the view currently looked up, for the missing-view error.
        int id;
        missingId: {
            // R.id.btn_back is also used in DialogBasicBottomBinding. The lookup searches only
            // below rootView, so a view with that id in another tree is not matched.
            id = R.id.btn_back;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            
            id = R.id.btn_continue;
            Button continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }
            
            id = R.id.cl_bottom;
            ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }
            
            // These ids use a different naming style from btn_back and cl_bottom. The names must
            // match the layout exactly, because each is referenced through R.id.
            id = R.id.llOptional;
            LinearLayout optionalLayout = ViewBindings.findChildViewById(rootView, id);
            if (optionalLayout == null) {
                break missingId;
            }
            
            id = R.id.llRequired;
            LinearLayout requiredLayout = ViewBindings.findChildViewById(rootView, id);
            if (requiredLayout == null) {
                break missingId;
            }
            
            id = R.id.stOptional;
            SectionTitle optionalTitle = ViewBindings.findChildViewById(rootView, id);
            if (optionalTitle == null) {
                break missingId;
            }
            
            id = R.id.stPermissions;
            SectionTitle permissionsTitle = ViewBindings.findChildViewById(rootView, id);
            if (permissionsTitle == null) {
                break missingId;
            }
            
            id = R.id.tvInfo;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }
            
            // Reached after all eight lookups succeed. A root of any type other than
            // ConstraintLayout throws ClassCastException here.
            return new PermissionsBinding((ConstraintLayout) rootView, backButton, continueButton,
                    bottomLayout, optionalLayout, requiredLayout, optionalTitle, permissionsTitle,
                    infoText);
        }
        // Example: if llRequired is absent, the first four lookups pass, id equals
        // R.id.llRequired, and the error names it while stOptional, stPermissions and tvInfo are
        // never searched for.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
