/*
 * Builds a content uri for the file under the FileProvider authority (package name plus
 * .provider). It then starts an ACTION_VIEW intent with the file's MIME type and read access
 * granted.
 */
package app.chat.messaging;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.util.AppUtils;

/**
 * Opens a stored file in whichever app handles its type, through this app's FileProvider.
 */
public class FileOpener {

    public static void open(String path, Activity activity) {
        open(new File(path), activity);
    }

    public static void open(File file, Activity activity) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, AppUtils.getMimeType(file.getPath()));
        // Without this grant, the receiving app could not read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
