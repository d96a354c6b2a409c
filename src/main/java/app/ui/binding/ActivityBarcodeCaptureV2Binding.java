/*
 * Wraps a barcode-capture screen whose root is a RelativeLayout and holds typed references to its
 * camera preview, overlay, bracket background and toolbar. Either inflate overload inflates the
 * layout and passes the root to bind. bind looks up each required child by ID and stops at the
 * first one that is absent, throwing with that view's resource name. The root is stored twice, as
 * the private rootView returned by getRoot and as the public container field, and both hold the
 * same object.
 */
package app.ui.binding;

import com.beldetix.flom.messenger.R;

/**
 * A class for binding R.layout.activity_barcode_capture_v2 layout resource file.
 */
public final class ActivityBarcodeCaptureV2Binding {
  private final android.widget.RelativeLayout rootView;

  /**
   * The {@code barcodeBracketBackground} view.
   */
  public final com.beldetix.flom.qrcode.BarcodeBracketBackground barcodeBracketBackground;

  /**
   * The {@code graphic_overlay} view.
   */
  public final com.beldetix.flom.qrcode.camera.GraphicOverlay graphicOverlay;

  /**
   * The {@code preview_view} view.
   */
  public final androidx.camera.view.PreviewView previewView;

  /**
   * The {@code tToolbar} view.
   */
  public final androidx.appcompat.widget.Toolbar toolbar;

  /**
   * The root {@code RelativeLayout} of the layout.
   */
  public final android.widget.RelativeLayout container;

  /**
   * Private, so instances come only from bind, and bind calls it only after every required view
   * has been found.
   */
  private ActivityBarcodeCaptureV2Binding(android.widget.RelativeLayout rootView,
      com.beldetix.flom.qrcode.BarcodeBracketBackground barcodeBracketBackground,
      com.beldetix.flom.qrcode.camera.GraphicOverlay graphicOverlay,
      androidx.camera.view.PreviewView previewView, androidx.appcompat.widget.Toolbar toolbar,
      android.widget.RelativeLayout container) {
    this.rootView = rootView;
    this.barcodeBracketBackground = barcodeBracketBackground;
    this.graphicOverlay = graphicOverlay;
    this.previewView = previewView;
    this.toolbar = toolbar;
    this.container = container;
  }

  @androidx.annotation.NonNull
  public static ActivityBarcodeCaptureV2Binding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below. id is set
    // before each lookup, so after a break it still holds the ID that failed. Lookups run in a
    // fixed order: if graphic_overlay and tToolbar were both absent, the message would name
    // graphic_overlay.
    missingId: {
      id = R.id.barcodeBracketBackground;
      com.beldetix.flom.qrcode.BarcodeBracketBackground barcodeBracketBackground = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (barcodeBracketBackground == null) {
        break missingId;
      }

      id = R.id.graphic_overlay;
      com.beldetix.flom.qrcode.camera.GraphicOverlay graphicOverlay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.preview_view;
      androidx.camera.view.PreviewView previewView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tToolbar;
      androidx.appcompat.widget.Toolbar toolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The same root reference is cast again for the container field. A root of another type
      // throws ClassCastException here, after all four lookups have passed.
      android.widget.RelativeLayout container = (android.widget.RelativeLayout) rootView;

      return new ActivityBarcodeCaptureV2Binding((android.widget.RelativeLayout) rootView,
          barcodeBracketBackground, graphicOverlay, previewView, toolbar, container);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static ActivityBarcodeCaptureV2Binding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityBarcodeCaptureV2Binding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Passing parent while inflating unattached lets the inflater build layout params that suit
    // the parent. Attachment, when asked for, is done by addView, so attachToParent true needs a
    // non-null parent.
    android.view.View root = inflater.inflate(R.layout.activity_barcode_capture_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }
}
