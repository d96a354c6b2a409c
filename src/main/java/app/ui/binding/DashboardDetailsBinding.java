/*
 * Turns the inflated activity_dashboard_details layout into one object holding typed references to
 * 28 looked-up child views plus the root, so callers reach views through fields instead of
 * repeated id searches. Either inflate method builds the view tree and hands it to bind. bind
 * resolves each id under the root in a fixed order, stops at the first one that is absent, and
 * throws an exception naming it; otherwise it passes every view to the private constructor. The
 * root is cast rather than looked up, so it must be a ConstraintLayout, and it is stored twice: as
 * rootView behind getRoot and as the public rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

/**
 * Only bind constructs instances, so holding one means every required id was found under the root
 * with the expected type, and the final fields are never reassigned afterwards.
 */
public final class DashboardDetailsBinding {
  /**
   * Kept private and reached through getRoot; it is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by R.id.above_search_ll; the field name does not follow that id's spelling, so
   * search the layout by the id, not by this name.
   */
  @NonNull
  public final LinearLayout aboveSearchLayout;

  @NonNull
  public final ImageView arrowSort;

  @NonNull
  public final ImageView arrowType;

  /**
   * Looked up by R.id.bar_l and typed as AppBarLayout; the view under that id must be of that
   * class, or bind's assignment fails with ClassCastException.
   */
  @NonNull
  public final AppBarLayout barL;

  /**
   * Typed as the project's BottomControls view and resolved from R.id.bottom_controls.
   */
  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final TextView creditsEarnedValue;

  /**
   * Looked up by R.id.credits_ll.
   */
  @NonNull
  public final LinearLayout creditsLl;

  @NonNull
  public final TextView firstLeftLabel;

  @NonNull
  public final TextView firstLeftValue;

  @NonNull
  public final TextView firstRightLabel;

  @NonNull
  public final TextView firstRightValue;

  @NonNull
  public final LinearLayout firstRowItem;

  /**
   * Never searched for: bind fills it by casting the root, so it is the same instance that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rv;

  /**
   * An EditText resolved from R.id.search; a view of any other class under that id fails the cast
   * in bind.
   */
  @NonNull
  public final EditText search;

  @NonNull
  public final TextView secondLeftLabel;

  @NonNull
  public final TextView secondLeftValue;

  @NonNull
  public final TextView secondRightLabel;

  @NonNull
  public final TextView secondRightValue;

  @NonNull
  public final LinearLayout secondRowItem;

  @NonNull
  public final TextView sortLabel;

  @NonNull
  public final TextView thirdLeftLabel;

  @NonNull
  public final TextView thirdLeftValue;

  @NonNull
  public final TextView thirdRightLabel;

  @NonNull
  public final TextView thirdRightValue;

  @NonNull
  public final LinearLayout thirdRowItem;

  @NonNull
  public final TextView totalEarnedLabel;

  @NonNull
  public final TextView totalEarnedValue;

  @NonNull
  public final TextView typeLabel;

  /**
   * Stores each argument unchanged. Its parameter order must match the argument order in bind's
   * single call, because long runs of neighbouring parameters share a type (TextView,
   * LinearLayout), and a swap would still compile while binding the wrong view to a field.
   */
  private DashboardDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout aboveSearchLayout, @NonNull ImageView arrowSort,
      @NonNull ImageView arrowType, @NonNull AppBarLayout barL,
      @NonNull BottomControls bottomControls, @NonNull TextView creditsEarnedValue,
      @NonNull LinearLayout creditsLl, @NonNull TextView firstLeftLabel,
      @NonNull TextView firstLeftValue, @NonNull TextView firstRightLabel,
      @NonNull TextView firstRightValue, @NonNull LinearLayout firstRowItem,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView rv, @NonNull EditText search,
      @NonNull TextView secondLeftLabel, @NonNull TextView secondLeftValue,
      @NonNull TextView secondRightLabel, @NonNull TextView secondRightValue,
      @NonNull LinearLayout secondRowItem, @NonNull TextView sortLabel,
      @NonNull TextView thirdLeftLabel, @NonNull TextView thirdLeftValue,
      @NonNull TextView thirdRightLabel, @NonNull TextView thirdRightValue,
      @NonNull LinearLayout thirdRowItem, @NonNull TextView totalEarnedLabel,
      @NonNull TextView totalEarnedValue, @NonNull TextView typeLabel) {
    this.rootView = rootView;
    this.aboveSearchLayout = aboveSearchLayout;
    this.arrowSort = arrowSort;
    this.arrowType = arrowType;
    this.barL = barL;
    this.bottomControls = bottomControls;
    this.creditsEarnedValue = creditsEarnedValue;
    this.creditsLl = creditsLl;
    this.firstLeftLabel = firstLeftLabel;
    this.firstLeftValue = firstLeftValue;
    this.firstRightLabel = firstRightLabel;
    this.firstRightValue = firstRightValue;
    this.firstRowItem = firstRowItem;
    this.rootLayout = rootLayout;
    this.rv = rv;
    this.search = search;
    this.secondLeftLabel = secondLeftLabel;
    this.secondLeftValue = secondLeftValue;
    this.secondRightLabel = secondRightLabel;
    this.secondRightValue = secondRightValue;
    this.secondRowItem = secondRowItem;
    this.sortLabel = sortLabel;
    this.thirdLeftLabel = thirdLeftLabel;
    this.thirdLeftValue = thirdLeftValue;
    this.thirdRightLabel = thirdRightLabel;
    this.thirdRightValue = thirdRightValue;
    this.thirdRowItem = thirdRowItem;
    this.totalEarnedLabel = totalEarnedLabel;
    this.totalEarnedValue = totalEarnedValue;
    this.typeLabel = typeLabel;
  }

  /**
   * Returns the root that bind received, the same instance as rootLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach, so no parent generates layout params for
   * the root.
   */
  @NonNull
  public static DashboardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching. That way LayoutInflater uses parent only
   * to build the root's layout params and returns the inflated root rather than parent; addView
   * then attaches it. When attachToParent is true, parent must be non-null, because addView is
   * called on it.
   */
  @NonNull
  public static DashboardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dashboard_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already-inflated tree for this layout, not only one produced by inflate. A view
   * found under the right id but with a different class fails with ClassCastException at its
   * assignment, not with the missing-id message.
   */
  @NonNull
  public static DashboardDetailsBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    // The block can only be left by a break, which skips the return and lands on the throw below;
    // on success the block ends in the return, so the code after it never runs.
    missingId: {
      // id is written before each search, so after a break it still holds exactly the id that was
      // not found.
      id = R.id.above_search_ll;
      LinearLayout aboveSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboveSearchLayout == null) {
        break missingId;
      }

      id = R.id.arrow_sort;
      ImageView arrowSort = ViewBindings.findChildViewById(rootView, id);
      if (arrowSort == null) {
        break missingId;
      }

      id = R.id.arrow_type;
      ImageView arrowType = ViewBindings.findChildViewById(rootView, id);
      if (arrowType == null) {
        break missingId;
      }

      id = R.id.bar_l;
      AppBarLayout barL = ViewBindings.findChildViewById(rootView, id);
      if (barL == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.credits_earned_value;
      TextView creditsEarnedValue = ViewBindings.findChildViewById(rootView, id);
      if (creditsEarnedValue == null) {
        break missingId;
      }

      id = R.id.credits_ll;
      LinearLayout creditsLl = ViewBindings.findChildViewById(rootView, id);
      if (creditsLl == null) {
        break missingId;
      }

      id = R.id.first_left_label;
      TextView firstLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLeftLabel == null) {
        break missingId;
      }

      id = R.id.first_left_value;
      TextView firstLeftValue = ViewBindings.findChildViewById(rootView, id);
      if (firstLeftValue == null) {
        break missingId;
      }

      id = R.id.first_right_label;
      TextView firstRightLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstRightLabel == null) {
        break missingId;
      }

      id = R.id.first_right_value;
      TextView firstRightValue = ViewBindings.findChildViewById(rootView, id);
      if (firstRightValue == null) {
        break missingId;
      }

      id = R.id.first_row_item;
      LinearLayout firstRowItem = ViewBindings.findChildViewById(rootView, id);
      if (firstRowItem == null) {
        break missingId;
      }

      // The root is cast between the first_row_item and rv checks. An earlier missing id is
      // therefore reported before a wrong root class would raise ClassCastException here.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.second_left_label;
      TextView secondLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLeftLabel == null) {
        break missingId;
      }

      id = R.id.second_left_value;
      TextView secondLeftValue = ViewBindings.findChildViewById(rootView, id);
      if (secondLeftValue == null) {
        break missingId;
      }

      id = R.id.second_right_label;
      TextView secondRightLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondRightLabel == null) {
        break missingId;
      }

      id = R.id.second_right_value;
      TextView secondRightValue = ViewBindings.findChildViewById(rootView, id);
      if (secondRightValue == null) {
        break missingId;
      }

      id = R.id.second_row_item;
      LinearLayout secondRowItem = ViewBindings.findChildViewById(rootView, id);
      if (secondRowItem == null) {
        break missingId;
      }

      id = R.id.sort_label;
      TextView sortLabel = ViewBindings.findChildViewById(rootView, id);
      if (sortLabel == null) {
        break missingId;
      }

      id = R.id.third_left_label;
      TextView thirdLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLeftLabel == null) {
        break missingId;
      }

      id = R.id.third_left_value;
      TextView thirdLeftValue = ViewBindings.findChildViewById(rootView, id);
      if (thirdLeftValue == null) {
        break missingId;
      }

      id = R.id.third_right_label;
      TextView thirdRightLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdRightLabel == null) {
        break missingId;
      }

      id = R.id.third_right_value;
      TextView thirdRightValue = ViewBindings.findChildViewById(rootView, id);
      if (thirdRightValue == null) {
        break missingId;
      }

      id = R.id.third_row_item;
      LinearLayout thirdRowItem = ViewBindings.findChildViewById(rootView, id);
      if (thirdRowItem == null) {
        break missingId;
      }

      id = R.id.total_earned_label;
      TextView totalEarnedLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalEarnedLabel == null) {
        break missingId;
      }

      id = R.id.total_earned_value;
      TextView totalEarnedValue = ViewBindings.findChildViewById(rootView, id);
      if (totalEarnedValue == null) {
        break missingId;
      }

      id = R.id.type_label;
      TextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      // Reached only after all 28 checks pass. The root is cast again for rootView, so rootView
      // and rootLayout name one object.
      return new DashboardDetailsBinding((ConstraintLayout) rootView, aboveSearchLayout, arrowSort,
          arrowType, barL, bottomControls, creditsEarnedValue, creditsLl, firstLeftLabel,
          firstLeftValue, firstRightLabel, firstRightValue, firstRowItem, rootLayout, rv, search,
          secondLeftLabel, secondLeftValue, secondRightLabel, secondRightValue, secondRowItem,
          sortLabel, thirdLeftLabel, thirdLeftValue, thirdRightLabel, thirdRightValue,
          thirdRowItem, totalEarnedLabel, totalEarnedValue, typeLabel);
    }
    // getResourceName gives the full name in the form package:id/entry. For example, if arrow_sort
    // is absent, the message ends in id/arrow_sort.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a partly filled binding. If both
    // arrow_type and search are absent, only arrow_type appears in the message, because it is
    // checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
