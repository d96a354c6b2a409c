/*
 * Gives typed access to the views of the bottom_sheet_location layout: a map card holding a
 * fragment container, an address row, walk, bike and car distance texts, a section title and
 * bottom controls. Callers either use inflate, which hands the new root to bind, or pass an
 * already inflated root straight to bind. bind finds every required view by ID and builds the
 * holder in one step. An instance therefore exists only when all eleven child views were found and
 * the root is a ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class BottomSheetLocationBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final CardView mapCard;

  @NonNull
  public final LinearLayout distancesLayout;

  @NonNull
  public final FragmentContainerView mapContainer;

  @NonNull
  public final ImageView addressIcon;

  @NonNull
  public final LinearLayout addressLayout;

  @NonNull
  public final SectionTitle title;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView bikeDistance;

  @NonNull
  public final TextView carDistance;

  @NonNull
  public final TextView walkDistance;

  private BottomSheetLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull CardView mapCard,
      @NonNull LinearLayout distancesLayout, @NonNull FragmentContainerView mapContainer,
      @NonNull ImageView addressIcon, @NonNull LinearLayout addressLayout,
      @NonNull SectionTitle title, @NonNull TextView address, @NonNull TextView bikeDistance,
      @NonNull TextView carDistance, @NonNull TextView walkDistance) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.mapCard = mapCard;
    this.distancesLayout = distancesLayout;
    this.mapContainer = mapContainer;
    this.addressIcon = addressIcon;
    this.addressLayout = addressLayout;
    this.title = title;
    this.address = address;
    this.bikeDistance = bikeDistance;
    this.carDistance = carDistance;
    this.walkDistance = walkDistance;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout parameters from a
    // container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root rather than
    // parent, which bind needs; a given parent still supplies the layout parameters.
    View root = inflater.inflate(R.layout.bottom_sheet_location, parent, false);
    if (attachToParent) {
      // The root is attached by hand only after inflation; with attachToParent true, parent must
      // be non-null or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLocationBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID first so a missing view can be reported by resource name.
    missingId: {
      id = R.id.bottom_controls;
      // findChildViewById searches below rootView; a null result breaks out of the labelled block
      // and skips every later lookup.
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.cv_map;
      CardView mapCard = ViewBindings.findChildViewById(rootView, id);
      if (mapCard == null) {
        break missingId;
      }

      id = R.id.distances_layout;
      LinearLayout distancesLayout = ViewBindings.findChildViewById(rootView, id);
      if (distancesLayout == null) {
        break missingId;
      }

      id = R.id.fragment_map_container;
      FragmentContainerView mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.iv_address;
      ImageView addressIcon = ViewBindings.findChildViewById(rootView, id);
      if (addressIcon == null) {
        break missingId;
      }

      id = R.id.ll_address;
      LinearLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.tv_distance_bike;
      TextView bikeDistance = ViewBindings.findChildViewById(rootView, id);
      if (bikeDistance == null) {
        break missingId;
      }

      id = R.id.tv_distance_car;
      TextView carDistance = ViewBindings.findChildViewById(rootView, id);
      if (carDistance == null) {
        break missingId;
      }

      id = R.id.tv_distance_walk;
      TextView walkDistance = ViewBindings.findChildViewById(rootView, id);
      if (walkDistance == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast throws ClassCastException if the
      // view passed to bind is not a ConstraintLayout.
      return new BottomSheetLocationBinding((ConstraintLayout) rootView, bottomControls, mapCard,
          distancesLayout, mapContainer, addressIcon, addressLayout, title, address, bikeDistance,
          carDistance, walkDistance);
    }
    // id still holds the ID of the first view not found; for example, if bottom_controls is found
    // but cv_map is not, the message names the cv_map resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
