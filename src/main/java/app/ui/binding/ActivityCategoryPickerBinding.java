/*
 * Holds typed references to the category-picker screen's root and seven of its child views, each
 * found once by ID so callers need not search the tree again. inflate builds the layout, attaches
 * it if asked, then hands the root to bind. bind can also be used on its own with a tree that
 * already exists. bind checks each ID in a fixed order and throws on the first missing one, so any
 * instance it returns has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.PickerWithSelection;
import com.beldetix.flom.views.SectionTitle;

import androidx.viewbinding.ViewBindings;

public final class ActivityCategoryPickerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final PickerWithSelection pickerMainCategory;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final SectionTitle stSubcategories;

  @NonNull
  public final SectionTitle stTop;

  /**
   * Private so that bind, after its null checks, is the only way to build an instance.
   */
  private ActivityCategoryPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ConstraintLayout clBottom,
      @NonNull ProgressBar pbLoading, @NonNull PickerWithSelection pickerMainCategory,
      @NonNull RecyclerView rvCategories, @NonNull SectionTitle stSubcategories,
      @NonNull SectionTitle stTop) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.clBottom = clBottom;
    this.pbLoading = pbLoading;
    this.pickerMainCategory = pickerMainCategory;
    this.rvCategories = rvCategories;
    this.stSubcategories = stSubcategories;
    this.stTop = stTop;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategoryPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCategoryPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; parent only provides layout params, and attaching is
    // done below by hand. If attachToParent is true, parent must be non-null, otherwise addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_category_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCategoryPickerBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID that failed.
    // Success returns from inside the block, so the code after it runs only on failure. Example:
    // with cl_bottom absent, id is R.id.cl_bottom at the break and the later lookups never run.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.pickerMainCategory;
      PickerWithSelection pickerMainCategory = ViewBindings.findChildViewById(rootView, id);
      if (pickerMainCategory == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.stSubcategories;
      SectionTitle stSubcategories = ViewBindings.findChildViewById(rootView, id);
      if (stSubcategories == null) {
        break missingId;
      }

      id = R.id.stTop;
      SectionTitle stTop = ViewBindings.findChildViewById(rootView, id);
      if (stTop == null) {
        break missingId;
      }

      // The root cast happens only after all seven lookups succeed, so a root of another type
      // fails here with ClassCastException rather than the missing-view message.
      return new ActivityCategoryPickerBinding((ConstraintLayout) rootView, btnBack, clBottom,
          pbLoading, pickerMainCategory, rvCategories, stSubcategories, stTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
