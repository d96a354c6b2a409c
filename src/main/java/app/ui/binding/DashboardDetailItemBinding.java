/*
 * Holds one item view's root plus six required child views, each found once by resource id, so
 * callers use fields instead of repeated lookups. inflate builds the view from a layout and passes
 * it to bind. bind resolves each child in a fixed order and either returns a fully filled,
 * immutable instance or throws for the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class DashboardDetailItemBinding {
  /**
   * Private and read through getRoot, which returns it as the ConstraintLayout that bind cast it
   * to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView imageCardView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View overlayView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private DashboardDetailItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView imageCardView, @NonNull ImageView itemImage, @NonNull ImageView imageView,
      @NonNull View overlayView, @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.imageCardView = imageCardView;
    this.itemImage = itemImage;
    this.imageView = imageView;
    this.overlayView = overlayView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing false to the inflater lets a non-null parent supply layout params without attaching
   * the view. addView then attaches only when asked, and that path needs a non-null parent.
   */
  @NonNull
  public static DashboardDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_dashboard_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardDetailItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before searching, so a null result breaks out with id naming that view.
    // If only title_item_tv is absent, the five earlier lookups succeed and the message ends with
    // id/title_item_tv.
    missingId: {
      id = R.id.image_cv_parent;
      CardView imageCardView = ViewBindings.findChildViewById(rootView, id);
      if (imageCardView == null) {
        break missingId;
      }

      id = R.id.image_item_iv;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.image_iv;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.subtitle_item_tv;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_item_tv;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when all six
      // children were found.
      return new DashboardDetailItemBinding((ConstraintLayout) rootView, imageCardView, itemImage,
          imageView, overlayView, subtitleText, titleText);
    }
    // Turns the integer id into its package:type/name text so the exception names the view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
