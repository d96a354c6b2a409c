/*
 * Shows a file, location or contact message as an icon with a title and subtitle. The text and
 * icon depend on the message type, and for files also on the MIME type or file name. Uploaded
 * files are described from message.file metadata, files that exist only on the device from
 * localPath, and locations and contacts from the message text. Each icon has a separate variant
 * for messages sent by the current user.
 */
package chat.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.adapter.MessageAdapter;
import app.blocking.VCardParser;
import app.util.AppUtils;

import com.beldetix.flom.messenger.R;

import java.io.File;

public class FileViewHolder extends MessageViewHolder {

    TextView titleText, subTitleText;
    ImageView fileIcon;

    public FileViewHolder(final View itemView, MessageAdapter adapter) {
        super(itemView, adapter);

        fileIcon = itemView.findViewById(R.id.fileIcon);
        titleText = itemView.findViewById(R.id.title);
        subTitleText = itemView.findViewById(R.id.subTitle);
    }

    @Override
    public void bindItem(int pos) {
        super.bindItem(pos);
        int ic_file = R.drawable.ic_msg_panel_file_bubble;
        boolean isSentByCurrentUser = isMessageFromUser(message, adapter.currentUser);
        // message types: 2 = file, 3 = location, 4 = contact
        if (message.type == 2 && message.file != null) {
            titleText.setText(message.file.file.name);

            String size = message.file.file.size;

            // The size arrives as a string and is parsed to a long before formatting; when it is
            // absent, the subtitle is left as it is.
            if(size != null)
            subTitleText.setText(AppUtils.formatFileSize(Long.valueOf(size)));

            String mimeType;
            if ((mimeType = message.file.file.mimeType) != null && AppUtils.isVideoMime(mimeType)) {
                ic_file = isSentByCurrentUser ? R.drawable.ic_file_video_my : R.drawable.ic_file_video;
            } else if ((mimeType = message.file.file.mimeType) != null && AppUtils.isAudioMime(mimeType)) {
                // Audio files sent by the current user reuse the generic panel file icon rather
                // than the audio icon.
                ic_file = isSentByCurrentUser ? R.drawable.ic_msg_panel_file_bubble : R.drawable.ic_audio;
            } else {
                ic_file = isSentByCurrentUser ? R.drawable.ic_file_doc_my : R.drawable.ic_file_doc;
            }
        }

        else if (message.type == 2 && message.localPath != null) {
            // For a local-only file, the size is read from disk. A localized video, audio or file
            // label is passed as getLastPathSegment's second argument for the title.
            subTitleText.setText(AppUtils.formatFileSize(new File(message.localPath).length()));

            if (AppUtils.isVideoFileName(message.localPath)) {
                titleText.setText(AppUtils.getLastPathSegment(message.localPath, adapter.context.getResources().getString(R.string.video)));
                ic_file = isSentByCurrentUser ? R.drawable.ic_file_video_my : R.drawable.ic_file_video;
            } else if (AppUtils.isAudioFileName(message.localPath)) {
                titleText.setText(AppUtils.getLastPathSegment(message.localPath, adapter.context.getResources().getString(R.string.audio)));
                ic_file = isSentByCurrentUser ? R.drawable.ic_msg_panel_file_bubble : R.drawable.ic_audio;
            } else {
                titleText.setText(AppUtils.getLastPathSegment(message.localPath, adapter.context.getResources().getString(R.string.file)));
                ic_file = isSentByCurrentUser ? R.drawable.ic_file_doc_my : R.drawable.ic_file_doc;
            }
        } else if (message.type == 3) {
            titleText.setText(message.message);
            subTitleText.setText(adapter.context.getResources().getString(R.string.show_location_on_map));
            ic_file = isSentByCurrentUser ? R.drawable.ic_location_gn_my : R.drawable.ic_location_gn;
        } else if (message.type == 4) {

            // The vCard text is parsed into an array whose first entry becomes the title and whose
            // second becomes the subtitle; the no_name string is passed in for a missing name.
            String[] contactDetail = VCardParser.parseVCard(message.message,adapter.context.getString(R.string.no_name));

            titleText.setText(contactDetail[0]);
            subTitleText.setText(contactDetail[1]);

            ic_file = isSentByCurrentUser ? R.drawable.ic_contacts_my : R.drawable.ic_contacts_gn;
        } else {
            // Any other message type gets the document icon.
            ic_file = isSentByCurrentUser ? R.drawable.ic_file_doc_my : R.drawable.ic_file_doc;
        }

        fileIcon.setImageResource(ic_file);
    }
}
