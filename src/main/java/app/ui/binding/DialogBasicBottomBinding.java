/*
 * Binds a bottom dialog layout: a root ConstraintLayout with a back ImageButton, cancel and
 * confirm Buttons, an ImageView and a TextView. inflate creates the tree without attaching it,
 * adds it to parent on request, then calls bind. bind fetches the five children by id in order and
 * throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

/**
 * Every public field is final and set once in the constructor, which bind calls only after all
 * five views are found.
 */
public final class DialogBasicBottomBinding {
  private final ConstraintLayout rootView;

  public final ImageButton btnBack;

  public final Button btnCancel;

  public final Button btnConfirm;

  public final ImageView imageView;

  public final TextView textView;

  private DialogBasicBottomBinding(ConstraintLayout rootView, ImageButton btnBack,
      Button btnCancel, Button btnConfirm, ImageView imageView,
      TextView textView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.imageView = imageView;
    this.textView = textView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the dialog root gets no layout params from a container and is not attached.
   */
  public static DialogBasicBottomBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogBasicBottomBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that inflate returns the dialog's own root; attaching happens next,
    // only if asked.
    View root = inflater.inflate(R.layout.dialog_basic_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogBasicBottomBinding bind(View rootView) {
    // id holds the view currently looked up, for the missing-view error.
    int id;
    // The success path returns inside this block. Falling out of it means a lookup returned null
    // and id still identifies the view that failed.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires the dialog layout's root to be a ConstraintLayout.
      return new DialogBasicBottomBinding((ConstraintLayout) rootView, btnBack, btnCancel,
          btnConfirm, imageView, textView);
    }
    // Example: if image is absent but btn_back, btn_cancel and btn_confirm are present, the error
    // names the image entry and text is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
