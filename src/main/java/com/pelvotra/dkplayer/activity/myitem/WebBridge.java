/*
 * Acts as the JavaScript bridge that UserWebView injects, letting page scripts open the video
 * screen, show toasts, start a reward video, send the app to the background and follow or unfollow
 * users. A follow change updates the shared FollowCache.follows map at once, sends the change
 * through a Retrofit FollowApi, and writes the resulting id list to CacheStore. Stored preferences
 * supply the user code for requests and the uid for rewards.
 */
package com.pelvotra.dkplayer.activity.myitem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.pelvotra.dkplayer.activity.ads.RewardVideoActivity;
import com.pelvotra.dkplayer.activity.list.tiktok.TikTok2Activity;
import com.pelvotra.dkplayer.bean.zanBean;
import com.pelvotra.dkplayer.util.CacheStore;
import com.pelvotra.dkplayer.util.FollowCache;
import com.pelvotra.dkplayer.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge {

    private AppCompatActivity activity;
    private TikTok2Activity.FollowApi api;
    CacheStore followSyncer ;
    public WebBridge(AppCompatActivity nactivity)
    {
        activity = nactivity;
        Retrofit.Builder apibuilder = new Retrofit.Builder();
        // The api.base system property can override the base URL. Responses are parsed with Gson
        // into the types FollowApi declares.
        apibuilder.baseUrl(System.getProperty("api.base", "http://bbs.example/upload//source/plugin/videoapp/"));
        apibuilder.addConverterFactory(GsonConverterFactory.create());

        api = apibuilder.build().create(TikTok2Activity.FollowApi.class);
    }

    private String getUserCode() {
        SharedPreferences store = activity.getSharedPreferences("userCode", Context.MODE_PRIVATE);
        // An empty code is sent when none was ever stored.
        return  store.getString("Code","");
    }

    public void followUser(String vid,final String type){
        // type "0" follows and "1" unfollows, matching the calls from guanzhuUser. The other
        // arguments are fixed.
        api.request("4", "doudouapi", "guanzhu", vid, type,getUserCode(),"0"  ).enqueue(new Callback<zanBean>() {
            @Override
            public void onResponse(Call<zanBean> call, Response<zanBean> response) {
                // A missing body is ignored, and retcode 100010 opens LoginView. Otherwise only a
                // follow shows a toast. Failures are only logged, and the local cache changed in
                // guanzhuUser is kept either way.
                if (response.body() == null) return;
                if (response.body().getRetcode()==100010){
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginView.class);
                    activity.startActivity(intent);
                }
                else{
                    if (type.equals("0")) {
                        ToastUtil.show(activity, "关注成功");
                    }
                }
            }
            @Override
            public void onFailure(Call<zanBean> call, Throwable t) {
                Log.d("guanzhu",String.valueOf(t.getMessage()));
            }
        });

    }
    @JavascriptInterface
    public void finishContent(){
        // Sends the whole task to the background instead of finishing, so the activity stays on
        // the back stack.
        activity.moveTaskToBack(true);
    }

    @JavascriptInterface
    public void guanzhuUser(String vid,int optype){
         // optype 1 follows, and every other value unfollows.
         if (optype==1) {//关注用户
             FollowCache.follows.put(vid, "1");
             followUser(vid,"0");
         }
         else{//取消关注
             if (FollowCache.follows.containsKey(vid))
               FollowCache.follows.remove(vid);
             followUser(vid,"1");
         }


        followSyncer = new CacheStore();
        // The list always begins with "-1", and "-1" and empty keys are skipped so it is not
        // repeated. Numeric keys are appended, plus a key that is exactly "-", and all others are
        // dropped. For example keys 12, abc and 7 give "-1,12,7", in the map's iteration order.
        String txt= "-1";
        for (String skey:FollowCache.follows.keySet())
        {
                if (!skey.contentEquals("") && !skey.contentEquals("-1"))
                {
                    try {
                        int t = Integer.valueOf(skey);
                        txt += "," + skey;
                   }
                    catch (Exception e)
                   {
                       if (skey.contentEquals("-"))
                       {
                           txt += "," + skey;
                       }
                   }
                }
        }
        followSyncer.setFollows(txt);
        followSyncer.sync();

    }


    @JavascriptInterface
    public void showIntent(String hostid,String vid,String parentvid, String startflag) //客户端(JAVA)执行方法
    {
       Intent intent = new Intent(activity, TikTok2Activity.class);
       intent.putExtra("user_id",hostid);
       intent.putExtra("video_id",vid);
       intent.putExtra("parent_id",parentvid);
       intent.putExtra("start_video",startflag);
       activity.startActivity(intent);
    }

    @JavascriptInterface
    public void showIntentQuery(String hostid,String vid,String parentvid, String startflag,String queryWord) //客户端(JAVA)执行方法
    {
        // Carries the same extras as showIntent plus query_word.
        Intent intent = new Intent(activity, TikTok2Activity.class);
        intent.putExtra("user_id",hostid);
        intent.putExtra("video_id",vid);
        intent.putExtra("parent_id",parentvid);
        intent.putExtra("start_video",startflag);
        intent.putExtra("query_word",queryWord);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void showToast(String message) //客户端(JAVA)执行方法
    {
        Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void showReward(String taskid){
        SharedPreferences preferences =activity.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        // userid stays "-1" when the stored JSON is missing, empty or lacks uid. The JSONException
        // is caught here, so the reward screen still opens.
        String  usersjson  = preferences.getString("responseInfo","");
        JSONObject usermapjson = null;
        String userid="-1";

        try {
            usermapjson =new JSONObject(usersjson);
            userid = usermapjson.getString("uid");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity,RewardVideoActivity.class);
        intent.setClass(activity, RewardVideoActivity.class);
        intent.putExtra("user_id",userid);
        intent.putExtra("task_id",taskid);
        activity.startActivity(intent);
    }



}
