/*
 * Binds the support screen's transaction picker layout to typed fields: a back button, a title,
 * the transaction list, and a bottom area holding a request-help button. inflate creates the
 * layout and hands the root to bind. bind resolves the five children by id in a fixed order and
 * throws at the first one absent. Only after every check passes does it construct the instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

import androidx.viewbinding.ViewBindings;

public final class FragmentSupportSelectTransactionBinding {
  private final ConstraintLayout rootView;

  public final ImageButton backButton;

  public final ConstraintLayout bottomLayout;

  public final Button requestHelpButton;

  public final RecyclerView transactionsList;

  public final SectionTitle titleView;

  /**
   * requestHelpButton comes before bottomLayout here, unlike in the field declarations. The call
   * in bind must keep this order, because the parameter types differ and a mismatch would not
   * compile only for those two.
   */
  private FragmentSupportSelectTransactionBinding(ConstraintLayout rootView,
      ImageButton backButton, Button requestHelpButton,
      ConstraintLayout bottomLayout, RecyclerView transactionsList,
      SectionTitle titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.requestHelpButton = requestHelpButton;
    this.bottomLayout = bottomLayout;
    this.transactionsList = transactionsList;
    this.titleView = titleView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent with false means the root is inflated detached and without container
   * layout parameters.
   */
  public static FragmentSupportSelectTransactionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentSupportSelectTransactionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is used only to compute layout parameters. Attachment is done separately below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_support_select_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSupportSelectTransactionBinding bind(View rootView) {
    int id;
    // Each break leaves id set to the view whose lookup returned null, so the exception after the
    // block names that first missing view.
    missingId: {
      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_request_help;
      Button requestHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (requestHelpButton == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.rv_transactions;
      RecyclerView transactionsList = ViewBindings.findChildViewById(rootView, id);
      if (transactionsList == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other root class fails with ClassCastException
      // even when all five children were found.
      return new FragmentSupportSelectTransactionBinding((ConstraintLayout) rootView, backButton,
          requestHelpButton, bottomLayout, transactionsList, titleView);
    }
    // Produces a message such as "Missing required view with ID: " followed by the package:id/name
    // of the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
