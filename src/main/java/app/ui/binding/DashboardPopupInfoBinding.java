/*
 * Binds the layout_dashboard_popup_info layout: a CardView root with four LinearLayouts, four
 * TextViews with matching names and one further TextView. Only the three-argument inflate and bind
 * are offered, and there is no getRoot, so callers reach the root through the public cardView
 * field. bind casts the root first, then looks up the nine children in turn and throws with the
 * name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class DashboardPopupInfoBinding {
  /**
   * Private copy of the root; it holds the same object as cardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * The root CardView itself, exposed publicly because the class has no getRoot.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout popupCommunity;

  @NonNull
  public final TextView popupCommunityTv;

  @NonNull
  public final LinearLayout popupContent;

  @NonNull
  public final TextView popupContentTv;

  @NonNull
  public final LinearLayout popupMarketplace;

  @NonNull
  public final TextView popupMarketplaceTv;

  @NonNull
  public final LinearLayout popupOther;

  @NonNull
  public final TextView popupOtherTv;

  @NonNull
  public final TextView popupTv;

  private DashboardPopupInfoBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull LinearLayout popupCommunity, @NonNull TextView popupCommunityTv,
      @NonNull LinearLayout popupContent, @NonNull TextView popupContentTv,
      @NonNull LinearLayout popupMarketplace, @NonNull TextView popupMarketplaceTv,
      @NonNull LinearLayout popupOther, @NonNull TextView popupOtherTv,
      @NonNull TextView popupTv) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.popupCommunity = popupCommunity;
    this.popupCommunityTv = popupCommunityTv;
    this.popupContent = popupContent;
    this.popupContentTv = popupContentTv;
    this.popupMarketplace = popupMarketplace;
    this.popupMarketplaceTv = popupMarketplaceTv;
    this.popupOther = popupOther;
    this.popupOtherTv = popupOtherTv;
    this.popupTv = popupTv;
  }

  @NonNull
  public static DashboardPopupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dashboard_popup_info, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardPopupInfoBinding bind(@NonNull View rootView) {
    // The first lookup that fails leaves the block with its id set.
    int id;
    missingId: {
      // The cast happens before any id is assigned. A root that is not a CardView throws
      // ClassCastException at once, and id is never read on that path.
      CardView cardView = (CardView) rootView;

      // From here each id is recorded before its lookup. If popup_community_tv is absent, the
      // block is left with id equal to R.id.popup_community_tv, and no later child is searched.
      id = R.id.popup_community;
      LinearLayout popupCommunity = ViewBindings.findChildViewById(rootView, R.id.popup_community);
      if (popupCommunity == null) {
        break missingId;
      }

      id = R.id.popup_community_tv;
      TextView popupCommunityTv = ViewBindings.findChildViewById(rootView, R.id.popup_community_tv);
      if (popupCommunityTv == null) {
        break missingId;
      }

      id = R.id.popup_content;
      LinearLayout popupContent = ViewBindings.findChildViewById(rootView, R.id.popup_content);
      if (popupContent == null) {
        break missingId;
      }

      id = R.id.popup_content_tv;
      TextView popupContentTv = ViewBindings.findChildViewById(rootView, R.id.popup_content_tv);
      if (popupContentTv == null) {
        break missingId;
      }

      id = R.id.popup_marketplace;
      LinearLayout popupMarketplace = ViewBindings.findChildViewById(rootView, R.id.popup_marketplace);
      if (popupMarketplace == null) {
        break missingId;
      }

      id = R.id.popup_marketplace_tv;
      TextView popupMarketplaceTv = ViewBindings.findChildViewById(rootView, R.id.popup_marketplace_tv);
      if (popupMarketplaceTv == null) {
        break missingId;
      }

      id = R.id.popup_other;
      LinearLayout popupOther = ViewBindings.findChildViewById(rootView, R.id.popup_other);
      if (popupOther == null) {
        break missingId;
      }

      id = R.id.popup_other_tv;
      TextView popupOtherTv = ViewBindings.findChildViewById(rootView, R.id.popup_other_tv);
      if (popupOtherTv == null) {
        break missingId;
      }

      id = R.id.popup_tv;
      TextView popupTv = ViewBindings.findChildViewById(rootView, R.id.popup_tv);
      if (popupTv == null) {
        break missingId;
      }

      // rootView is cast again for the constructor; it is the same object as cardView, so both
      // fields point at one view.
      return new DashboardPopupInfoBinding((CardView) rootView, cardView, popupCommunity,
          popupCommunityTv, popupContent, popupContentTv, popupMarketplace, popupMarketplaceTv,
          popupOther, popupOtherTv, popupTv);
    }
    // Reached only through a break, with id set to the missing child's id. getResourceName gives
    // the full name in package:type/entry form, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
