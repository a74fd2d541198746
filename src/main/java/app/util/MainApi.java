/*
 * Retrofit interface for the news service: one GET of top headlines taking country, category and
 * key as query parameters, and two POSTs with JSON bodies. The leading slash on the POST paths
 * makes Retrofit resolve them against the host root, while "top-headlines" resolves relative to
 * the base URL's path.
 */
package app.util;

import com.tools.dminibrowser.model.BaseResposeBean;
import com.tools.dminibrowser.model.GetGifsParam;
import com.tools.dminibrowser.model.GifsBean;
import com.tools.dminibrowser.model.GoogleNewsBean;
import com.tools.dminibrowser.model.LoginParam;
import com.tools.dminibrowser.model.TokenBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MainApi {

    @GET("top-headlines")
    Call<GoogleNewsBean> getGoogleNews(@Query("country") String country, @Query("category") String category, @Query("apiKey") String apiKey);


    @POST("/login")
    Call<BaseResposeBean<TokenBean>> login(@Body LoginParam param);

    @POST("/get_gifs")
    Call<BaseResposeBean<GifsBean>> getGifs(@Body GetGifsParam param);
}
