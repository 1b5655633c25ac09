/*
 * Robolectric tests for the splash screen. launch builds SplashActivity through resume, idle
 * advances the main looper's fake clock so the stub ad loads and counts down, and assertOpenedMain
 * checks that TikTok2Activity was started and the splash is finishing. holdAd swaps in a
 * TTAdNative that only captures the listener, so a test can fire its callbacks by hand.
 */
package com.pelvotra.dkplayer.activity.myitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.pelvotra.dkplayer.R;
import com.pelvotra.dkplayer.activity.list.tiktok.TikTok2Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ActivityController<SplashActivity> controller;
    private SplashActivity activity;

    private void launch() {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        activity = controller.get();
    }

    private FrameLayout adShown() {
        launch();
        // 500 ms of fake time lets the stub's posted onSplashAdLoad run, so the ad view is added.
        idle(500);
        // The stub logs the code id, size and timeout, so this checks that the request asks for
        // 1080x1920 with a 3000 ms timeout.
        assertTrue(ShadowLog.getLogsForTag("TTAdNative").get(0).msg.endsWith("YOUR_SPLASH_CODE_ID 1080x1920 3000ms"));
        FrameLayout container = activity.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        assertEquals("开屏广告展示", ShadowToast.getTextOfLatestToast());
        return container;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertOpenedMain() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TikTok2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adTimesOverIntoMain() {
        adShown();
        // The stub's 3000 ms countdown fires onAdTimeOver only while its view is attached, which
        // here leads to main.
        idle(3000);
        assertEquals("开屏广告倒计时结束", ShadowToast.getTextOfLatestToast());
        assertOpenedMain();
    }

    @Test
    public void adTapShowsStatus() {
        // The container's only child is the stub's ad view, whose click listener calls
        // onAdClicked.
        adShown().getChildAt(0).performClick();
        assertEquals("开屏广告点击", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstVersionRequestsNoAdAndTimesOutIntoMain() {
        // Version code 1 makes the activity skip the ad request, so only its own 3000 ms timer
        // ends the splash.
        android.content.pm.PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.pelvotra.dkplayer");
        info.versionCode = 1;
        launch();
        idle(3000);
        assertTrue(ShadowLog.getLogsForTag("TTAdNative").isEmpty());
        assertEquals("广告已超时，跳到主页面", ShadowToast.getTextOfLatestToast());
        assertOpenedMain();
    }

    @Test
    public void returnAfterStopOpensMain() {
        launch();
        // Returning from stop to resume, as when the user comes back to the app, must open main by
        // itself.
        controller.pause().stop().restart().start().resume();
        assertOpenedMain();
    }

    /**
     * Set by holdAd's replacement and null until the activity asks for an ad.
     */
    private TTAdNative.SplashAdListener listener;

    private void holdAd() {
        launch();
        // This works only because the activity requests the ad after setup, while the looper
        // idles.
        ReflectionHelpers.setField(activity, "adNative", new TTAdNative(activity) {
            @Override
            public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeout) {
                listener = l;
            }
        });
        idle(500);
    }

    @Test
    public void emptyAdOpensMain() {
        holdAd();
        // A null ad must still lead to main rather than leave the splash waiting.
        listener.onSplashAdLoad(null);
        assertOpenedMain();
    }

    @Test
    public void lateAdTimeoutAfterLocalTimeoutOpensMainOnce() {
        holdAd();
        // With holdAd's 500 ms this reaches the 3000 ms local timeout, which opens main first; the
        // late onTimeout must not start it again, so the next peek finds nothing.
        idle(2500);
        listener.onTimeout();
        assertOpenedMain();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
