/*
 * Binds the activity_sound_recorder layout to fourteen child views: a BottomControls, six
 * ImageButtons, an inner ConstraintLayout, a SoundWaveView2, a CustomTextView and four plain
 * TextViews. inflate creates the tree, and bind resolves each id in turn, so a binding exists only
 * when all fourteen were found. The fields are then fixed for the life of the object, and getRoot
 * returns the outer ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.recorder.SoundWaveView2;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.CustomTextView;

public final class SoundRecorderBinding {
  private final ConstraintLayout rootView;

  public final BottomControls bottomControls;

  public final ImageButton btnDownloadFile;

  public final ImageButton btnPauseRecording;

  public final ImageButton btnPlayRecording;

  public final ImageButton btnStartStopRecording;

  public final ImageButton btnStopRecording;

  public final ImageButton btnUploadFile;

  public final ConstraintLayout clButtons;

  public final SoundWaveView2 soundWaveView;

  public final TextView tvPause;

  public final TextView tvRecordingTimer;

  public final CustomTextView tvStartStopRecording;

  public final TextView tvStop;

  public final TextView tvVoiceRecording;

  /**
   * The parameter order must match the argument order in bind. Several parameters share the type
   * ImageButton or TextView, so swapping two of them still compiles but wires the wrong view to a
   * field.
   */
  private SoundRecorderBinding(ConstraintLayout rootView, BottomControls bottomControls,
      ImageButton btnDownloadFile, ImageButton btnPauseRecording, ImageButton btnPlayRecording,
      ImageButton btnStartStopRecording, ImageButton btnStopRecording,
      ImageButton btnUploadFile, ConstraintLayout clButtons, SoundWaveView2 soundWaveView,
      TextView tvPause, TextView tvRecordingTimer, CustomTextView tvStartStopRecording,
      TextView tvStop, TextView tvVoiceRecording) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnDownloadFile = btnDownloadFile;
    this.btnPauseRecording = btnPauseRecording;
    this.btnPlayRecording = btnPlayRecording;
    this.btnStartStopRecording = btnStartStopRecording;
    this.btnStopRecording = btnStopRecording;
    this.btnUploadFile = btnUploadFile;
    this.clButtons = clButtons;
    this.soundWaveView = soundWaveView;
    this.tvPause = tvPause;
    this.tvRecordingTimer = tvRecordingTimer;
    this.tvStartStopRecording = tvStartStopRecording;
    this.tvStop = tvStop;
    this.tvVoiceRecording = tvVoiceRecording;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the root keeps no container layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so bind always receives the inflated root
    // itself. Inflating with true would return the parent instead, and the cast in bind would then
    // be applied to the wrong view.
    View root = inflater.inflate(R.layout.activity_sound_recorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundRecorderBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the error.
    int id;
    // Fourteen lookups run in declaration order and the first null wins. For example, if the
    // layout lacks both btn_pause_recording and tv_stop, only btn_pause_recording is named.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_download_file;
      ImageButton btnDownloadFile = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadFile == null) {
        break missingId;
      }

      id = R.id.btn_pause_recording;
      ImageButton btnPauseRecording = ViewBindings.findChildViewById(rootView, id);
      if (btnPauseRecording == null) {
        break missingId;
      }

      id = R.id.btn_play_recording;
      ImageButton btnPlayRecording = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayRecording == null) {
        break missingId;
      }

      id = R.id.btn_start_stop_recording;
      ImageButton btnStartStopRecording = ViewBindings.findChildViewById(rootView, id);
      if (btnStartStopRecording == null) {
        break missingId;
      }

      id = R.id.btn_stop_recording;
      ImageButton btnStopRecording = ViewBindings.findChildViewById(rootView, id);
      if (btnStopRecording == null) {
        break missingId;
      }

      id = R.id.btn_upload_file;
      ImageButton btnUploadFile = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadFile == null) {
        break missingId;
      }

      // findChildViewById searches the whole subtree under rootView, so this inner
      // ConstraintLayout and anything nested in it resolve from the root, without a second lookup
      // through clButtons.
      id = R.id.cl_buttons;
      ConstraintLayout clButtons = ViewBindings.findChildViewById(rootView, id);
      if (clButtons == null) {
        break missingId;
      }

      id = R.id.sound_wave_view;
      SoundWaveView2 soundWaveView = ViewBindings.findChildViewById(rootView, id);
      if (soundWaveView == null) {
        break missingId;
      }

      id = R.id.tv_pause;
      TextView tvPause = ViewBindings.findChildViewById(rootView, id);
      if (tvPause == null) {
        break missingId;
      }

      id = R.id.tv_recording_timer;
      TextView tvRecordingTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordingTimer == null) {
        break missingId;
      }

      // This field is typed as CustomTextView, not TextView. findChildViewById returns a generic
      // type, so if the layout declares a plain TextView at this id, the assignment throws
      // ClassCastException instead of taking the null path.
      id = R.id.tv_start_stop_recording;
      CustomTextView tvStartStopRecording = ViewBindings.findChildViewById(rootView, id);
      if (tvStartStopRecording == null) {
        break missingId;
      }

      id = R.id.tv_stop;
      TextView tvStop = ViewBindings.findChildViewById(rootView, id);
      if (tvStop == null) {
        break missingId;
      }

      id = R.id.tv_voice_recording;
      TextView tvVoiceRecording = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceRecording == null) {
        break missingId;
      }

      // Every argument here is non-null, because each one passed its check above.
      return new SoundRecorderBinding((ConstraintLayout) rootView, bottomControls,
          btnDownloadFile, btnPauseRecording, btnPlayRecording, btnStartStopRecording,
          btnStopRecording, btnUploadFile, clButtons, soundWaveView, tvPause, tvRecordingTimer,
          tvStartStopRecording, tvStop, tvVoiceRecording);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
