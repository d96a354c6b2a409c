/*
 * Copies an InputStream into a temp file on a background thread and hands the result to a callback
 * on the main thread. doInBackground returns the file's absolute path, or an empty string when an
 * IO step fails. onPostExecute passes that string, together with the original file name, to
 * SaveCallback.
 */
package app.blocking;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.AppUtils;

public class SaveFileTask extends AsyncTask<InputStream, Void, String> {
    private final String fileName;
    private final SaveCallback callback;
    private final Context context;

    public SaveFileTask(Context context, String fileName, SaveCallback callback) {
        this.fileName = fileName;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected String doInBackground(InputStream... params) {
        try {
            InputStream input = params[0];
            // baseName strips directory parts from the display name, so a/b.txt becomes b.txt; a
            // null name is passed on as null.
            File file = AppUtils.getTempFile(context, baseName(fileName));
            try {
                OutputStream output = new FileOutputStream(file);
                try {
                    byte[] data = new byte[1024];
                    int count;
                    // read returns -1 at end of stream, which ends the loop; the nested finally
                    // blocks close the output and then the input even when copying fails.
                    while ((count = input.read(data)) > 0) {
                        output.write(data, 0, count);
                    }
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
            return file.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    @Override
    protected void onPostExecute(String file) {
        super.onPostExecute(file);
        if (callback != null) {
            callback.onSaved(file, fileName);
        }
    }


    public interface SaveCallback {
        void onSaved(String file, String fileName);
    }
}
