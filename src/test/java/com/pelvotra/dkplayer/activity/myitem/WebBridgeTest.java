/*
 * Tests the JavaScript bridge that UserWebView registers as decoObject. Before each test, openPage
 * starts a MockWebServer, points the api.base property at it, opens the page, runs
 * AppInitHelper.init, stores the user code u1 and seeds FollowCache. answer queues a reply, calls
 * guanzhuUser and waits for the request, then for a toast or a started activity, because the reply
 * is handled asynchronously.
 */
package com.pelvotra.dkplayer.activity.myitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelvotra.dkplayer.R;
import com.pelvotra.dkplayer.activity.ads.RewardVideoActivity;
import com.pelvotra.dkplayer.activity.list.tiktok.TikTok2Activity;
import com.pelvotra.dkplayer.util.AppInitHelper;
import com.pelvotra.dkplayer.util.FollowCache;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private final MockWebServer server = new MockWebServer();
    private UserWebView activity;
    private WebBridge bridge;

    @Before
    public void openPage() throws Exception {
        server.start();
        // Requests resolve against this base, which is why the expected paths start with
        // /plugin/api.php.
        System.setProperty("api.base", server.url("/plugin/").toString());
        activity = Robolectric.buildActivity(UserWebView.class, new Intent().putExtra("dest_url", "http://127.0.0.1/")).setup().get();
        // CacheStore writes userFollows through AppInitHelper's static context, and syncedFollows
        // reads that value back.
        new AppInitHelper().init(activity);
        bridge = (WebBridge) shadowOf((android.webkit.WebView) activity.findViewById(R.id.web)).getJavascriptInterface("decoObject");
        // The bridge sends this stored code as the code parameter, u1 in the expected path.
        activity.getSharedPreferences("userCode", Context.MODE_PRIVATE).edit().putString("Code", "u1").apply();
        FollowCache.follows.clear();
        // FollowCache is static and outlives each test, so it is cleared and seeded with abc every
        // time.
        FollowCache.follows.put("abc", "1");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private RecordedRequest answer(String body, int optype) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        bridge.guanzhuUser("12", optype);
        // Waits up to 10 s for the call and returns null if none arrives.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // Polls up to 100 times at 20 ms each, about 2 s, running posted main-thread work until a
        // toast or a started activity shows up; if neither does, the loop simply ends and the
        // assertions decide.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return request;
    }

    private String syncedFollows() {
        return activity.getSharedPreferences("userFollows", Context.MODE_PRIVATE).getString("follows", null);
    }

    private Intent started(Class<?> target) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void followSendsRequestAndShowsSuccess() throws Exception {
        RecordedRequest request = answer("{\"retcode\":0}", 1);
        // optype 1 becomes type=0; version, module, action and page are fixed, and vid and code
        // come from the call and the stored code.
        assertEquals("/plugin/api.php?version=4&module=doudouapi&action=guanzhu&vid=12&type=0&code=u1&page=0", request.getPath());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", FollowCache.follows.get("12"));
        // After following 12 the synced string is -1,12; the seeded abc does not appear in it.
        assertEquals("-1,12", syncedFollows());
    }

    @Test
    public void followWhenLoggedOutOpensLogin() throws Exception {
        // Retcode 100010 opens LoginView and shows no toast.
        answer("{\"retcode\":100010}", 1);
        started(LoginView.class);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followServerErrorShowsNothing() throws Exception {
        // This 500 is queued ahead of the empty body that answer queues, so the single call gets
        // the 500; the polling then runs out after about 2 s with nothing shown.
        server.enqueue(new MockResponse().setResponseCode(500));
        answer("", 1);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unfollowSendsTypeOneQuietly() throws Exception {
        FollowCache.follows.put("12", "1");
        // optype 0 becomes type=1, which removes 12 from the cache and shows no toast.
        assertTrue(answer("{\"retcode\":0}", 0).getPath().contains("&vid=12&type=1&"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(FollowCache.follows.containsKey("12"));
        assertEquals("-1", syncedFollows());
    }

    @Test
    public void showIntentOpensMainScreen() {
        // The four arguments land in user_id, video_id, parent_id and start_video, in that order;
        // the query variant adds query_word.
        bridge.showIntent("1", "2", "3", "4");
        Intent intent = started(TikTok2Activity.class);
        assertEquals("1", intent.getStringExtra("user_id"));
        assertEquals("2", intent.getStringExtra("video_id"));
        assertEquals("3", intent.getStringExtra("parent_id"));
        assertEquals("4", intent.getStringExtra("start_video"));
        bridge.showIntentQuery("1", "2", "3", "4", "q");
        assertEquals("q", started(TikTok2Activity.class).getStringExtra("query_word"));
    }

    @Test
    public void showToastShowsText() {
        bridge.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showRewardPassesUserFromStoredInfo() {
        bridge.showReward("t1");
        Intent intent = started(RewardVideoActivity.class);
        assertEquals("t1", intent.getStringExtra("task_id"));
        // With no stored userInfo the user id is -1; once responseInfo holds JSON with a uid, that
        // uid is sent.
        assertEquals("-1", intent.getStringExtra("user_id"));
        activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("responseInfo", "{\"uid\":\"42\"}").apply();
        bridge.showReward("t1");
        assertEquals("42", started(RewardVideoActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void finishContentMovesAppToBack() {
        bridge.finishContent();
        // The bridge moves the task to the back rather than finishing the activity.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
