/*
 * Binds the activity_payment layout, whose ConstraintLayout root holds one required
 * FragmentContainerView under payment_nav_host. inflate creates the tree and passes it to bind,
 * which checks for that child and throws, naming it, when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class PaymentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root itself, also reachable through getRoot; bind gives both fields the same object.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final FragmentContainerView navHostFragment;

  private PaymentBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layout,
      @NonNull FragmentContainerView navHostFragment) {
    this.rootView = rootView;
    this.layout = layout;
    this.navHostFragment = navHostFragment;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot into a window or view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentBinding bind(@NonNull View rootView) {
    // The first lookup that fails leaves the block with its id set.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before id is ever set.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.payment_nav_host;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, R.id.payment_nav_host);
      if (navHostFragment == null) {
        break missingId;
      }

      return new PaymentBinding((ConstraintLayout) rootView, layout, navHostFragment);
    }
    // Reached only when payment_nav_host is absent, the one id this method records.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
