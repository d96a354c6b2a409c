/*
 * Inflates the layout R.layout.layout_dashboard_item and holds references to its CardView root and
 * its one text view. Either inflate builds the view tree and passes it to bind, or a caller runs
 * bind on a tree it already has. bind looks up the text view, throws a NullPointerException naming
 * that id's resource if it is absent, and casts the root to CardView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class DashboardItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView itemTv;

  /**
   * Same object as rootView: bind stores the root, cast to CardView, in both fields.
   */
  @NonNull
  public final CardView card;

  private DashboardItemBinding(@NonNull CardView rootView, @NonNull TextView itemTv,
      @NonNull CardView card) {
    this.rootView = rootView;
    this.itemTv = itemTv;
    this.card = card;
  }

  @NonNull
  public static DashboardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the inflater return the CardView root itself, which bind
    // casts. Attaching is done by addView instead, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.layout_dashboard_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardItemBinding bind(@NonNull View rootView) {
    TextView itemTv = ViewBindings.findChildViewById(rootView, R.id.item_tv);
    if (itemTv == null) {
      String missingId = rootView.getResources().getResourceName(R.id.item_tv);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    CardView card = ((CardView) rootView);
    return new DashboardItemBinding((CardView) rootView, itemTv, card);
  }
}
