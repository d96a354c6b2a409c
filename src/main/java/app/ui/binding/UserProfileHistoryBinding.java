/*
 * Binds the user profile transaction history layout to typed fields. Either inflate overload
 * builds the view tree from the layout resource and passes the root to bind. bind resolves five
 * required children by id and keeps them with the root that getRoot returns. A child that cannot
 * be found stops binding with a NullPointerException naming its resource, so a binding is never
 * returned with a field unset.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class UserProfileHistoryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView transactionList;

  @NonNull
  public final SectionTitle transactionsTitle;

  @NonNull
  public final TextView emptyLabel;

  private UserProfileHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView transactionList, @NonNull SectionTitle transactionsTitle,
      @NonNull TextView emptyLabel) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.progressBar = progressBar;
    this.transactionList = transactionList;
    this.transactionsTitle = transactionsTitle;
    this.emptyLabel = emptyLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does when attachToParent is true. addView throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_user_profile_history_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileHistoryBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      // For example, when only tvNoTransactions is absent, four lookups succeed and the fifth
      // breaks with id equal to R.id.tvNoTransactions. The message then names that resource.
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, R.id.bottom_controls);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvTransactionHistory;
      RecyclerView transactionList = ViewBindings.findChildViewById(rootView, R.id.rvTransactionHistory);
      if (transactionList == null) {
        break missingId;
      }

      id = R.id.stTransactions;
      SectionTitle transactionsTitle = ViewBindings.findChildViewById(rootView, R.id.stTransactions);
      if (transactionsTitle == null) {
        break missingId;
      }

      id = R.id.tvNoTransactions;
      TextView emptyLabel = ViewBindings.findChildViewById(rootView, R.id.tvNoTransactions);
      if (emptyLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. This line is reached only
      // after all five lookups succeed.
      return new UserProfileHistoryBinding((ConstraintLayout) rootView, bottomControls, progressBar,
          transactionList, transactionsTitle, emptyLabel);
    }
    // This line is reached only by a break, so id always holds the id of the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
