/*
 * Binds the dashboard other-details screen layout to typed fields. inflate builds the tree from
 * activity_dashboard_other_details and passes its root to bind. bind resolves twenty required
 * children by id and returns a holder, or throws naming the first one absent. The root view is
 * kept twice, as the private rootView and as the public container field. Instances come only from
 * bind, since the constructor is private and every field is final.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class DashboardOtherDetailsBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout aboveSearchLl;

  public final ImageView arrowSort;

  public final AppBarLayout barL;

  public final TextView blessCreditValueTv;

  public final TextView blessValueTv;

  public final BottomControls bottomControls;

  public final TextView cashCreditValueTv;

  public final TextView cashValueTv;

  public final CollapsingToolbarLayout collapseLayout;

  public final TextView creditsEarnedValue;

  public final LinearLayout creditsLl;

  public final LinearLayout llBless;

  public final LinearLayout llCash;

  public final LinearLayout llCreditBless;

  public final LinearLayout llCreditCash;

  /**
   * Not a looked-up child: bind fills this with the root view itself, so it is the same object
   * that getRoot returns.
   */
  public final ConstraintLayout container;

  public final RecyclerView rvOther;

  public final EditText search;

  public final TextView sortLabel;

  public final TextView totalEarnedLabel;

  public final TextView totalEarnedValue;

  private DashboardOtherDetailsBinding(ConstraintLayout rootView, LinearLayout aboveSearchLl,
      ImageView arrowSort, AppBarLayout barL, TextView blessCreditValueTv, TextView blessValueTv,
      BottomControls bottomControls, TextView cashCreditValueTv, TextView cashValueTv,
      CollapsingToolbarLayout collapseLayout, TextView creditsEarnedValue, LinearLayout creditsLl,
      LinearLayout llBless, LinearLayout llCash, LinearLayout llCreditBless,
      LinearLayout llCreditCash, ConstraintLayout container, RecyclerView rvOther, EditText search,
      TextView sortLabel, TextView totalEarnedLabel, TextView totalEarnedValue) {
    this.rootView = rootView;
    this.aboveSearchLl = aboveSearchLl;
    this.arrowSort = arrowSort;
    this.barL = barL;
    this.blessCreditValueTv = blessCreditValueTv;
    this.blessValueTv = blessValueTv;
    this.bottomControls = bottomControls;
    this.cashCreditValueTv = cashCreditValueTv;
    this.cashValueTv = cashValueTv;
    this.collapseLayout = collapseLayout;
    this.creditsEarnedValue = creditsEarnedValue;
    this.creditsLl = creditsLl;
    this.llBless = llBless;
    this.llCash = llCash;
    this.llCreditBless = llCreditBless;
    this.llCreditCash = llCreditCash;
    this.container = container;
    this.rvOther = rvOther;
    this.search = search;
    this.sortLabel = sortLabel;
    this.totalEarnedLabel = totalEarnedLabel;
    this.totalEarnedValue = totalEarnedValue;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No-parent form. The inflater then has no parent to derive layout params from, and nothing is
   * attached.
   */
  public static DashboardOtherDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DashboardOtherDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent while keeping attach false lets the inflater build layout params that
    // suit that parent without adding the view yet.
    View root = inflater.inflate(R.layout.activity_dashboard_other_details, parent, false);
    // Attaching here rather than through the inflater keeps the inflated root as the value passed
    // to bind; inflating with attach true would return the parent instead. With attachToParent
    // true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DashboardOtherDetailsBinding bind(View rootView) {
    int id;
    // A labeled block stands in for twenty nested ifs: any failed lookup breaks out to the throw
    // below, and id still names that view. For example, if arrow_sort is absent, above_search_ll
    // passes, id becomes R.id.arrow_sort, the check breaks, and the message names arrow_sort.
    missingId: {
      id = R.id.above_search_ll;
      LinearLayout aboveSearchLl = ViewBindings.findChildViewById(rootView, id);
      if (aboveSearchLl == null) {
        break missingId;
      }

      id = R.id.arrow_sort;
      ImageView arrowSort = ViewBindings.findChildViewById(rootView, id);
      if (arrowSort == null) {
        break missingId;
      }

      id = R.id.bar_l;
      AppBarLayout barL = ViewBindings.findChildViewById(rootView, id);
      if (barL == null) {
        break missingId;
      }

      id = R.id.bless_credit_value_tv;
      TextView blessCreditValueTv = ViewBindings.findChildViewById(rootView, id);
      if (blessCreditValueTv == null) {
        break missingId;
      }

      id = R.id.bless_value_tv;
      TextView blessValueTv = ViewBindings.findChildViewById(rootView, id);
      if (blessValueTv == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.cash_credit_value_tv;
      TextView cashCreditValueTv = ViewBindings.findChildViewById(rootView, id);
      if (cashCreditValueTv == null) {
        break missingId;
      }

      id = R.id.cash_value_tv;
      TextView cashValueTv = ViewBindings.findChildViewById(rootView, id);
      if (cashValueTv == null) {
        break missingId;
      }

      id = R.id.collapse_layout;
      CollapsingToolbarLayout collapseLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapseLayout == null) {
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

      id = R.id.ll_bless;
      LinearLayout llBless = ViewBindings.findChildViewById(rootView, id);
      if (llBless == null) {
        break missingId;
      }

      id = R.id.ll_cash;
      LinearLayout llCash = ViewBindings.findChildViewById(rootView, id);
      if (llCash == null) {
        break missingId;
      }

      id = R.id.ll_credit_bless;
      LinearLayout llCreditBless = ViewBindings.findChildViewById(rootView, id);
      if (llCreditBless == null) {
        break missingId;
      }

      id = R.id.ll_credit_cash;
      LinearLayout llCreditCash = ViewBindings.findChildViewById(rootView, id);
      if (llCreditCash == null) {
        break missingId;
      }

      // Taken straight from rootView, so id is not updated and no null check applies. A root of
      // another type throws ClassCastException here, before the rest of the lookups run.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.rv_other;
      RecyclerView rvOther = ViewBindings.findChildViewById(rootView, id);
      if (rvOther == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.sort_label;
      TextView sortLabel = ViewBindings.findChildViewById(rootView, id);
      if (sortLabel == null) {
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

      // Reached only after all twenty lookups pass. Arguments follow constructor order, and the
      // root appears both as rootView and as container.
      return new DashboardOtherDetailsBinding((ConstraintLayout) rootView, aboveSearchLl, arrowSort,
          barL, blessCreditValueTv, blessValueTv, bottomControls, cashCreditValueTv, cashValueTv,
          collapseLayout, creditsEarnedValue, creditsLl, llBless, llCash, llCreditBless, llCreditCash,
          container, rvOther, search, sortLabel, totalEarnedLabel, totalEarnedValue);
    }
    // id still holds the resource of the failed lookup. getResourceName turns it into its
    // package:type/entry form for the message, which is thrown as a NullPointerException rather
    // than returning a partly filled holder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
