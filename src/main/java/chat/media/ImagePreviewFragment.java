/*
 * Shows one zoomable image in the media preview, taken from whichever source its arguments name: a
 * product file URL, a File, a chat message, an image path or a URI. Static factories fill the
 * argument Bundle. onCreate reads the message and postpones the shared-element enter transition
 * when a transition name is given; onCreateView loads the image and resumes that transition when
 * the PhotoView first draws. Scale changes reach the hosting MediaPreviewActivity through
 * ZoomListener, rotation is stored on the message, and onActivityResult swaps in an image returned
 * by other screens.
 */
package chat.media;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.load.engine.GlideException;
import com.github.chrisbanes.photoview.PhotoView;
import com.beldetix.flom.chat.MediaPreviewActivity;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.trim.BaseMediaFragment;
import app.util.AppUtils;
import app.util.ImageLoader;

import com.github.chrisbanes.photoview.OnScaleChangedListener;

import com.bumptech.glide.request.RequestListener;

public class ImagePreviewFragment extends BaseMediaFragment {
    /**
     * Set in onAttach only when the host is a MediaPreviewActivity; with any other host, zoom
     * changes go unreported.
     */
    private ZoomListener listener;
    private ProgressBar progressBar;
    private PhotoView photoView;
    private String transitionName;
    /**
     * Also carries the rotation changed by rotateLeft and rotateRight, which onCreateView applies
     * again.
     */
    protected Message message;
    protected ProductFileModel product;
    private File file;
    private TextView captionView;

    /**
     * Receives true whenever the PhotoView scale exceeds 1.0 after a scale change, and false
     * otherwise.
     */
    public interface ZoomListener {
        public void setZoomed(boolean isZoomed);
    }

    /**
     * Each factory stores its source under its own key. onCreateView checks PRODUCT, then FILE,
     * then MESSAGE or IMAGE, and it loads IMAGE_URI as well only when neither a product nor a file
     * was given.
     */
    public static ImagePreviewFragment newInstanceFromUri(Uri imageUri) {
        ImagePreviewFragment f = new ImagePreviewFragment();

        Bundle args = new Bundle();
        args.putParcelable("IMAGE_URI", imageUri);
        f.setArguments(args);

        return f;
    }

    /**
     * A non-null view name becomes the PhotoView's transition name and makes onCreate postpone the
     * enter transition.
     */
    public static ImagePreviewFragment newInstanceForMessage(Message message, String viewName) {
        ImagePreviewFragment f = new ImagePreviewFragment();

        Bundle args = new Bundle();
        args.putParcelable("MESSAGE", message);
        args.putString("TRANSITION_NAME", viewName);
        f.setArguments(args);

        return f;
    }

    public static ImagePreviewFragment newInstanceForProduct(ProductFileModel product, String viewName) {
        ImagePreviewFragment f = new ImagePreviewFragment();

        Bundle args = new Bundle();
        args.putParcelable("PRODUCT", product);
        args.putString("TRANSITION_NAME", viewName);
        f.setArguments(args);

        return f;
    }

    public static ImagePreviewFragment newInstanceForFile(File file) {
        ImagePreviewFragment f = new ImagePreviewFragment();

        Bundle args = new Bundle();
        args.putSerializable("FILE", file);
        f.setArguments(args);

        return f;
    }

    public static ImagePreviewFragment newInstanceForImage(String imagePath, String viewName) {
        ImagePreviewFragment f = new ImagePreviewFragment();

        Bundle args = new Bundle();
        args.putString("IMAGE", imagePath);
        args.putString("TRANSITION_NAME", viewName);
        f.setArguments(args);

        return f;
    }

    /**
     * Returns dir/name only when its canonical path stays inside dir, else null; an IOException
     * also gives null. A name such as "../a.jpg" escapes dir and yields null, and onCreateView
     * then loads the image through the message.
     */
    private static File fileInDir(String dir, String name) {
        File candidate = new File(dir + "/" + name);
        try {
            String basePath = new File(dir + "/").getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return candidate.getCanonicalPath().startsWith(prefix) ? candidate : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Resumes the postponed enter transition at the view's first pre-draw, when it has been laid
     * out. The listener removes itself so this happens only once, and returning true lets that
     * frame draw.
     */
    private void deferTransitionUntilDrawn(final View base) {
        base.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                base.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();
                return true;
            }
        });
    }

    @Override
    public String getMediaId() {
        if (message != null) {
            return message._id;
        }
        return null;
    }

    /**
     * Steps the stored rotation by 45 degrees and sets it as the absolute angle. Java's % keeps
     * the sign, so from 0 the values run -45, -90 … -315, and the next step gives -360 % 360 = 0.
     */
    public void rotateLeft() {
        if (photoView != null) {
            message.rotation = (message.rotation - 45) % 360;
            photoView.getAttacher().setRotationTo(message.rotation);
        }
    }

    /**
     * From 315, adding 45 gives 360, which wraps to 0.
     */
    public void rotateRight() {
        if (photoView != null) {
            message.rotation = (message.rotation + 45) % 360;
            photoView.getAttacher().setRotationTo(message.rotation);
        }
    }

    /**
     * Rotates relative to the current angle and does not write the result back to the message.
     */
    public void rotateBy(float degreesOfALeftRotation) {
        if (photoView != null) {
            photoView.setRotationBy(degreesOfALeftRotation);
        }
    }

    /**
     * Path of the image most recently returned through onActivityResult.
     */
    private String currentPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 returns a path extra that is decoded straight onto the view. Codes 1 and 2 return
        // a MediaFile list under different keys and load it through ImageLoader.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("PATH_OF_PHOTO_INTENT")) {
                    currentPath = data.getStringExtra("PATH_OF_PHOTO_INTENT");
                    photoView.setImageBitmap(BitmapFactory.decodeFile(currentPath));
                }
            }

        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("selectedMedia")) {
                    ArrayList<MediaFile> files = data.getParcelableArrayListExtra("selectedMedia");
                    // Only a single returned file replaces the image; an empty list or several
                    // files leave it unchanged.
                    if (files == null || files.size() != 1) {
                        return;
                    }
                    currentPath = files.get(0).getUri().getPath();
                    File file = new File(currentPath);
                    // Clears the old image before loading; if the file does not exist, the view
                    // stays empty.
                    photoView.setImageBitmap(null);
                    if (file.exists()) {
                        ImageLoader.loadFile(file, photoView, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure a fallback drawable is shown. Returning false from
                                // either callback lets Glide carry on with its usual target
                                // handling.
                                photoView.setImageResource(2131233024);
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        });
                    }
                }
            }

        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("PATHS_TO_UPLOAD")) {

                ArrayList<MediaFile> files = data.getParcelableArrayListExtra("PATHS_TO_UPLOAD");
                // Same single-file rule as request code 1.
                if (files == null || files.size() != 1) {
                    return;
                }
                currentPath = files.get(0).getUri().getPath();
                File file = new File(currentPath);
                photoView.setImageBitmap(null);
                if (file.exists()) {
                    ImageLoader.loadFile(file, photoView, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            photoView.setImageResource(2131233024);
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() instanceof MediaPreviewActivity) {
            listener = (MediaPreviewActivity) getActivity();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        message = getArguments().getParcelable("MESSAGE");

        transitionName = getArguments().getString("TRANSITION_NAME");

        // Prepare transitions to the preview activity:
        if (transitionName != null) {
            Transition transition = TransitionInflater.from(getContext())
                    .inflateTransition(R.transition.chat_to_media_preview);
            setSharedElementEnterTransition(transition);
            // The transition stays on hold until deferTransitionUntilDrawn sees the PhotoView's
            // first pre-draw.
            postponeEnterTransition();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preview_image, container, false);

        progressBar = rootView.findViewById(R.id.pbImage);
        captionView = rootView.findViewById(R.id.tvCaption);
        photoView = rootView.findViewById(R.id.photoView);
        photoView.setEnabled(true);
        // Zoom is limited to between 1x and 5x.
        photoView.setMaximumScale(5f);
        photoView.setMinimumScale(1f);
        photoView.setZoomable(true);
        photoView.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                if (listener != null) {
                    // Any scale above 1.0 counts as zoomed.
                    listener.setZoomed(photoView.getScale() > 1.0f);
                }
            }
        });
        deferTransitionUntilDrawn(photoView);

        ViewCompat.setTransitionName(photoView, transitionName);

        product = getArguments().getParcelable("PRODUCT");
        // Product images hide the caption and load from the product file URL with a placeholder,
        // with the progress bar passed to the loader.
        if (product != null) {
            captionView.setVisibility(View.GONE);
            ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductFileUrl(product), photoView, true, progressBar, null, 2131233932);
        } else {

            file = (File) getArguments().getSerializable("FILE");
            // A direct File shows neither caption nor progress bar and loads straight away.
            if (file != null) {
                captionView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ImageLoader.loadFile(file, photoView, null);
            } else {

                String imagePath = getArguments().getString("IMAGE");

                if (message != null) {
                    // For message types 6 and 114, the decrypted message text itself is loaded as
                    // the image address, and the caption below stays hidden.
                    if (message.type == 6 || message.type == 114) {
                        ImageLoader.loadUrlWithCallback(message.getDecryptedMessage(), photoView, true, progressBar, null);
                    } else if (message.file != null) {
                        // If a local file exists: load it.
                        File file = fileInDir(String.valueOf(AppUtils.getImageDir()), message.file.file.name);
                        if (file != null && file.exists()) {
                            progressBar.setVisibility(View.GONE);
                            ImageLoader.loadFile(file, photoView, null);
                        } else {
                            // Otherwise, load the image through the message.
                            ImageLoader.loadMessageFile(message, photoView, progressBar, null, null);
                        }
                    }
                } else if (imagePath != null) {
                    ImageLoader.loadUrlWithCallback(imagePath, photoView, true, progressBar, null);
                }

                // Read regardless of the branches above, so a URI argument loads after any message
                // or path image.
                Uri imageUri = getArguments().getParcelable("IMAGE_URI");
                if (imageUri != null) {
                    ImageLoader.loadUri(imageUri, photoView, null);
                }

                if (message != null) {
                    // Applies the rotation stored on the message, so a recreated view shows the
                    // angle chosen earlier.
                    rotateBy(message.rotation);

                    // The caption shows the decrypted text, and only when the raw message text is
                    // non-empty and the type is neither 6 nor 114.
                    if (!TextUtils.isEmpty(message.message) && message.type != 6 && message.type != 114) {
                        captionView.setVisibility(View.VISIBLE);
                        captionView.setText(message.getDecryptedMessage());
                    } else {
                        captionView.setVisibility(View.GONE);
                    }
                }
            }
        }

        return rootView;
    }
}
