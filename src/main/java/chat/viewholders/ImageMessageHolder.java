/*
 * Binds a chat message that carries a picture, a video thumbnail or a location map into a row, and
 * handles downloading its attachment when the user asks for it. bindItem first resets the views
 * and decides from the message whether the attachment is a video. It then loads the matching
 * image, sets up the caption and asks isFileAvailable whether to show a download button. Tapping
 * that button runs startDownload, which fetches the file into a temp file, copies it to the
 * message's local path off the main thread and then restores the row. bindItem must set the shared
 * imageAttachment flag before isFileAvailable reads it.
 */
package chat.viewholders;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.commons.WebViewActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.blocking.FileDownloader;
import app.chat.adapter.MessageAdapter;
import app.chat.messaging.FileDownloadManager;
import app.session.UserSession;
import app.ui.TextFormatter;
import app.util.AppUtils;
import app.util.ImageLoader;
import kotlin.Unit;

public class ImageMessageHolder extends MessageViewHolder {
    RoundedImageView imageView;
    ProgressBar imageProgress, downloadProgress;
    TextView imageDescription;
    /**
     * True when the bound message's attachment is a video. It is recomputed on every bind and read
     * by isFileAvailable to choose between the video checks and the image checks.
     */
    boolean imageAttachment = false;
    ImageView videoIcon;
    /**
     * The layout may not contain this view; when it is null, bindItem skips all download handling.
     */
    TextView downloadButton;

    public ImageMessageHolder(View view, MessageAdapter adapter) {
        super(view, adapter);
        imageView = view.findViewById(R.id.image);
        imageProgress = view.findViewById(R.id.imagePB);
        downloadProgress = view.findViewById(R.id.downloadPB);
        imageDescription = view.findViewById(R.id.image_description_tv);
        videoIcon = view.findViewById(R.id.video_icon_in_image);
        downloadButton = view.findViewById(R.id.download_button);

    }

    /**
     * Returns true only for video attachments. A non-empty local path decides by file name alone,
     * even when server file data exists. Otherwise the server file's MIME type decides, and with
     * neither the result is false.
     */
    private boolean isImageFile(Message message) {
        if (!TextUtils.isEmpty(message.localPath)) {
            return AppUtils.isVideoFileName(message.localPath);
        }
        if (message.file != null) {
            if (message.file.file != null) {
                return AppUtils.isVideoMime(message.file.file.mimeType);
            }
        }
        return false;
    }

    /**
     * Expects message.file.file to be non-null, because its id is passed to the downloader. The
     * destination path is resolved before the download starts. The temp name includes the current
     * millisecond, so downloads started at different moments do not share a temp file.
     */
    private void startDownload() {
        downloadProgress.setVisibility(View.VISIBLE);
        final File tempFile = AppUtils.getTempFile(FlomApplication.getAppContext(), "temp_" + System.currentTimeMillis());
        final String path = FileDownloadManager.getLocalPath(message);

        FileDownloader.downloadWithListener(FlomApplication.getAppContext(), message.file.file.id, tempFile, new FileDownloader.DownloadAdapter() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onFinished(final boolean success, String error) {
                // The copy runs on a pool thread so file I/O stays off the main thread.
                // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queueing
                // behind them.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void[] objects) {

                        if (success) {
                            try {
                                // Copies only when the download reported success; the temp file is
                                // deleted afterwards in both cases.
                                AppUtils.copyStream(new FileInputStream(tempFile), new FileOutputStream(path));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        tempFile.delete();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        downloadButton.setVisibility(View.GONE);
                        parentView.setClickable(true);
                        parentView.setEnabled(true);
                        downloadProgress.setVisibility(View.GONE);

                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

    }

    /**
     * Decides whether the attachment can be opened without a download, stopping at the first check
     * that passes. The checks run in this order: sent from the current account; location message;
     * an adapter flag (showDeliveryReceipts for videos, showReadReceipts for images); a file with
     * the server name in the video or image directory; then AppUtils.hasLocalFile.
     */
    private boolean isFileAvailable() {

        if (isMessageFromAccount(message, UserSession.getInstance().getCurrentUser())) {
            return true;
        }
        // location message
        if (message.type == 3) {
            return true;
        }
        if (imageAttachment) {
            if (adapter.showDeliveryReceipts) {
                return true;
            } else {
                if (message.file != null && message.file.file != null && (new File(AppUtils.getVideoDir() + "/" + message.file.file.name)).exists()) {
                    return true;
                }
                return AppUtils.hasLocalFile(message);
            }
        } else {
            if (adapter.showReadReceipts) {
                return true;
            } else {
                if (message.file != null && message.file.file != null) {
                    if ((new File(AppUtils.getImageDir() + "/" + message.file.file.name)).exists()) {
                        return true;
                    }
                }
                return AppUtils.hasLocalFile(message);
            }
        }
    }


    /**
     * Resets the spinners, image and video badge first so a previously bound picture does not
     * linger while the new one loads. imageAttachment is set here, before isFileAvailable runs
     * below.
     */
    @Override
    public void bindItem(int position) {
        super.bindItem(position);
        imageProgress.setVisibility(View.VISIBLE);
        if (downloadProgress != null)
            downloadProgress.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        videoIcon.setVisibility(View.GONE);
        imageAttachment = isImageFile(message);

        // location message
        if (message.type == 3) {
            // Location rows load a static map image built from the message's location instead of
            // any attached file.
            ImageLoader.loadUrl(AppUtils.buildStaticMapUrl(message.location, 14, true), imageView, true);
        } else {
            if (imageAttachment) {
                // Videos show only a thumbnail with the play badge, while images load the message
                // picture itself.
                videoIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadThumbnail(message, imageView);
            } else {
                ImageLoader.loadMessage(message, imageView);
            }
        }
        if (TextUtils.isEmpty(message.message)) {
            imageDescription.setVisibility(View.GONE);
            imageDescription.setText("");
        } else {
            // The caption colour comes from the theme attribute for own or others' messages. URLs
            // in the decrypted text open through openLink.
            if (isMessageFromUser(message, adapter.currentUser)) {
                imageDescription.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(imageDescription.getContext(), R.attr.messageColorMine)));
            } else {
                imageDescription.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(imageDescription.getContext(), R.attr.messageColorOther)));
            }
            TextFormatter.INSTANCE.linkifyUrls(imageDescription, message.getDecryptedMessage(), this::openLink);
            imageDescription.setVisibility(View.VISIBLE);
        }

        if (downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDownload();
                }
            });
            // When the file is available the whole row is clickable; otherwise the row is disabled
            // so only the download button responds.
            if (isFileAvailable()) {
                downloadButton.setVisibility(View.GONE);
                parentView.setClickable(true);
                parentView.setEnabled(true);
            } else {
                String filesize = "";
                // A missing or unparsable size leaves filesize empty, so the button then shows the
                // Download label over an empty second line.
                if (message.file != null && message.file.file != null) {
                    try {
                        filesize = AppUtils.formatFileSize(Long.parseLong(message.file.file.size));
                    } catch (Exception e) {
                    }
                }
                downloadButton.setText(String.format("%s\n%s", downloadButton.getContext().getString(R.string.download), filesize));
                downloadButton.setVisibility(View.VISIBLE);
                parentView.setClickable(false);
                parentView.setEnabled(false);
            }
        }
        // Word highlighting is skipped when the adapter, its action listener or the conversation
        // id is null.
        if (adapter != null && adapter.actionListener != null && adapter.actionListener.getConversationId() != null) {
            highlightWords(adapter.actionListener.getConversationId(), imageDescription);
        }
    }

    /**
     * Opens the tapped URL in WebViewActivity using the adapter's context. It returns Unit so it
     * matches the callback type that linkifyUrls takes.
     */
    private Unit openLink(String url) {
        WebViewActivity.openUrl(adapter.context, url);
        return null;
    }
}
