/*
 * Binds the activity_payment_super_bless layout to typed fields. inflate builds the tree and
 * optionally adds it to a parent, then bind looks up nineteen required views by ID. If all are
 * found, bind wraps them together with the ConstraintLayout root; otherwise it throws naming the
 * first one missing. Besides platform widgets, the layout needs a ViewPager2, a CircleIndicator3
 * page indicator and a Fresco SimpleDraweeView, so those view classes must match the tags in the
 * layout. Every field is final and set once, so a binding keeps referring to the tree it was built
 * from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.ContactInfoButton;
import com.beldetix.flom.views.SectionTitle;

import me.relex.circleindicator.CircleIndicator3;

import androidx.viewbinding.ViewBindings;

public final class PaymentSuperBlessBinding {
  private final ConstraintLayout rootView;

  public final ImageButton btnBack;

  public final Button btnSend;

  public final CircleIndicator3 ciEmojis;

  public final ConstraintLayout clBottom;

  public final LinearLayout clTopSection;

  public final ContactInfoButton contactInfoButton;

  public final EditText etMessage;

  public final SimpleDraweeView ivDefaultMessageFrescoEmoji;

  public final ImageView ivMoreInfo;

  public final LinearLayout llDefaultMessage;

  public final LinearLayout llMessage;

  public final LinearLayout llTop;

  public final ProgressBar progressBar;

  public final ScrollView scrollView;

  public final SectionTitle stComment;

  public final SectionTitle stSelectEmoji;

  public final SectionTitle stTop;

  public final TextView tvDefaultMessage;

  public final ViewPager2 vpEmojis;

  /**
   * Only bind calls this private constructor, and only after every lookup has succeeded, so none
   * of the fields it sets is null.
   */
  private PaymentSuperBlessBinding(ConstraintLayout rootView,
      ImageButton btnBack, Button btnSend, CircleIndicator3 ciEmojis,
      ConstraintLayout clBottom, LinearLayout clTopSection,
      ContactInfoButton contactInfoButton, EditText etMessage,
      SimpleDraweeView ivDefaultMessageFrescoEmoji, ImageView ivMoreInfo,
      LinearLayout llDefaultMessage, LinearLayout llMessage,
      LinearLayout llTop, ProgressBar progressBar, ScrollView scrollView,
      SectionTitle stComment, SectionTitle stSelectEmoji,
      SectionTitle stTop, TextView tvDefaultMessage,
      ViewPager2 vpEmojis) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSend = btnSend;
    this.ciEmojis = ciEmojis;
    this.clBottom = clBottom;
    this.clTopSection = clTopSection;
    this.contactInfoButton = contactInfoButton;
    this.etMessage = etMessage;
    this.ivDefaultMessageFrescoEmoji = ivDefaultMessageFrescoEmoji;
    this.ivMoreInfo = ivMoreInfo;
    this.llDefaultMessage = llDefaultMessage;
    this.llMessage = llMessage;
    this.llTop = llTop;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.stComment = stComment;
    this.stSelectEmoji = stSelectEmoji;
    this.stTop = stTop;
    this.tvDefaultMessage = tvDefaultMessage;
    this.vpEmojis = vpEmojis;
  }

  /**
   * Returns the root that bind received, which is the object inflate created and, when attached,
   * the child the parent now holds.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent leaves the root's layout attributes unapplied and the view detached, so the
   * caller must attach it itself.
   */
  public static PaymentSuperBlessBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PaymentSuperBlessBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater never attaches the view; the parent, when non-null,
    // only shapes its layout params. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_payment_super_bless, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PaymentSuperBlessBinding bind(View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Setting id just before each lookup is what lets the code after the block report the right
      // view. After a break, id holds the ID whose lookup returned null, and earlier IDs are never
      // reported.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      // The page indicator and the pager (vp_emojis, looked up last) are separate views. bind only
      // checks that both exist; nothing here connects them.
      id = R.id.ci_emojis;
      CircleIndicator3 ciEmojis = ViewBindings.findChildViewById(rootView, id);
      if (ciEmojis == null) {
        break missingId;
      }

      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.clTopSection;
      LinearLayout clTopSection = ViewBindings.findChildViewById(rootView, id);
      if (clTopSection == null) {
        break missingId;
      }

      id = R.id.contactInfoButton;
      ContactInfoButton contactInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoButton == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      // The lookup's generic return type is inferred from the declared variable, so a view with
      // this ID but of another class fails with ClassCastException at this assignment, before the
      // null check.
      id = R.id.iv_default_message_fresco_emoji;
      SimpleDraweeView ivDefaultMessageFrescoEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivDefaultMessageFrescoEmoji == null) {
        break missingId;
      }

      id = R.id.ivMoreInfo;
      ImageView ivMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreInfo == null) {
        break missingId;
      }

      id = R.id.ll_default_message;
      LinearLayout llDefaultMessage = ViewBindings.findChildViewById(rootView, id);
      if (llDefaultMessage == null) {
        break missingId;
      }

      id = R.id.ll_message;
      LinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.llTop;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.stComment;
      SectionTitle stComment = ViewBindings.findChildViewById(rootView, id);
      if (stComment == null) {
        break missingId;
      }

      id = R.id.stSelectEmoji;
      SectionTitle stSelectEmoji = ViewBindings.findChildViewById(rootView, id);
      if (stSelectEmoji == null) {
        break missingId;
      }

      id = R.id.stTop;
      SectionTitle stTop = ViewBindings.findChildViewById(rootView, id);
      if (stTop == null) {
        break missingId;
      }

      id = R.id.tv_default_message;
      TextView tvDefaultMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultMessage == null) {
        break missingId;
      }

      id = R.id.vp_emojis;
      ViewPager2 vpEmojis = ViewBindings.findChildViewById(rootView, id);
      if (vpEmojis == null) {
        break missingId;
      }

      // Argument order must follow the constructor exactly. Three SectionTitles, four
      // LinearLayouts and two ConstraintLayouts share types, so a swap compiles but binds views to
      // the wrong fields.
      return new PaymentSuperBlessBinding((ConstraintLayout) rootView, btnBack, btnSend, ciEmojis,
          clBottom, clTopSection, contactInfoButton, etMessage, ivDefaultMessageFrescoEmoji,
          ivMoreInfo, llDefaultMessage, llMessage, llTop, progressBar, scrollView, stComment,
          stSelectEmoji, stTop, tvDefaultMessage, vpEmojis);
    }
    // Only reached after a break. getResourceName maps the failing integer ID to its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
