/*
 * Binds the lightning address screen layout. inflate builds
 * R.layout.fragment_satoshi_lightning_address, and bind resolves the QR image, the top layout, the
 * scroll view and the three text views by id before the private constructor stores them. The
 * fields only hold references, and nothing here sets text or images on them. A missing id makes
 * bind throw a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentSatoshiLightningAddressBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView encodedAddress;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView lightningAddress;

  /**
   * Resolved from R.id.iv_qr_code.
   */
  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Resolved from R.id.ll_top.
   */
  @NonNull
  public final LinearLayout topLayout;

  /**
   * Parameter order (qrCode, topLayout, scrollView, then the text views) follows the lookup order
   * in bind, not the field order. The three TextView parameters sit together, so swapping them
   * would compile and put the wrong text in the wrong view.
   */
  private FragmentSatoshiLightningAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView qrCode, @NonNull LinearLayout topLayout, @NonNull ScrollView scrollView,
      @NonNull TextView encodedAddress, @NonNull TextView label,
      @NonNull TextView lightningAddress) {
    this.rootView = rootView;
    this.encodedAddress = encodedAddress;
    this.label = label;
    this.lightningAddress = lightningAddress;
    this.qrCode = qrCode;
    this.scrollView = scrollView;
    this.topLayout = topLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSatoshiLightningAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSatoshiLightningAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_satoshi_lightning_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSatoshiLightningAddressBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // If, say, iv_qr_code and ll_top resolve but scrollView does not, the break leaves id =
    // R.id.scrollView and the thrown message ends with id/scrollView.
    missingId: {
      id = R.id.iv_qr_code;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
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

      id = R.id.tv_encoded_address;
      TextView encodedAddress = ViewBindings.findChildViewById(rootView, id);
      if (encodedAddress == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.tv_lightning_address;
      TextView lightningAddress = ViewBindings.findChildViewById(rootView, id);
      if (lightningAddress == null) {
        break missingId;
      }

      return new FragmentSatoshiLightningAddressBinding((ConstraintLayout) rootView,
          qrCode, topLayout, scrollView, encodedAddress, label, lightningAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
