/*
 * Keeps typed references to the views of the bottom_sheet_basic_selection layout. inflate creates
 * the view tree and passes its root to bind, which looks up a controls bar, an options
 * LinearLayout and a section title beneath it. bind throws before construction if any lookup
 * fails, so a built instance never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class BottomSheetBasicSelectionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final LinearLayout llOptions;

  @NonNull
  public final SectionTitle stTitle;

  private BottomSheetBasicSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull LinearLayout llOptions,
      @NonNull SectionTitle stTitle) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.llOptions = llOptions;
    this.stTitle = stTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBasicSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBasicSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because inflating with true returns the parent instead of the new
    // root that bind needs; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_basic_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBasicSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks to the error path with id still set to the failing id; if ll_options
    // is absent, bottom_controls was already found, so the message names ll_options.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.ll_options;
      LinearLayout llOptions = ViewBindings.findChildViewById(rootView, id);
      if (llOptions == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
      if (stTitle == null) {
        break missingId;
      }

      return new BottomSheetBasicSelectionBinding((ConstraintLayout) rootView, bottomControls,
          llOptions, stTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
