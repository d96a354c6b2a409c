package api;

import model.UploadResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Uploads log lines: the text goes to the named file (title) in the named folder.
 */
public interface LogUploadService {

    @FormUrlEncoded
    @POST("upload")
    Call<UploadResponse> uploadLog(@Field("message") String message, @Field("folder") String folder, @Field("file") String file);
}
