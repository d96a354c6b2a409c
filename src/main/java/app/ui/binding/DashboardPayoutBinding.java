/*
 * Binds the payout dashboard layout, R.layout.activity_dashboard_payout, to fourteen typed view
 * fields covering the earned totals, credits, sats, cash, payout frequency and the payout list.
 * inflate builds the tree and delegates to bind. bind checks thirteen IDs in a fixed order, takes
 * the root itself as rootLayout, and builds the instance only when every lookup succeeds. On the
 * first missing ID it throws instead of returning a partly filled object, so every field of a
 * returned instance is non-null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class DashboardPayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final LinearLayout cashLayout;

  @NonNull
  public final TextView creditsEarnedValue;

  @NonNull
  public final LinearLayout creditsLayout;

  @NonNull
  public final TextView frequencyValue;

  @NonNull
  public final TextView lastPayoutDate;

  @NonNull
  public final LinearLayout frequencyLayout;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * Refers to the same object as rootView; it comes from casting the root, not from an ID lookup,
   * so it can never be reported as missing.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView payoutList;

  @NonNull
  public final LinearLayout satsLayout;

  @NonNull
  public final TextView satsValue;

  @NonNull
  public final TextView totalEarnedLabel;

  @NonNull
  public final TextView totalEarnedValue;

  private DashboardPayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull LinearLayout cashLayout,
      @NonNull TextView creditsEarnedValue, @NonNull LinearLayout creditsLayout,
      @NonNull TextView frequencyValue, @NonNull TextView lastPayoutDate,
      @NonNull LinearLayout frequencyLayout, @NonNull LinearLayout topLayout,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView payoutList,
      @NonNull LinearLayout satsLayout, @NonNull TextView satsValue,
      @NonNull TextView totalEarnedLabel, @NonNull TextView totalEarnedValue) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.cashLayout = cashLayout;
    this.creditsEarnedValue = creditsEarnedValue;
    this.creditsLayout = creditsLayout;
    this.frequencyValue = frequencyValue;
    this.lastPayoutDate = lastPayoutDate;
    this.frequencyLayout = frequencyLayout;
    this.topLayout = topLayout;
    this.rootLayout = rootLayout;
    this.payoutList = payoutList;
    this.satsLayout = satsLayout;
    this.satsValue = satsValue;
    this.totalEarnedLabel = totalEarnedLabel;
    this.totalEarnedValue = totalEarnedValue;
  }

  /**
   * Returns the same ConstraintLayout that rootLayout holds.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardPayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers with no container: nothing is attached, and the root gets no
    // parent-based layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardPayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching and makes it return the layout root.
    // Attaching happens below only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_dashboard_payout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardPayoutBinding bind(@NonNull View rootView) {
    int id;
    // The order of the lookups decides which ID is reported. If both cash_ll and sats_ll are
    // absent, the exception names cash_ll, because the block is left at the first null.
    missingId: {
      id = R.id.bottom_controls;
      // findChildViewById returns null rather than throwing when the ID is absent below rootView,
      // which is what lets each step break to the error path.
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.cash_ll;
      LinearLayout cashLayout = ViewBindings.findChildViewById(rootView, id);
      if (cashLayout == null) {
        break missingId;
      }

      id = R.id.credits_earned_value;
      TextView creditsEarnedValue = ViewBindings.findChildViewById(rootView, id);
      if (creditsEarnedValue == null) {
        break missingId;
      }

      id = R.id.credits_ll;
      LinearLayout creditsLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditsLayout == null) {
        break missingId;
      }

      id = R.id.frequency_value;
      TextView frequencyValue = ViewBindings.findChildViewById(rootView, id);
      if (frequencyValue == null) {
        break missingId;
      }

      id = R.id.last_payout_date;
      TextView lastPayoutDate = ViewBindings.findChildViewById(rootView, id);
      if (lastPayoutDate == null) {
        break missingId;
      }

      id = R.id.ll_frequency;
      LinearLayout frequencyLayout = ViewBindings.findChildViewById(rootView, id);
      if (frequencyLayout == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // Only the cast can fail here, with ClassCastException when the root is not a
      // ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rv_payout;
      RecyclerView payoutList = ViewBindings.findChildViewById(rootView, id);
      if (payoutList == null) {
        break missingId;
      }

      id = R.id.sats_ll;
      LinearLayout satsLayout = ViewBindings.findChildViewById(rootView, id);
      if (satsLayout == null) {
        break missingId;
      }

      id = R.id.sats_value;
      TextView satsValue = ViewBindings.findChildViewById(rootView, id);
      if (satsValue == null) {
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

      // This second cast yields the same object as rootLayout, so the constructor receives the
      // root twice under two names.
      return new DashboardPayoutBinding((ConstraintLayout) rootView, bottomControls, cashLayout,
          creditsEarnedValue, creditsLayout, frequencyValue, lastPayoutDate, frequencyLayout,
          topLayout, rootLayout, payoutList, satsLayout, satsValue, totalEarnedLabel,
          totalEarnedValue);
    }
    // id still holds the failing lookup's ID. getResourceName renders it as package:type/name, for
    // example ending in id/rv_payout when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
