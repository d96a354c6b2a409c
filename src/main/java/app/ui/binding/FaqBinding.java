/*
 * Binds the FAQ screen layout: inflate loads R.layout.activity_faq and passes its root to bind,
 * which looks up three required child views and stores them with the LinearLayout root in public
 * final fields. Callers reach the children through those fields and the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class FaqBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BottomControls bottomControls;

    @NonNull
    public final LinearLayout faqLayout;

    @NonNull
    public final SectionTitle sectionTitle;

    private FaqBinding(@NonNull LinearLayout rootView, @NonNull BottomControls bottomControls, @NonNull LinearLayout faqLayout, @NonNull SectionTitle sectionTitle) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.faqLayout = faqLayout;
        this.sectionTitle = sectionTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FaqBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FaqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added by hand only when asked, so bind always receives
        // the layout's own root; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_faq, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FaqBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so when a lookup returns null the code below
        // reports exactly that view; a missing llFAQ, for example, reports the resource name of
        // llFAQ and not bottom_controls.
        int id;
        id = R.id.bottom_controls;
        BottomControls bottomControls = ViewBindings.findChildViewById(rootView, R.id.bottom_controls);
        if (bottomControls != null) {
            id = R.id.llFAQ;
            LinearLayout faqLayout = ViewBindings.findChildViewById(rootView, R.id.llFAQ);
            if (faqLayout != null) {
                id = R.id.stTitle;
                SectionTitle sectionTitle = ViewBindings.findChildViewById(rootView, R.id.stTitle);
                if (sectionTitle != null) {
                    // The root is cast to LinearLayout, so bind needs the layout's root to be one.
                    return new FaqBinding((LinearLayout) rootView, bottomControls, faqLayout, sectionTitle);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
