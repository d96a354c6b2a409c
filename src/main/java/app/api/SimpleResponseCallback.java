package app.api;

import com.beldetix.flom.networking.models.BaseModel;

import cp.b_2;
import cp.d_2;
import cp.z_2;

/**
 * Success needs HTTP 200, a non-null body and code 1. Everything else goes to onError, including
 * network failures, which arrive with a null response.
 */
public abstract class SimpleResponseCallback<T extends BaseModel> implements d_2 {

    public void onError(b_2<T> call, z_2<T> response) {

    }

    public void onSuccess(b_2<T> call, z_2<T> response) {

    }

    @Override
    public void onFailure(b_2 call, Throwable t) {
        try {
            t.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onError(call, null);
    }

    @Override
    public void onResponse(b_2 call, z_2 response) {
        if (200 == response.b() && response.a() != null && 1 == ((BaseModel) response.a()).code) {
            onSuccess(call, response);
        } else {
            onError(call, response);
        }
    }
}
