/*
 * Holds direct, typed references to the views of one inflated layout, so callers can reach them
 * without doing their own lookups. Either inflate method builds the view tree and hands its root
 * to bind. bind finds each required child by ID in a fixed order and then passes them all to the
 * private constructor in one step. An instance therefore exists only when every listed view was
 * found; the first absent one stops the lookups and becomes a NullPointerException naming its
 * resource. All fields are final, so a binding stays tied to the one tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;
import androidx.viewbinding.ViewBindings;

public final class ActivityAddSocialMediaBinding {
  /**
   * This field is private and exposed through getRoot. bind casts the passed root to
   * ConstraintLayout, so a layout whose top element is another type fails with ClassCastException
   * instead of producing a binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final LinearLayout btnManageWebsites;

  @NonNull
  public final EditText etApplePodcast;

  @NonNull
  public final EditText etApplePodcastId;

  @NonNull
  public final EditText etBlogger;

  @NonNull
  public final EditText etDiscord;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etInstagram;

  @NonNull
  public final EditText etLinkedin;

  @NonNull
  public final EditText etMedium;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etSlack;

  @NonNull
  public final EditText etSnapchat;

  @NonNull
  public final EditText etSpotify;

  @NonNull
  public final EditText etTelegram;

  @NonNull
  public final EditText etTikTok;

  @NonNull
  public final EditText etTwitch;

  @NonNull
  public final EditText etTwitter;

  @NonNull
  public final EditText etYoutube;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivStartIcon;

  @NonNull
  public final SectionTitle stSocialMedia;

  @NonNull
  public final TextView tvLabel;

  /**
   * The constructor is private, so instances can only come from bind, either directly or through
   * inflate. It only stores references and checks nothing; it relies on bind to supply non-null
   * views.
   */
  private ActivityAddSocialMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull LinearLayout btnManageWebsites,
      @NonNull EditText etApplePodcast, @NonNull EditText etApplePodcastId,
      @NonNull EditText etBlogger, @NonNull EditText etDiscord, @NonNull EditText etEmail,
      @NonNull EditText etInstagram, @NonNull EditText etLinkedin, @NonNull EditText etMedium,
      @NonNull EditText etPhone, @NonNull EditText etSlack, @NonNull EditText etSnapchat,
      @NonNull EditText etSpotify, @NonNull EditText etTelegram, @NonNull EditText etTikTok,
      @NonNull EditText etTwitch, @NonNull EditText etTwitter, @NonNull EditText etYoutube,
      @NonNull ImageView ivArrow, @NonNull ImageView ivStartIcon,
      @NonNull SectionTitle stSocialMedia, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnManageWebsites = btnManageWebsites;
    this.etApplePodcast = etApplePodcast;
    this.etApplePodcastId = etApplePodcastId;
    this.etBlogger = etBlogger;
    this.etDiscord = etDiscord;
    this.etEmail = etEmail;
    this.etInstagram = etInstagram;
    this.etLinkedin = etLinkedin;
    this.etMedium = etMedium;
    this.etPhone = etPhone;
    this.etSlack = etSlack;
    this.etSnapchat = etSnapchat;
    this.etSpotify = etSpotify;
    this.etTelegram = etTelegram;
    this.etTikTok = etTikTok;
    this.etTwitch = etTwitch;
    this.etTwitter = etTwitter;
    this.etYoutube = etYoutube;
    this.ivArrow = ivArrow;
    this.ivStartIcon = ivStartIcon;
    this.stSocialMedia = stSocialMedia;
    this.tvLabel = tvLabel;
  }

  /**
   * Returns the exact view handed to bind. When the binding came from inflate, that view is the
   * top of the freshly inflated tree.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddSocialMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no container-specific
    // LayoutParams and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddSocialMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false. This lets the inflater build LayoutParams
    // that suit the parent without adding the view; attaching is handled separately below.
    View root = inflater.inflate(R.layout.activity_add_social_media, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. If a required view is missing, the exception is thrown while
    // the root is already inside the parent.
    return bind(root);
  }

  /**
   * bind works on any already inflated tree whose descendants carry these IDs, not only on trees
   * from inflate.
   */
  @NonNull
  public static ActivityAddSocialMediaBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup break straight to the throw below, with id still
    // holding the ID that failed. Full success returns from inside the block instead.
    missingId: {
      id = R.id.bottom_controls;
      // The returned view is cast to the local's declared type. A view that has this ID but an
      // unrelated class therefore fails with ClassCastException rather than yielding null.
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_manage_websites;
      LinearLayout btnManageWebsites = ViewBindings.findChildViewById(rootView, id);
      if (btnManageWebsites == null) {
        break missingId;
      }

      id = R.id.et_apple_podcast;
      EditText etApplePodcast = ViewBindings.findChildViewById(rootView, id);
      if (etApplePodcast == null) {
        break missingId;
      }

      id = R.id.et_apple_podcast_id;
      EditText etApplePodcastId = ViewBindings.findChildViewById(rootView, id);
      if (etApplePodcastId == null) {
        break missingId;
      }

      // Lookups run strictly in this order. If both the blogger and discord fields are absent,
      // only the blogger ID is reported, because the first break ends the search.
      id = R.id.et_blogger;
      EditText etBlogger = ViewBindings.findChildViewById(rootView, id);
      if (etBlogger == null) {
        break missingId;
      }

      id = R.id.et_discord;
      EditText etDiscord = ViewBindings.findChildViewById(rootView, id);
      if (etDiscord == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_instagram;
      EditText etInstagram = ViewBindings.findChildViewById(rootView, id);
      if (etInstagram == null) {
        break missingId;
      }

      id = R.id.et_linkedin;
      EditText etLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (etLinkedin == null) {
        break missingId;
      }

      id = R.id.et_medium;
      EditText etMedium = ViewBindings.findChildViewById(rootView, id);
      if (etMedium == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_slack;
      EditText etSlack = ViewBindings.findChildViewById(rootView, id);
      if (etSlack == null) {
        break missingId;
      }

      id = R.id.et_snapchat;
      EditText etSnapchat = ViewBindings.findChildViewById(rootView, id);
      if (etSnapchat == null) {
        break missingId;
      }

      id = R.id.et_spotify;
      EditText etSpotify = ViewBindings.findChildViewById(rootView, id);
      if (etSpotify == null) {
        break missingId;
      }

      id = R.id.et_telegram;
      EditText etTelegram = ViewBindings.findChildViewById(rootView, id);
      if (etTelegram == null) {
        break missingId;
      }

      id = R.id.et_tik_tok;
      EditText etTikTok = ViewBindings.findChildViewById(rootView, id);
      if (etTikTok == null) {
        break missingId;
      }

      id = R.id.et_twitch;
      EditText etTwitch = ViewBindings.findChildViewById(rootView, id);
      if (etTwitch == null) {
        break missingId;
      }

      id = R.id.et_twitter;
      EditText etTwitter = ViewBindings.findChildViewById(rootView, id);
      if (etTwitter == null) {
        break missingId;
      }

      id = R.id.et_youtube;
      EditText etYoutube = ViewBindings.findChildViewById(rootView, id);
      if (etYoutube == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivStartIcon;
      ImageView ivStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStartIcon == null) {
        break missingId;
      }

      id = R.id.st_social_media;
      SectionTitle stSocialMedia = ViewBindings.findChildViewById(rootView, id);
      if (stSocialMedia == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // Reached only when all 23 child lookups returned non-null. The root itself is cast rather
      // than looked up.
      return new ActivityAddSocialMediaBinding((ConstraintLayout) rootView, bottomControls,
          btnManageWebsites, etApplePodcast, etApplePodcastId, etBlogger, etDiscord, etEmail,
          etInstagram, etLinkedin, etMedium, etPhone, etSlack, etSnapchat, etSpotify, etTelegram,
          etTikTok, etTwitch, etTwitter, etYoutube, ivArrow, ivStartIcon, stSocialMedia, tvLabel);
    }
    // getResourceName gives the package:type/entry form, so the message identifies the exact ID.
    // It throws Resources.NotFoundException itself if the ID is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view surfaces to callers as this NullPointerException, with
    // the resource name appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
