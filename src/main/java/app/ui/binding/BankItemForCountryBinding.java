/*
 * Wraps a layout whose root is a LinearLayoutCompat and exposes its name TextView and RadioButton
 * as final fields. inflate builds the tree and hands the new root to bind; bind can also be called
 * on an existing view. The private constructor is reached only from bind, which returns only after
 * both lookups succeed, so no field of a returned binding is null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file item_bank_item_for_country.
 */
public final class BankItemForCountryBinding {
    private final LinearLayoutCompat rootView;
    
    public final TextView nameText;
    
    public final RadioButton selector;
    
    private BankItemForCountryBinding(LinearLayoutCompat rootView, TextView nameText, RadioButton selector) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.selector = selector;
    }
    
    public LinearLayoutCompat getRoot() {
        return rootView;
    }
    
    public static BankItemForCountryBinding inflate(LayoutInflater inflater,
                                                    ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from
        // parent while returning the inflated root rather than parent. When attachToParent is
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.item_bank_item_for_country, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static BankItemForCountryBinding bind(View rootView) {
        // id holds the view currently looked up, for the missing-view error.
        int id;
        // A successful run returns from inside this block, so the lines after it run only when a
        // lookup came back null.
        missingId: {
            id = R.id.name_tv;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            
            id = R.id.selector;
            RadioButton selector = ViewBindings.findChildViewById(rootView, id);
            if (selector == null) {
                break missingId;
            }
            
            // Throws ClassCastException if the root is not a LinearLayoutCompat.
            return new BankItemForCountryBinding((LinearLayoutCompat) rootView, nameText, selector);
        }
        // Example: if name_tv is found but selector is not, id still holds R.id.selector here, so
        // the message names the selector entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
