/*
 * Binds a screen with a payment address input and its title, a scan button, a contact info button,
 * an amount entry view, and a message input with its title. It also binds three text views, a top
 * LinearLayout, a scroll view and bottom controls. Both inflate overloads feed bind, which
 * resolves thirteen children by id in a fixed order and builds the binding only when all are
 * present. Any absent child stops the lookups and produces a NullPointerException naming that
 * child's resource. The root must be a ConstraintLayout for the final cast to succeed.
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

import com.beldetix.flom.balance.views.EditTextWithBackHandler;
import com.beldetix.flom.balance.views.SatoshiEnterAmountView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.ContactInfoButton;
import com.beldetix.flom.views.SectionTitle;

/** View bindings for {@code R.layout.activity_transfer_satoshi}. */
public final class TransferSatoshiBinding {
  /**
   * Root of the whole screen, returned by getRoot; the thirteen public fields are all found by
   * searching under it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ImageButton scanButton;

  @NonNull
  public final ContactInfoButton contactInfoButton;

  @NonNull
  public final SatoshiEnterAmountView satoshiAmountView;

  @NonNull
  public final EditText messageInput;

  /**
   * Declared with its own EditTextWithBackHandler type, so the view carrying et_payment_address
   * must be that class or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditTextWithBackHandler paymentAddressInput;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SectionTitle messageTitle;

  @NonNull
  public final SectionTitle paymentAddressTitle;

  @NonNull
  public final TextView conversionRateText;

  @NonNull
  public final TextView lowSatsText;

  @NonNull
  public final TextView userWillReceiveText;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private TransferSatoshiBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ImageButton scanButton,
      @NonNull ContactInfoButton contactInfoButton,
      @NonNull SatoshiEnterAmountView satoshiAmountView, @NonNull EditText messageInput,
      @NonNull EditTextWithBackHandler paymentAddressInput, @NonNull LinearLayout topLayout,
      @NonNull ScrollView scrollView, @NonNull SectionTitle messageTitle,
      @NonNull SectionTitle paymentAddressTitle, @NonNull TextView conversionRateText,
      @NonNull TextView lowSatsText, @NonNull TextView userWillReceiveText) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.scanButton = scanButton;
    this.contactInfoButton = contactInfoButton;
    this.satoshiAmountView = satoshiAmountView;
    this.messageInput = messageInput;
    this.paymentAddressInput = paymentAddressInput;
    this.topLayout = topLayout;
    this.scrollView = scrollView;
    this.messageTitle = messageTitle;
    this.paymentAddressTitle = paymentAddressTitle;
    this.conversionRateText = conversionRateText;
    this.lowSatsText = lowSatsText;
    this.userWillReceiveText = userWillReceiveText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferSatoshiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout parameters and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferSatoshiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false because true would make inflate return parent instead of the
    // new root, which bind must receive. Attaching is done separately and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_transfer_satoshi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferSatoshiBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before searching, so after a break id names the failed lookup. For
    // example, if only tv_low_sats is absent, the first eleven lookups succeed and the error names
    // tv_low_sats.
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
      // The lookup takes its type from the variable, so a view with this id but a different class
      // fails with ClassCastException rather than the missing-view message.
      SatoshiEnterAmountView satoshiAmountView = ViewBindings.findChildViewById(rootView, id);
      if (satoshiAmountView == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.et_payment_address;
      EditTextWithBackHandler paymentAddressInput = ViewBindings.findChildViewById(rootView, id);
      if (paymentAddressInput == null) {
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

      id = R.id.st_payment_address;
      SectionTitle paymentAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentAddressTitle == null) {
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

      // Argument order must match the constructor's parameter list. Several parameters share a
      // type, such as the two SectionTitles and three TextViews, so a swap would compile and bind
      // the wrong view.
      return new TransferSatoshiBinding((ConstraintLayout) rootView, bottomControls, scanButton,
          contactInfoButton, satoshiAmountView, messageInput, paymentAddressInput, topLayout,
          scrollView, messageTitle, paymentAddressTitle, conversionRateText, lowSatsText,
          userWillReceiveText);
    }
    // The resulting message reads "Missing required view with ID: " plus a name such as
    // package:id/scrollView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
