/*
 * Binds the four children of a product list screen, a RecyclerView, a search EditText and two
 * TextViews, onto a ConstraintLayout root. Both inflate overloads end in bind. bind resolves
 * rv_products, search, tv_no_products and tv_products_status_filter in that order, and throws a
 * NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class UserProfileMarketplaceBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final EditText search;

  @NonNull
  public final TextView tvNoProducts;

  @NonNull
  public final TextView tvProductsStatusFilter;

  private UserProfileMarketplaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvProducts, @NonNull EditText search, @NonNull TextView tvNoProducts,
      @NonNull TextView tvProductsStatusFilter) {
    this.rootView = rootView;
    this.rvProducts = rvProducts;
    this.search = search;
    this.tvNoProducts = tvNoProducts;
    this.tvProductsStatusFilter = tvProductsStatusFilter;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileMarketplaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without container layout params. Adding getRoot() to a parent
    // is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileMarketplaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because false is passed, the inflater returns the layout root itself. With true it would
    // return the parent, and bind would then search the parent's children instead.
    View root = inflater.inflate(R.layout.fragment_user_profile_marketplace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileMarketplaceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.rv_products;
      RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvProducts == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.tv_no_products;
      TextView tvNoProducts = ViewBindings.findChildViewById(rootView, id);
      if (tvNoProducts == null) {
        break missingId;
      }

      id = R.id.tv_products_status_filter;
      TextView tvProductsStatusFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvProductsStatusFilter == null) {
        break missingId;
      }

      // Reached only when all four lookups are non-null. The root must be a ConstraintLayout, or
      // this cast throws.
      return new UserProfileMarketplaceBinding((ConstraintLayout) rootView, rvProducts, search,
          tvNoProducts, tvProductsStatusFilter);
    }
    // For example, a layout that lacks tv_no_products but holds the other three children produces
    // a message ending in ":id/tv_no_products".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
