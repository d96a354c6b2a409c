/*
 * Binds the eight child views of the story-text entry layout to final fields. These are a
 * background image and a gradient view, a bottom controls container, back, delete and next
 * buttons, and title and text inputs. Each inflate overload inflates the layout unattached,
 * optionally adds the root to a parent, then defers to bind. bind fails on the first absent id and
 * reports its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class EnterStoryTextBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so any view class under this id passes the lookup.
   */
  @NonNull
  public final View backgroundGradient;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ConstraintLayout bottomControls;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText etStoryText;

  @NonNull
  public final EditText etStoryTitle;

  /**
   * Stores the eight views in bind's lookup order without validation; bind has already rejected
   * nulls.
   */
  private EnterStoryTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundGradient, @NonNull ImageView backgroundImage,
      @NonNull ConstraintLayout bottomControls, @NonNull ImageButton btnBack,
      @NonNull Button btnDelete, @NonNull Button btnNext, @NonNull EditText etStoryText,
      @NonNull EditText etStoryTitle) {
    this.rootView = rootView;
    this.backgroundGradient = backgroundGradient;
    this.backgroundImage = backgroundImage;
    this.bottomControls = bottomControls;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnNext = btnNext;
    this.etStoryText = etStoryText;
    this.etStoryTitle = etStoryTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnterStoryTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnterStoryTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent serves only to supply layout params during inflation. Attachment is done by addView,
    // so bind receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_enter_story_text, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up all eight ids in order and throws for the first missing one. A view of the wrong
   * class under a listed id throws ClassCastException instead. The root must also be a
   * ConstraintLayout for the final cast.
   */
  @NonNull
  public static EnterStoryTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.background_gradient;
      View backgroundGradient = ViewBindings.findChildViewById(rootView, id);
      if (backgroundGradient == null) {
        break missingId;
      }

      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      ConstraintLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_story_text;
      EditText etStoryText = ViewBindings.findChildViewById(rootView, id);
      if (etStoryText == null) {
        break missingId;
      }

      id = R.id.et_story_title;
      EditText etStoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (etStoryTitle == null) {
        break missingId;
      }

      return new EnterStoryTextBinding((ConstraintLayout) rootView, backgroundGradient,
          backgroundImage, bottomControls, btnBack, btnDelete, btnNext, etStoryText, etStoryTitle);
    }
    // Example: a layout missing both btn_delete and et_story_title reports only btn_delete,
    // because the break at the first failure leaves id set to it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
