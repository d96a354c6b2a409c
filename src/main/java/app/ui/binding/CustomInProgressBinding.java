/*
 * Binds the activity_custom_in_progress layout to typed fields: bottom controls, a main linear
 * layout, and title and description texts under a ConstraintLayout root. inflate creates the view
 * tree detached and, if asked, adds it to the parent before handing it to bind. bind looks up the
 * four children in a fixed order and fails on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class CustomInProgressBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView title;

  private CustomInProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull TextView description,
      @NonNull LinearLayout mainLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.description = description;
    this.mainLayout = mainLayout;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomInProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomInProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps root as the layout's top view instead of parent; parent only lends
    // layout parameters here.
    View root = inflater.inflate(R.layout.activity_custom_in_progress, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomInProgressBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID first so a missing view can be reported by resource name.
    missingId: {
      id = R.id.bottom_controls;
      // Lookups run in the order bottom_controls, desc_tv, ll_main, title_tv; the first null ends
      // the search.
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.ll_main;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the view passed to bind is not a
      // ConstraintLayout.
      return new CustomInProgressBinding((ConstraintLayout) rootView, bottomControls, description,
          mainLayout, title);
    }
    // Builds the error from the ID stored just before the failed lookup; for example, a missing
    // ll_main yields a message ending in its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
