/*
 * Declares the same GET search endpoint twice, returning either a Retrofit Call or an RxJava
 * Observable; the map's entries become query parameters.
 */
package app.util;

import com.tools.dminibrowser.model.YouTubeVedioBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VideoApi {

    @GET("/v1/search.php")
    Call<YouTubeVedioBean> getVedioBean(@QueryMap Map<String, String> maps);

    @GET("/v1/search.php")
    Observable<YouTubeVedioBean> getVedioBeanForRxJava(@QueryMap Map<String, String> maps);
}
