/*
 * Keeps typed references to the views of the activity_change_ln_address layout. inflate builds the
 * tree from that layout, and bind resolves six child views by id into public final fields: an edit
 * text, two text views, a LinearLayout, a section title and a controls bar. Construction happens
 * only after all six lookups succeed, so callers can use every field without null checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class ChangeLnAddressBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final EditText etLnAddress;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final SectionTitle stTitle;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvLnUrl;

  private ChangeLnAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull EditText etLnAddress,
      @NonNull LinearLayout llInput, @NonNull SectionTitle stTitle, @NonNull TextView tvInfo,
      @NonNull TextView tvLnUrl) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.etLnAddress = etLnAddress;
    this.llInput = llInput;
    this.stTitle = stTitle;
    this.tvInfo = tvInfo;
    this.tvLnUrl = tvLnUrl;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeLnAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeLnAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_change_ln_address, parent, false);
    // Attaching by hand after an unattached inflate keeps the returned view as the new root;
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeLnAddressBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first miss, so only one missing view is ever
    // reported; if both tv_info and tv_ln_url are absent, the exception names tv_info.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.et_ln_address;
      EditText etLnAddress = ViewBindings.findChildViewById(rootView, id);
      if (etLnAddress == null) {
        break missingId;
      }

      id = R.id.ll_input;
      LinearLayout llInput = ViewBindings.findChildViewById(rootView, id);
      if (llInput == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
      if (stTitle == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_ln_url;
      TextView tvLnUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvLnUrl == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout means bind must be given a ConstraintLayout root; a
      // different root type throws ClassCastException.
      return new ChangeLnAddressBinding((ConstraintLayout) rootView, bottomControls, etLnAddress,
          llInput, stTitle, tvInfo, tvLnUrl);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
