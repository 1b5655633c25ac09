/*
 * Declares the Retrofit GET to api.php that the tests expect follow and unfollow to go through;
 * the activity class itself is empty.
 */
package com.pelvotra.dkplayer.activity.list.tiktok;

import android.app.Activity;

import com.pelvotra.dkplayer.bean.zanBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class TikTok2Activity extends Activity {

    public interface FollowApi {
        /**
         * The seven values are all sent as query parameters, and the reply is parsed into zanBean.
         */
        @GET("api.php")
        Call<zanBean> request(@Query("version") String version, @Query("module") String module,
                              @Query("action") String action, @Query("vid") String vid,
                              @Query("type") String type, @Query("code") String code,
                              @Query("page") String page);
    }
}
