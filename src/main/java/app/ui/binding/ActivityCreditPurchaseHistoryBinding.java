/*
 * Inflates or wraps the credit purchase history layout and exposes its root ConstraintLayout plus
 * three required children: the bottom controls, the history RecyclerView and a section title. Both
 * inflate overloads end in bind, which resolves each child by ID in a fixed order and either
 * builds the binding or throws, naming the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;
import androidx.viewbinding.ViewBindings;

public final class ActivityCreditPurchaseHistoryBinding {
    private final ConstraintLayout rootView;

    public final BottomControls bottomControls;

    public final RecyclerView historyList;

    public final SectionTitle sectionTitle;

    private ActivityCreditPurchaseHistoryBinding(ConstraintLayout rootView,
            BottomControls bottomControls, RecyclerView historyList, SectionTitle sectionTitle) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.historyList = historyList;
        this.sectionTitle = sectionTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent, so there is no container to build layout params for the root,
     * and nothing is attached.
     */
    public static ActivityCreditPurchaseHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCreditPurchaseHistoryBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passes false and attaches by hand below, so a non-null parent only supplies layout
        // params during inflation. When attachToParent is true, parent must be non-null or addView
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_credit_purchase_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCreditPurchaseHistoryBinding bind(View rootView) {
        // Looks up every required child; the first missing one is reported by its resource name.
        int id;
        // The labeled block lets a failed lookup jump to the error path while id still holds the
        // ID just tried. For example, if rv_history is absent, id equals R.id.rv_history and the
        // message names that resource.
        missingId: {
            id = R.id.bottom_controls;
            BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
            if (bottomControls == null) {
                break missingId;
            }

            id = R.id.rv_history;
            RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
            if (historyList == null) {
                break missingId;
            }

            id = R.id.st_title;
            SectionTitle sectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed; the cast throws ClassCastException if
            // the bound root is not a ConstraintLayout.
            return new ActivityCreditPurchaseHistoryBinding((ConstraintLayout) rootView, bottomControls, historyList, sectionTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
