/*
 * Binds the item_suggested_tag layout, whose root is a LinearLayout rather than a
 * ConstraintLayout, to two TextViews, share_number and tag_name. inflate hands the new tree to
 * bind, which finds both children or throws naming the first absent id. getRoot then returns the
 * LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class SuggestedTagBinding {
  private final LinearLayout rootView;

  public final TextView shareNumber;

  public final TextView tagName;

  private SuggestedTagBinding(LinearLayout rootView, TextView shareNumber, TextView tagName) {
    this.rootView = rootView;
    this.shareNumber = shareNumber;
    this.tagName = tagName;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_suggested_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestedTagBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the error.
    int id;
    missingId: {
      id = R.id.share_number;
      TextView shareNumber = ViewBindings.findChildViewById(rootView, id);
      if (shareNumber == null) {
        break missingId;
      }

      id = R.id.tag_name;
      TextView tagName = ViewBindings.findChildViewById(rootView, id);
      if (tagName == null) {
        break missingId;
      }

      // The cast here is to LinearLayout, so passing this bind a root whose top view is a
      // ConstraintLayout throws ClassCastException even when both ids resolve.
      return new SuggestedTagBinding((LinearLayout) rootView, shareNumber, tagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
