/*
 * Binds the credit balance screen: a root ConstraintLayout with bottom controls, a
 * PickerWithSelection, two LinearLayouts, a section title, a ScrollView and a balance TextView.
 * inflate creates the view tree, attaches it on request and passes it to bind. bind resolves the
 * seven child ids in a fixed order and returns a binding only if all are present; otherwise it
 * throws a NullPointerException naming the first id that failed. Fields are final, so a binding
 * keeps the views it was built with.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.PickerWithSelection;
import com.beldetix.flom.views.SectionTitle;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file activity_credit_balance.
 */
public final class CreditBalanceBinding {
    /**
     * Root handed to bind, exposed through getRoot. It must be a ConstraintLayout or the cast in
     * bind fails.
     */
    private final ConstraintLayout rootView;
    
    public final BottomControls bottomControls;
    
    public final PickerWithSelection creditHistoryPicker;
    
    public final LinearLayout balanceLayout;
    
    public final LinearLayout purchaseOptionsLayout;
    
    public final SectionTitle buyCreditsTitle;
    
    /**
     * The ScrollView is bound as a separate field. bind does not check which of the other views it
     * contains.
     */
    public final ScrollView scrollContainer;
    
    public final TextView creditBalanceText;
    
    private CreditBalanceBinding(ConstraintLayout rootView, BottomControls bottomControls,
            PickerWithSelection creditHistoryPicker,
            LinearLayout balanceLayout, LinearLayout purchaseOptionsLayout,
            SectionTitle buyCreditsTitle, ScrollView scrollContainer,
            TextView creditBalanceText) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.creditHistoryPicker = creditHistoryPicker;
        this.balanceLayout = balanceLayout;
        this.purchaseOptionsLayout = purchaseOptionsLayout;
        this.buyCreditsTitle = buyCreditsTitle;
        this.scrollContainer = scrollContainer;
        this.creditBalanceText = creditBalanceText;
    }
    
    public ConstraintLayout getRoot() {
        return rootView;
    }
    
    /**
     * Passes a null parent with attach set to false. The null is never dereferenced, because
     * addView runs only when attachToParent is true.
     */
    public static CreditBalanceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static CreditBalanceBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps the returned view equal to the layout root. If
        // attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_credit_balance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static CreditBalanceBinding bind(View rootView) {
        // id holds the view currently looked up, for the missing-view error.
        int id;
        // Lookup order runs from bottom_controls to tv_credit_balance. When several views are
        // absent, the earliest in this order is the one reported.
        missingId: {
            id = R.id.bottom_controls;
            BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
            if (bottomControls == null) {
                break missingId;
            }
            
            id = R.id.btn_credit_history;
            // Looked up under the id btn_credit_history but stored with the PickerWithSelection
            // type. The layout element for that id must be of that type.
            PickerWithSelection creditHistoryPicker = ViewBindings.findChildViewById(rootView, id);
            if (creditHistoryPicker == null) {
                break missingId;
            }
            
            id = R.id.ll_balance;
            LinearLayout balanceLayout = ViewBindings.findChildViewById(rootView, id);
            if (balanceLayout == null) {
                break missingId;
            }
            
            id = R.id.ll_purchase_options;
            LinearLayout purchaseOptionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (purchaseOptionsLayout == null) {
                break missingId;
            }
            
            id = R.id.st_buy_credits;
            SectionTitle buyCreditsTitle = ViewBindings.findChildViewById(rootView, id);
            if (buyCreditsTitle == null) {
                break missingId;
            }
            
            id = R.id.sv_container;
            ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) {
                break missingId;
            }
            
            id = R.id.tv_credit_balance;
            TextView creditBalanceText = ViewBindings.findChildViewById(rootView, id);
            if (creditBalanceText == null) {
                break missingId;
            }
            
            // Reached only after every lookup has returned non-null. A root that is not a
            // ConstraintLayout fails here with ClassCastException.
            return new CreditBalanceBinding((ConstraintLayout) rootView, bottomControls, creditHistoryPicker,
                    balanceLayout, purchaseOptionsLayout, buyCreditsTitle, scrollContainer,
                    creditBalanceText);
        }
        // Example: with ll_balance missing, id is R.id.ll_balance when the block is exited, so the
        // error shows that name and the later four ids are never searched for.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
