/*
 * Binds the send-credits screen. inflate creates the tree from its layout resource and optionally
 * attaches it. bind then resolves thirteen required views by ID before wrapping them together with
 * the ConstraintLayout root. Field types come from the lookups, not from the names: clTopSection
 * holds a LinearLayout, llCustomAmount a RelativeLayout, and divider a plain View. A binding is
 * built only once every lookup succeeds; otherwise a NullPointerException names the first missing
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.ContactInfoButton;
import com.beldetix.flom.views.SectionTitle;

import androidx.viewbinding.ViewBindings;

public final class PaymentSendCreditsBinding {
  private final ConstraintLayout rootView;

  public final ImageButton btnBack;

  public final Button btnSend;

  public final ConstraintLayout clBottom;

  public final LinearLayout clTopSection;

  public final ContactInfoButton contactInfoButton;

  public final View divider;

  public final EditText etCreditAmount;

  public final EditText etMessage;

  public final RelativeLayout llCustomAmount;

  public final ProgressBar progressBar;

  public final ScrollView scrollView;

  public final SectionTitle stMessage;

  public final TextView tvCreditBalance;

  private PaymentSendCreditsBinding(ConstraintLayout rootView,
      ImageButton btnBack, Button btnSend, ConstraintLayout clBottom,
      LinearLayout clTopSection, ContactInfoButton contactInfoButton,
      View divider, EditText etCreditAmount, EditText etMessage,
      RelativeLayout llCustomAmount, ProgressBar progressBar,
      ScrollView scrollView, SectionTitle stMessage,
      TextView tvCreditBalance) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSend = btnSend;
    this.clBottom = clBottom;
    this.clTopSection = clTopSection;
    this.contactInfoButton = contactInfoButton;
    this.divider = divider;
    this.etCreditAmount = etCreditAmount;
    this.etMessage = etMessage;
    this.llCustomAmount = llCustomAmount;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.stMessage = stMessage;
    this.tvCreditBalance = tvCreditBalance;
  }

  /**
   * Returns the same view that bind received, cast to ConstraintLayout. That is the tree inflate
   * produced and, when attachToParent was true, the child now held by the parent.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's own width, height and margin attributes are not turned into
   * layout params, and the view stays detached.
   */
  public static PaymentSendCreditsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PaymentSendCreditsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater never attaches the view. Attaching
    // happens only through addView below, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_payment_send_credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PaymentSendCreditsBinding bind(View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the ID that failed.
      // The lookup order decides which missing view is reported when several are absent.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.clTopSection;
      LinearLayout clTopSection = ViewBindings.findChildViewById(rootView, id);
      if (clTopSection == null) {
        break missingId;
      }

      id = R.id.contactInfoButton;
      ContactInfoButton contactInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoButton == null) {
        break missingId;
      }

      id = R.id.divider;
      // Declared as a plain View, so a view of any class with this ID satisfies the lookup; only
      // its absence fails it.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // IDs here mix snake case and camel case, for example et_credit_amount here but etMessage
      // below. Each one must match the layout exactly, or bind throws for it.
      id = R.id.et_credit_amount;
      EditText etCreditAmount = ViewBindings.findChildViewById(rootView, id);
      if (etCreditAmount == null) {
        break missingId;
      }

      id = R.id.etMessage;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.llCustomAmount;
      RelativeLayout llCustomAmount = ViewBindings.findChildViewById(rootView, id);
      if (llCustomAmount == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.stMessage;
      SectionTitle stMessage = ViewBindings.findChildViewById(rootView, id);
      if (stMessage == null) {
        break missingId;
      }

      id = R.id.tv_credit_balance;
      TextView tvCreditBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditBalance == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if rootView is some other type,
      // even after all thirteen lookups have succeeded.
      return new PaymentSendCreditsBinding((ConstraintLayout) rootView, btnBack, btnSend, clBottom,
          clTopSection, contactInfoButton, divider, etCreditAmount, etMessage, llCustomAmount,
          progressBar, scrollView, stMessage, tvCreditBalance);
    }
    // Reached only through a break. The resource name of the failing ID, in package:type/entry
    // form, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
