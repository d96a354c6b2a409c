/*
 * Binds the fragment_chat_wallpaper_picker layout: a ConstraintLayout root with bottom controls, a
 * wallpaper RecyclerView and a section title. inflate creates the tree and hands it to bind. bind
 * checks the three children in that order and builds the binding only when all of them exist;
 * otherwise it throws naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class WallpaperPickerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final RecyclerView wallpapersList;

  @NonNull
  public final SectionTitle title;

  private WallpaperPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull RecyclerView wallpapersList,
      @NonNull SectionTitle title) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.wallpapersList = wallpapersList;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only shapes the layout params; attachToParent true
    // with a null parent throws in addView.
    View root = inflater.inflate(R.layout.fragment_chat_wallpaper_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperPickerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // On a break, id still holds the id just searched, so a missing rv_wallpapers is reported even
    // if st_title is also absent.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.rv_wallpapers;
      RecyclerView wallpapersList = ViewBindings.findChildViewById(rootView, id);
      if (wallpapersList == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new WallpaperPickerBinding((ConstraintLayout) rootView, bottomControls,
          wallpapersList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
