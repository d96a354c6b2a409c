/*
 * Binds the dashboard tab layout, whose root is a HorizontalScrollView holding a text view and a
 * LinearLayout. There is no getRoot here; the root is exposed through horizontalScrollView, which
 * bind fills by casting rootView rather than by an ID lookup. inflate creates the layout and
 * delegates to bind, which throws naming all_tv or ll_in_sv_dashboard if either is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutDashboardTabBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final TextView allTv;

  @NonNull
  public final LinearLayout llInSvDashboard;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  private LayoutDashboardTabBinding(@NonNull HorizontalScrollView rootView,
      @NonNull TextView allTv, @NonNull LinearLayout llInSvDashboard,
      @NonNull HorizontalScrollView horizontalScrollView) {
    this.rootView = rootView;
    this.allTv = allTv;
    this.llInSvDashboard = llInSvDashboard;
    this.horizontalScrollView = horizontalScrollView;
  }

  @NonNull
  public static LayoutDashboardTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_dashboard_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardTabBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // all_tv is checked before ll_in_sv_dashboard, so if both are missing the message names
    // all_tv.
    missingId: {
      id = R.id.all_tv;
      TextView allTv = ViewBindings.findChildViewById(rootView, id);
      if (allTv == null) {
        break missingId;
      }

      id = R.id.ll_in_sv_dashboard;
      LinearLayout llInSvDashboard = ViewBindings.findChildViewById(rootView, id);
      if (llInSvDashboard == null) {
        break missingId;
      }

      // No null check is needed because this is the root itself, so it always exists. The cast
      // fails if the root is not a HorizontalScrollView.
      HorizontalScrollView horizontalScrollView = (HorizontalScrollView) rootView;

      return new LayoutDashboardTabBinding((HorizontalScrollView) rootView, allTv, llInSvDashboard,
          horizontalScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
