/*
 * Binds a bottom sheet layout under a ConstraintLayout root. It offers send and request buttons, a
 * transaction row with its text, and a BottomControls view. Construction goes only through bind,
 * called directly or via inflate. bind verifies each of the five ids before building the object
 * and throws, naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class TransferDirectionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup succeeds only if the element with id bottom_controls is a BottomControls or a
   * subclass of it; any other class throws ClassCastException in bind.
   */
  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final Button btnRequest;

  @NonNull
  public final Button btnSend;

  /**
   * Bound from the id rl_transaction, while transactionText comes from tv_transaction.
   */
  @NonNull
  public final RelativeLayout transactionLayout;

  @NonNull
  public final TextView transactionText;

  private TransferDirectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull Button btnRequest,
      @NonNull Button btnSend, @NonNull RelativeLayout transactionLayout,
      @NonNull TextView transactionText) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnRequest = btnRequest;
    this.btnSend = btnSend;
    this.transactionLayout = transactionLayout;
    this.transactionText = transactionText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferDirectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferDirectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params from it, while the false flag keeps inflate from
    // attaching. root is therefore the layout's own top view.
    View root = inflater.inflate(R.layout.bottom_sheet_select_transfer_direction, parent, false);
    // Needs a non-null parent; with a null one, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferDirectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_request;
      Button btnRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnRequest == null) {
        break missingId;
      }

      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.rl_transaction;
      RelativeLayout transactionLayout = ViewBindings.findChildViewById(rootView, id);
      if (transactionLayout == null) {
        break missingId;
      }

      id = R.id.tv_transaction;
      TextView transactionText = ViewBindings.findChildViewById(rootView, id);
      if (transactionText == null) {
        break missingId;
      }

      return new TransferDirectionBinding((ConstraintLayout) rootView, bottomControls, btnRequest,
          btnSend, transactionLayout, transactionText);
    }
    // Example: if btn_send is absent, bottom_controls and btn_request have already passed and the
    // break leaves id at btn_send. The message then ends with btn_send's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
