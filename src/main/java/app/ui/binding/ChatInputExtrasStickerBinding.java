/*
 * Keeps typed references to the chat_input_extras_sticker_fragment layout, whose root is a
 * LinearLayoutCompat. bind resolves a search EditText, a second LinearLayoutCompat and a
 * ViewPager2 beneath that root. inflate creates the tree and delegates to bind, which throws on
 * the first missing view rather than returning a partly filled instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.beldetix.flom.messenger.R;

public final class ChatInputExtrasStickerBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText etStickerSearch;

  @NonNull
  public final LinearLayoutCompat llButtonsCat;

  @NonNull
  public final ViewPager2 stickerPager;

  private ChatInputExtrasStickerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull EditText etStickerSearch, @NonNull LinearLayoutCompat llButtonsCat,
      @NonNull ViewPager2 stickerPager) {
    this.rootView = rootView;
    this.etStickerSearch = etStickerSearch;
    this.llButtonsCat = llButtonsCat;
    this.stickerPager = stickerPager;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatInputExtrasStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatInputExtrasStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that the value returned is the LinearLayoutCompat itself,
    // which bind then casts; passing the parent still lets it build matching layout params.
    View root = inflater.inflate(R.layout.chat_input_extras_sticker_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatInputExtrasStickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // If et_sticker_search is found but ll_buttons_cat is not, control leaves here with id equal
    // to ll_buttons_cat, and sticker_pager is never looked up.
    missingId: {
      id = R.id.et_sticker_search;
      EditText etStickerSearch = ViewBindings.findChildViewById(rootView, id);
      if (etStickerSearch == null) {
        break missingId;
      }

      id = R.id.ll_buttons_cat;
      LinearLayoutCompat llButtonsCat = ViewBindings.findChildViewById(rootView, id);
      if (llButtonsCat == null) {
        break missingId;
      }

      id = R.id.sticker_pager;
      ViewPager2 stickerPager = ViewBindings.findChildViewById(rootView, id);
      if (stickerPager == null) {
        break missingId;
      }

      // Only a LinearLayoutCompat root is accepted; the cast throws ClassCastException for other
      // roots.
      return new ChatInputExtrasStickerBinding((LinearLayoutCompat) rootView, etStickerSearch,
          llButtonsCat, stickerPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
