/*
 * Writes a successful response body to the target file held by the FileResponseCallback that
 * created it, on a worker thread. It then reports onFinished on the main thread through that
 * callback's listener.
 */
package app.blocking;

import android.os.AsyncTask;

import retrofit2.Response;

import okhttp3.ResponseBody;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.util.AppUtils;

class FileWriteTask extends AsyncTask<Void, Void, String> {

    final FileResponseCallback callback;
    final Response<ResponseBody> response;


    FileWriteTask(FileResponseCallback callback, Response<ResponseBody> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            AppUtils.copyStream(response.body().byteStream(), new FileOutputStream(callback.file.getPath()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A null result, which happens only when the file cannot be opened, becomes success
            // false; the reported path is the target either way.
            return null;
        }
        return callback.file.getPath();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback.listener != null)
            callback.listener.onFinished(result != null, callback.file.getPath());
    }
}
