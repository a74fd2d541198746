package app.util;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of an HTTP request: parseResponse turns the response into T off the main thread, then
 * onSuccess receives it, or onError the failure. The int is the request id.
 */
public abstract class Callback2<T> {

    public abstract T parseResponse(Response response, int id) throws Exception;

    public abstract void onSuccess(T response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
