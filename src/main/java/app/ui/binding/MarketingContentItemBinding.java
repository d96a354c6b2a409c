/*
 * Binds a marketing content list item layout to typed fields. inflate creates the item view from
 * the layout resource, and bind resolves its three required children by id, keeping them with the
 * root that getRoot returns. A child that is absent stops binding with a NullPointerException
 * naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class MarketingContentItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contentDescriptionView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final RadioButton selectedRadio;

  private MarketingContentItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contentDescriptionView, @NonNull TextView nameView,
      @NonNull RadioButton selectedRadio) {
    this.rootView = rootView;
    this.contentDescriptionView = contentDescriptionView;
    this.nameView = nameView;
    this.selectedRadio = selectedRadio;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketingContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, and parent, when given, only supplies layout params.
    // addView then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_marketing_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketingContentItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.content_description;
      TextView contentDescriptionView = ViewBindings.findChildViewById(rootView, R.id.content_description);
      if (contentDescriptionView == null) {
        break missingId;
      }

      // For example, with content_description present and name missing, id still holds R.id.name
      // at the break. The exception message names that resource, and rb_selected is never
      // searched.
      id = R.id.name;
      TextView nameView = ViewBindings.findChildViewById(rootView, R.id.name);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.rb_selected;
      RadioButton selectedRadio = ViewBindings.findChildViewById(rootView, R.id.rb_selected);
      if (selectedRadio == null) {
        break missingId;
      }

      // Throws ClassCastException if the item's root is not a RelativeLayout.
      return new MarketingContentItemBinding((RelativeLayout) rootView, contentDescriptionView,
          nameView, selectedRadio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
