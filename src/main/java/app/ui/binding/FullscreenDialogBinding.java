/*
 * Connects the dialog_fullscreen layout to code. One inflate overload supplies a null parent and
 * no attachment; the other inflates and optionally attaches. Both finish in bind, which resolves a
 * back ImageButton, an ImageView and a TextView into public fields, and the ConstraintLayout root
 * is exposed through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class FullscreenDialogBinding {
  private final ConstraintLayout rootView;

  public final ImageButton btnBack;

  public final ImageView image;

  public final TextView text;

  private FullscreenDialogBinding(ConstraintLayout rootView, ImageButton btnBack, ImageView image,
      TextView text) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.image = image;
    this.text = text;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot derive layout params for the root, so the root's own
    // layout_ attributes from the XML are not applied until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscreenDialogBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the error.
    int id;
    missingId: {
      // findChildViewById searches below rootView only, so an id on the root itself does not
      // match. A root that is not a ViewGroup makes this first lookup fail, and btn_back is the id
      // reported.
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new FullscreenDialogBinding((ConstraintLayout) rootView, btnBack, image, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
