/*
 * Keeps typed references to the twelve child views of the fragment_chat_wallpaper_main layout, so
 * callers reach them as fields instead of by id lookups. inflate creates the tree from that layout
 * and hands the root to bind. bind resolves each child under the ConstraintLayout root in a fixed
 * order. It either builds the instance with all twelve or throws, naming the first one absent.
 * Only the three-argument inflate exists here, so callers always decide on a parent and on
 * attaching.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.PickerWithSelection;
import com.beldetix.flom.views.SectionTitle;

/**
 * Instances come only from bind, since the constructor is private.
 */
public final class ChatWallpaperMainBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final PickerWithSelection btnDark;

  @NonNull
  public final PickerWithSelection btnLight;

  @NonNull
  public final PickerWithSelection btnPhotos;

  @NonNull
  public final SectionTitle btnRemoveWallpaper;

  @NonNull
  public final ImageView ivDarkPreview;

  @NonNull
  public final ImageView ivLightPreview;

  @NonNull
  public final ImageView ivPhotosPreview;

  @NonNull
  public final LinearLayout llDark;

  @NonNull
  public final LinearLayout llLight;

  @NonNull
  public final LinearLayout llPhotos;

  @NonNull
  public final SectionTitle stTitle;

  private ChatWallpaperMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull PickerWithSelection btnDark,
      @NonNull PickerWithSelection btnLight, @NonNull PickerWithSelection btnPhotos,
      @NonNull SectionTitle btnRemoveWallpaper, @NonNull ImageView ivDarkPreview,
      @NonNull ImageView ivLightPreview, @NonNull ImageView ivPhotosPreview,
      @NonNull LinearLayout llDark, @NonNull LinearLayout llLight, @NonNull LinearLayout llPhotos,
      @NonNull SectionTitle stTitle) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnDark = btnDark;
    this.btnLight = btnLight;
    this.btnPhotos = btnPhotos;
    this.btnRemoveWallpaper = btnRemoveWallpaper;
    this.ivDarkPreview = ivDarkPreview;
    this.ivLightPreview = ivLightPreview;
    this.ivPhotosPreview = ivPhotosPreview;
    this.llDark = llDark;
    this.llLight = llLight;
    this.llPhotos = llPhotos;
    this.stTitle = stTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a parent gives the root layout params from that parent; attachToParent true also adds
   * the root to it, which then requires the parent to be non-null.
   */
  @NonNull
  public static ChatWallpaperMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, since a true value would make inflate return the
    // parent instead of this layout's root.
    View root = inflater.inflate(R.layout.fragment_chat_wallpaper_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatWallpaperMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Twelve lookups share this block and the single id variable. On a miss, for example at
    // iv_light_preview, the break leaves id at that value; every earlier view was found and the
    // later ones were never tried.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_dark;
      PickerWithSelection btnDark = ViewBindings.findChildViewById(rootView, id);
      if (btnDark == null) {
        break missingId;
      }

      id = R.id.btn_light;
      PickerWithSelection btnLight = ViewBindings.findChildViewById(rootView, id);
      if (btnLight == null) {
        break missingId;
      }

      id = R.id.btn_photos;
      PickerWithSelection btnPhotos = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotos == null) {
        break missingId;
      }

      id = R.id.btn_remove_wallpaper;
      // The lookup result is assigned to a SectionTitle variable, so if the view under
      // btn_remove_wallpaper is of another class, this line fails with ClassCastException rather
      // than taking the missing-view path.
      SectionTitle btnRemoveWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveWallpaper == null) {
        break missingId;
      }

      id = R.id.iv_dark_preview;
      ImageView ivDarkPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivDarkPreview == null) {
        break missingId;
      }

      id = R.id.iv_light_preview;
      ImageView ivLightPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivLightPreview == null) {
        break missingId;
      }

      id = R.id.iv_photos_preview;
      ImageView ivPhotosPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotosPreview == null) {
        break missingId;
      }

      id = R.id.ll_dark;
      LinearLayout llDark = ViewBindings.findChildViewById(rootView, id);
      if (llDark == null) {
        break missingId;
      }

      id = R.id.ll_light;
      LinearLayout llLight = ViewBindings.findChildViewById(rootView, id);
      if (llLight == null) {
        break missingId;
      }

      id = R.id.ll_photos;
      LinearLayout llPhotos = ViewBindings.findChildViewById(rootView, id);
      if (llPhotos == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
      if (stTitle == null) {
        break missingId;
      }

      // All twelve views are non-null here, and the root cast requires a ConstraintLayout.
      return new ChatWallpaperMainBinding((ConstraintLayout) rootView, bottomControls, btnDark,
          btnLight, btnPhotos, btnRemoveWallpaper, ivDarkPreview, ivLightPreview, ivPhotosPreview,
          llDark, llLight, llPhotos, stTitle);
    }
    // The message gives the resource name, not the raw integer, so a log shows which view id the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
