/*
 * Gives subclasses two optional hooks: onSuccess only when the HTTP status is 200, the body is
 * non-null and its BaseModel code is 1, and onError for every other outcome. Transport failures
 * call onError with a null response. Unlike BaseResponseCallback, it shows no UI.
 */
package app.api;

import com.beldetix.flom.networking.models.BaseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SimpleResponseCallback<T extends BaseModel> implements Callback<T> {

    /**
     * Default does nothing. Overrides must handle a null response, which comes from onFailure.
     */
    public void onError(Call<T> call, Response<T> response) {

    }

    public void onSuccess(Call<T> call, Response<T> response) {

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            t.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onError(call, null);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The null check on body() comes before reading code. A non-2xx response has a null body
        // and falls to onError.
        if (200 == response.code() && response.body() != null && 1 == response.body().code) {
            onSuccess(call, response);
        } else {
            onError(call, response);
        }
    }
}
