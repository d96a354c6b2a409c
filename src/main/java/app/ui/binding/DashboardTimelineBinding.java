/*
 * Keeps typed references to the layout_dashboard_timeline views, whose root is a CardView holding
 * five further CardViews and a LinearLayout. inflate creates the tree, and bind resolves those six
 * children by id. The root is exposed as the public cardRoot field, which bind fills from the same
 * object stored in rootView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class DashboardTimelineBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView allCv;

  @NonNull
  public final CardView customCv;

  @NonNull
  public final LinearLayout llParent;

  @NonNull
  public final CardView oneDayCv;

  @NonNull
  public final CardView oneMonthCv;

  @NonNull
  public final CardView oneWeekCv;

  /**
   * Refers to the same CardView as rootView; it is the public way to reach the root.
   */
  @NonNull
  public final CardView cardRoot;

  private DashboardTimelineBinding(@NonNull CardView rootView, @NonNull CardView allCv,
      @NonNull CardView customCv, @NonNull LinearLayout llParent, @NonNull CardView oneDayCv,
      @NonNull CardView oneMonthCv, @NonNull CardView oneWeekCv, @NonNull CardView cardRoot) {
    this.rootView = rootView;
    this.allCv = allCv;
    this.customCv = customCv;
    this.llParent = llParent;
    this.oneDayCv = oneDayCv;
    this.oneMonthCv = oneMonthCv;
    this.oneWeekCv = oneWeekCv;
    this.cardRoot = cardRoot;
  }

  @NonNull
  public static DashboardTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the value returned is the CardView root, not the parent;
    // attaching happens below only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.layout_dashboard_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardTimelineBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // With six lookups, a miss at one_month_cv, for instance, leaves id there after all_cv,
    // custom_cv, ll_parent and one_day_cv succeeded, and one_week_cv is not tried.
    missingId: {
      id = R.id.all_cv;
      CardView allCv = ViewBindings.findChildViewById(rootView, id);
      if (allCv == null) {
        break missingId;
      }

      id = R.id.custom_cv;
      CardView customCv = ViewBindings.findChildViewById(rootView, id);
      if (customCv == null) {
        break missingId;
      }

      id = R.id.ll_parent;
      LinearLayout llParent = ViewBindings.findChildViewById(rootView, id);
      if (llParent == null) {
        break missingId;
      }

      id = R.id.one_day_cv;
      CardView oneDayCv = ViewBindings.findChildViewById(rootView, id);
      if (oneDayCv == null) {
        break missingId;
      }

      id = R.id.one_month_cv;
      CardView oneMonthCv = ViewBindings.findChildViewById(rootView, id);
      if (oneMonthCv == null) {
        break missingId;
      }

      id = R.id.one_week_cv;
      CardView oneWeekCv = ViewBindings.findChildViewById(rootView, id);
      if (oneWeekCv == null) {
        break missingId;
      }

      // No lookup is needed for the root; this cast throws ClassCastException if the given view is
      // not a CardView, before the constructor's own cast runs.
      CardView cardRoot = (CardView) rootView;

      // rootView and cardRoot receive the same reference.
      return new DashboardTimelineBinding((CardView) rootView, allCv, customCv, llParent, oneDayCv,
          oneMonthCv, oneWeekCv, cardRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
