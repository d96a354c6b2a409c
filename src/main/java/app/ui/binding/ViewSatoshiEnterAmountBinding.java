/*
 * Binds the amount entry view, exposing two ConstraintLayouts, an EditTextWithBackHandler for the
 * top amount, four ImageViews and three TextViews. inflate builds
 * R.layout.view_satoshi_enter_amount under a given parent and passes its root to bind. bind
 * resolves each child by id and throws a NullPointerException naming the first missing one. The
 * private constructor runs only after all lookups succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.balance.views.EditTextWithBackHandler;
import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class ViewSatoshiEnterAmountBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clTop;

  /**
   * Typed as EditTextWithBackHandler, so the view at R.id.et_amount_top must be that class; a
   * plain EditText there makes bind throw ClassCastException.
   */
  @NonNull
  public final EditTextWithBackHandler etAmountTop;

  @NonNull
  public final ImageView ivBottom;

  @NonNull
  public final ImageView ivCurrencySwitch;

  @NonNull
  public final ImageView ivLocked;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final TextView tvAmountBottom;

  @NonNull
  public final TextView tvCurrencyBottom;

  @NonNull
  public final TextView tvCurrencyTop;

  /**
   * Arguments from bind follow this order. The four ImageViews and three TextViews are adjacent
   * same-type parameters, so swapping any of them would compile but bind the wrong view.
   */
  private ViewSatoshiEnterAmountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull ConstraintLayout clTop,
      @NonNull EditTextWithBackHandler etAmountTop, @NonNull ImageView ivBottom,
      @NonNull ImageView ivCurrencySwitch, @NonNull ImageView ivLocked, @NonNull ImageView ivTop,
      @NonNull TextView tvAmountBottom, @NonNull TextView tvCurrencyBottom,
      @NonNull TextView tvCurrencyTop) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.clTop = clTop;
    this.etAmountTop = etAmountTop;
    this.ivBottom = ivBottom;
    this.ivCurrencySwitch = ivCurrencySwitch;
    this.ivLocked = ivLocked;
    this.ivTop = ivTop;
    this.tvAmountBottom = tvAmountBottom;
    this.tvCurrencyBottom = tvCurrencyBottom;
    this.tvCurrencyTop = tvCurrencyTop;
  }

  @NonNull
  public static ViewSatoshiEnterAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_satoshi_enter_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSatoshiEnterAmountBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // The explicit casts here act like inferred ones: a null result passes through the cast and
    // reaches the check, while a view of the wrong type throws ClassCastException before it.
    missingId: {
      id = R.id.cl_bottom;
      ConstraintLayout clBottom = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.cl_top;
      ConstraintLayout clTop = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTop == null) {
        break missingId;
      }

      id = R.id.et_amount_top;
      EditTextWithBackHandler etAmountTop =
          (EditTextWithBackHandler) ViewBindings.findChildViewById(rootView, id);
      if (etAmountTop == null) {
        break missingId;
      }

      id = R.id.iv_bottom;
      ImageView ivBottom = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBottom == null) {
        break missingId;
      }

      id = R.id.iv_currency_switch;
      ImageView ivCurrencySwitch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCurrencySwitch == null) {
        break missingId;
      }

      id = R.id.iv_locked;
      ImageView ivLocked = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLocked == null) {
        break missingId;
      }

      id = R.id.iv_top;
      ImageView ivTop = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.tv_amount_bottom;
      TextView tvAmountBottom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAmountBottom == null) {
        break missingId;
      }

      id = R.id.tv_currency_bottom;
      TextView tvCurrencyBottom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyBottom == null) {
        break missingId;
      }

      id = R.id.tv_currency_top;
      TextView tvCurrencyTop = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyTop == null) {
        break missingId;
      }

      return new ViewSatoshiEnterAmountBinding((ConstraintLayout) rootView, clBottom, clTop,
          etAmountTop, ivBottom, ivCurrencySwitch, ivLocked, ivTop, tvAmountBottom, tvCurrencyBottom,
          tvCurrencyTop);
    }
    // If, for example, every lookup through iv_top succeeds and tv_amount_bottom is absent, id
    // still holds R.id.tv_amount_bottom here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
