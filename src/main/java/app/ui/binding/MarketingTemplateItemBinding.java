/*
 * Binds the item_marketing_template layout, a FrameLayout root with one required TextView under
 * the title id, offering only getRoot, the three-argument inflate and bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class MarketingTemplateItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView title;

  private MarketingTemplateItemBinding(@NonNull FrameLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketingTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attaching turned off, so root is the FrameLayout itself. A given parent only
    // supplies layout params, and attaching is done by hand afterwards, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_marketing_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketingTemplateItemBinding bind(@NonNull View rootView) {
    // The first lookup that fails leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout; otherwise it throws
      // ClassCastException rather than the missing-view error.
      return new MarketingTemplateItemBinding((FrameLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
