package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundedImageView;

/**
 * The binding class for the item_tribe_content layout file.
 */
public final class ItemTribeContentBinding {

  /**
   * The root container view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Non-null once an instance exists, since bind() throws before constructing when any view is
   * missing.
   */
  @NonNull
  public final RoundedImageView imgProductMedia;

  /**
   * The root view, cast to its layout type.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProgressBar pbProductMedia;

  @NonNull
  public final RelativeLayout rlMedia;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvProductPrice;

  /**
   * The order must match the call in bind(). tvProductName and tvProductPrice share a type, so
   * swapping them compiles but shows name and price in each other's place.
   */
  private ItemTribeContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView imgProductMedia, @NonNull ConstraintLayout container,
      @NonNull ProgressBar pbProductMedia, @NonNull RelativeLayout rlMedia,
      @NonNull TextView tvProductName, @NonNull TextView tvProductPrice) {
    this.rootView = rootView;
    this.imgProductMedia = imgProductMedia;
    this.container = container;
    this.pbProductMedia = pbProductMedia;
    this.rlMedia = rlMedia;
    this.tvProductName = tvProductName;
    this.tvProductPrice = tvProductPrice;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link ItemTribeContentBinding} from the specified parent and bind the views.
   *
   * @param inflater the inflater
   * @param parent the parent container
   * @param attachToParent if true, attaches to the parent container
   * @return the ItemTribeContentBinding instance
   */
  @NonNull
  public static ItemTribeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching, and the root is added below so bind()
    // gets the inflated root. attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_tribe_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds {@link ItemTribeContentBinding} by finding the views using the view IDs.
   *
   * @param rootView the root view
   * @return the ItemTribeContentBinding instance
   */
  @NonNull
  public static ItemTribeContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_product_media;
      RoundedImageView imgProductMedia = ViewBindings.findChildViewById(rootView, R.id.img_product_media);
      if (imgProductMedia == null) {
        break missingId;
      }

      // The root itself rather than a lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.pb_product_media;
      ProgressBar pbProductMedia = ViewBindings.findChildViewById(rootView, R.id.pb_product_media);
      if (pbProductMedia == null) {
        break missingId;
      }

      id = R.id.rl_media;
      RelativeLayout rlMedia = ViewBindings.findChildViewById(rootView, R.id.rl_media);
      if (rlMedia == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, R.id.tv_product_name);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_product_price;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, R.id.tv_product_price);
      if (tvProductPrice == null) {
        break missingId;
      }

      return new ItemTribeContentBinding((ConstraintLayout) rootView, imgProductMedia, container,
          pbProductMedia, rlMedia, tvProductName, tvProductPrice);
    }
    // Reached only through a break, with id naming the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
