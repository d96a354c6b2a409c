/*
 * Binds the activity_banner_audio_player layout to typed fields: a bottom control bar, six image
 * buttons, a round profile image, a seek bar and four text views. inflate creates the tree from
 * the layout and passes its root to bind, and bind can also be called on a tree inflated
 * elsewhere. bind fetches the thirteen required children in a fixed order and stops at the first
 * absent one, throwing with its resource name, so any instance it returns has every field filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.roundimage.RoundImageView;

public final class BannerAudioPlayerBinding {
  /**
   * Held privately and exposed through getRoot. The cast in bind requires the layout's root
   * element to be a ConstraintLayout; otherwise a ClassCastException is thrown after all lookups
   * succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ImageButton castButton;

  @NonNull
  public final ImageButton forwardButton;

  @NonNull
  public final ImageButton playRecordingButton;

  @NonNull
  public final ImageButton rewindButton;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final ImageButton threeDotsButton;

  /**
   * bind only checks that this view exists and stores it; no image is set here.
   */
  @NonNull
  public final RoundImageView profileImage;

  /**
   * Nothing in this class sets a range or a listener on the seek bar, so callers do that after
   * binding.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView numberOfListensText;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final TextView voiceIntroductionText;

  private BannerAudioPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ImageButton castButton,
      @NonNull ImageButton forwardButton, @NonNull ImageButton playRecordingButton,
      @NonNull ImageButton rewindButton, @NonNull ImageButton shareButton,
      @NonNull ImageButton threeDotsButton, @NonNull RoundImageView profileImage,
      @NonNull SeekBar seekBar, @NonNull TextView numberOfListensText, @NonNull TextView timerText,
      @NonNull TextView userNameText, @NonNull TextView voiceIntroductionText) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.castButton = castButton;
    this.forwardButton = forwardButton;
    this.playRecordingButton = playRecordingButton;
    this.rewindButton = rewindButton;
    this.shareButton = shareButton;
    this.threeDotsButton = threeDotsButton;
    this.profileImage = profileImage;
    this.seekBar = seekBar;
    this.numberOfListensText = numberOfListensText;
    this.timerText = timerText;
    this.userNameText = userNameText;
    this.voiceIntroductionText = voiceIntroductionText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached; the caller is responsible for putting
    // getRoot into a window or view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. The parent then only provides layout
    // params for the root, and the manual addView below attaches it, so root stays the layout's
    // own top view for bind.
    View root = inflater.inflate(R.layout.activity_banner_audio_player, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerAudioPlayerBinding bind(@NonNull View rootView) {
    // The first lookup that fails leaves the block with its id set.
    int id;
    missingId: {
      // Lookups run in the order of the constructor parameters, and the first null one decides
      // which id the error reports. A tree lacking both btn_cast and tv_timer reports btn_cast,
      // because btn_cast is checked first.
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, R.id.bottom_controls);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_cast;
      ImageButton castButton = ViewBindings.findChildViewById(rootView, R.id.btn_cast);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.btn_forward;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, R.id.btn_forward);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.btn_play_recording;
      ImageButton playRecordingButton = ViewBindings.findChildViewById(rootView, R.id.btn_play_recording);
      if (playRecordingButton == null) {
        break missingId;
      }

      id = R.id.btn_rewind;
      ImageButton rewindButton = ViewBindings.findChildViewById(rootView, R.id.btn_rewind);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, R.id.btn_share);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.btn_three_dots;
      ImageButton threeDotsButton = ViewBindings.findChildViewById(rootView, R.id.btn_three_dots);
      if (threeDotsButton == null) {
        break missingId;
      }

      id = R.id.img_profile;
      RoundImageView profileImage = ViewBindings.findChildViewById(rootView, R.id.img_profile);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      // A view with this id that is not a SeekBar is not caught by the null check. The assignment
      // casts the generic result to SeekBar, which throws ClassCastException instead of the
      // missing-view error.
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, R.id.seek_bar);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_number_of_listens;
      TextView numberOfListensText = ViewBindings.findChildViewById(rootView, R.id.tv_number_of_listens);
      if (numberOfListensText == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView timerText = ViewBindings.findChildViewById(rootView, R.id.tv_timer);
      if (timerText == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView userNameText = ViewBindings.findChildViewById(rootView, R.id.tv_user_name);
      if (userNameText == null) {
        break missingId;
      }

      id = R.id.tv_voice_introduction;
      TextView voiceIntroductionText = ViewBindings.findChildViewById(rootView, R.id.tv_voice_introduction);
      if (voiceIntroductionText == null) {
        break missingId;
      }

      return new BannerAudioPlayerBinding((ConstraintLayout) rootView, bottomControls, castButton,
          forwardButton, playRecordingButton, rewindButton, shareButton, threeDotsButton,
          profileImage, seekBar, numberOfListensText, timerText, userNameText,
          voiceIntroductionText);
    }
    // getResourceName turns the numeric id back into its full name, in package:type/entry form,
    // for the message. The exception type is NullPointerException even though nothing was
    // dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
