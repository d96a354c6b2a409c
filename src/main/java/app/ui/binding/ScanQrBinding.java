/*
 * Groups the views of a QR scanning screen under a ConstraintLayout root: a camera PreviewView, a
 * graphic overlay and a bracket background. inflate builds the view tree and passes the root to
 * bind. bind looks up the three children in order and either returns a holder with all of them or
 * throws a NullPointerException naming the first missing id. The holder only references views; it
 * does not start a camera or draw anything itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.qrcode.BarcodeBracketBackground;
import com.beldetix.flom.qrcode.camera.GraphicOverlay;

public final class ScanQrBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BarcodeBracketBackground bracketBackground;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final PreviewView previewView;

  private ScanQrBinding(@NonNull ConstraintLayout rootView,
      @NonNull BarcodeBracketBackground bracketBackground,
      @NonNull GraphicOverlay graphicOverlay, @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.bracketBackground = bracketBackground;
    this.graphicOverlay = graphicOverlay;
    this.previewView = previewView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters. addView below attaches when asked and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_scan_qr_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanQrBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view leaves the block with that id set.
    int id;
    missingId: {
      id = R.id.barcodeBracketBackground;
      BarcodeBracketBackground bracketBackground = ViewBindings.findChildViewById(rootView, id);
      if (bracketBackground == null) {
        break missingId;
      }

      id = R.id.graphic_overlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // The holder is built only after all three lookups succeed. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ScanQrBinding((ConstraintLayout) rootView, bracketBackground, graphicOverlay,
          previewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
