/*
 * Binds the PayPal email entry bottom dialog layout to three typed fields: the shared bottom
 * controls, the titled email input and the main linear layout. inflate creates the layout and
 * delegates to bind. bind checks each child in order and throws with the id of the first one it is
 * missing, otherwise it builds the binding around the root ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.EditTextWithTitle;

import androidx.viewbinding.ViewBindings;

public final class EnterPaypalBottomBinding {
    private final ConstraintLayout rootView;

    public final BottomControls controls;
    public final EditTextWithTitle paypalEmail;
    public final LinearLayout mainLayout;

    private EnterPaypalBottomBinding(ConstraintLayout rootView, BottomControls controls,
                                     EditTextWithTitle paypalEmail, LinearLayout mainLayout) {
        this.rootView = rootView;
        this.controls = controls;
        this.paypalEmail = paypalEmail;
        this.mainLayout = mainLayout;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * There are three required lookups. If bottom_controls is found but et_paypal_email is not, id
     * stays R.id.et_paypal_email and ll_main is never searched.
     */
    public static EnterPaypalBottomBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.bottom_controls;
            BottomControls bottomControls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
            if (bottomControls != null) {
                id = R.id.et_paypal_email;
                EditTextWithTitle paypalEmail = ViewBindings.findChildViewById(view, R.id.et_paypal_email);
                if (paypalEmail != null) {
                    id = R.id.ll_main;
                    LinearLayout mainLayout = ViewBindings.findChildViewById(view, R.id.ll_main);
                    if (mainLayout != null) {
                        // The root is cast only after all three children are found, so a root of
                        // the wrong type yields ClassCastException rather than the missing-view
                        // message.
                        return new EnterPaypalBottomBinding((ConstraintLayout) view, bottomControls, paypalEmail, mainLayout);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static EnterPaypalBottomBinding inflate(LayoutInflater layoutInflater) {
        // Delegates with a null parent and no attach, giving a root with no layout params from a
        // container.
        return inflate(layoutInflater, null, false);
    }

    public static EnterPaypalBottomBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns this layout's root; any attach happens
        // separately below.
        View rootView = layoutInflater.inflate(R.layout.dialog_dashboard_enter_paypal_bottom, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
