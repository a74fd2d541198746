/*
 * Declares the Retrofit GET that fetches the hot-site list as JSON beans.
 */
package app.util;

import com.tools.dminibrowser.model.JsonRootBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface HotSiteApi {
    @GET("/hotsite.json")
    Call<List<JsonRootBean>> getFavoriteList();
}
