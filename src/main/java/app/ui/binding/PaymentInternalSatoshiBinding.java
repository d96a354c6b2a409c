/*
 * Gathers the views of one inflated layout into final fields of a single object. These are a scan
 * button, a contact info button, a satoshi amount entry view, a message field with its section
 * title, a scroll view, a top LinearLayout, three text views and bottom controls. inflate inflates
 * the layout and hands its root to bind, and bind can also be used on a root that already exists.
 * bind resolves the eleven children by id in a fixed order and returns the object only if all of
 * them are found. Otherwise it throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.balance.views.SatoshiEnterAmountView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.ContactInfoButton;
import com.beldetix.flom.views.SectionTitle;

public final class PaymentInternalSatoshiBinding {
  /**
   * Private and returned by getRoot. It is the root view that bind received, cast to
   * ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final BottomControls bottomControls;

  public final ImageButton scanButton;

  public final ContactInfoButton contactInfoButton;

  public final SatoshiEnterAmountView satoshiAmountView;

  public final EditText messageEdit;

  public final LinearLayout topLayout;

  public final ScrollView scrollView;

  public final SectionTitle messageTitle;

  public final TextView conversionRateText;

  public final TextView lowSatsText;

  public final TextView userWillReceiveText;

  private PaymentInternalSatoshiBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ImageButton scanButton,
      @NonNull ContactInfoButton contactInfoButton,
      @NonNull SatoshiEnterAmountView satoshiAmountView, @NonNull EditText messageEdit,
      @NonNull LinearLayout topLayout, @NonNull ScrollView scrollView,
      @NonNull SectionTitle messageTitle, @NonNull TextView conversionRateText,
      @NonNull TextView lowSatsText, @NonNull TextView userWillReceiveText) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.scanButton = scanButton;
    this.contactInfoButton = contactInfoButton;
    this.satoshiAmountView = satoshiAmountView;
    this.messageEdit = messageEdit;
    this.topLayout = topLayout;
    this.scrollView = scrollView;
    this.messageTitle = messageTitle;
    this.conversionRateText = conversionRateText;
    this.lowSatsText = lowSatsText;
    this.userWillReceiveText = userWillReceiveText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentInternalSatoshiBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentInternalSatoshiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive the root's layout params. attachToRoot
    // false makes inflate return the layout root itself, which bind needs. When attachToParent is
    // true, parent must not be null, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_payment_internal_satoshi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentInternalSatoshiBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Each break leaves this labeled block, skips the return and reaches the throw below, with id
    // still holding the id that failed. The search stops at the first gap. If btn_scan and
    // et_message are both missing, only btn_scan is named, and et_message is never looked up.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      ImageButton scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.contact_info;
      ContactInfoButton contactInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoButton == null) {
        break missingId;
      }

      id = R.id.enter_satoshi_view;
      SatoshiEnterAmountView satoshiAmountView = ViewBindings.findChildViewById(rootView, id);
      if (satoshiAmountView == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText messageEdit = ViewBindings.findChildViewById(rootView, id);
      if (messageEdit == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.st_message;
      SectionTitle messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.tv_conversion_rate;
      TextView conversionRateText = ViewBindings.findChildViewById(rootView, id);
      if (conversionRateText == null) {
        break missingId;
      }

      id = R.id.tv_low_sats;
      TextView lowSatsText = ViewBindings.findChildViewById(rootView, id);
      if (lowSatsText == null) {
        break missingId;
      }

      id = R.id.tv_user_will_receive;
      TextView userWillReceiveText = ViewBindings.findChildViewById(rootView, id);
      if (userWillReceiveText == null) {
        break missingId;
      }

      // The root is cast only here, after all eleven lookups. So a missing child is reported
      // before a root of the wrong type can raise ClassCastException.
      return new PaymentInternalSatoshiBinding((ConstraintLayout) rootView, bottomControls,
          scanButton, contactInfoButton, satoshiAmountView, messageEdit, topLayout, scrollView,
          messageTitle, conversionRateText, lowSatsText, userWillReceiveText);
    }
    // getResourceName gives the full package:type/entry name of the failed id for the message. It
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
