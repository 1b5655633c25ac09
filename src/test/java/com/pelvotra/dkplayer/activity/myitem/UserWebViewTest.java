/*
 * Robolectric tests for UserWebView. open starts it with the dest_url and mtype extras and returns
 * the WebView's shadow, and navigateTo calls the installed WebViewClient directly, as a tapped
 * link would. The tests cover the page settings and the bridge, link handling per mode, the up
 * button, the back key, swipe-to-close and SSL errors.
 */
package com.pelvotra.dkplayer.activity.myitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;
import android.widget.ImageButton;
import android.webkit.WebView;

import com.pelvotra.dkplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class UserWebViewTest {

    private UserWebView activity;
    private WebView web;

    private ShadowWebView open(int mtype) {
        // A local URL keeps the page off the network; mtype decides whether links load in place.
        Intent intent = new Intent().putExtra("dest_url", "http://127.0.0.1/a").putExtra("mtype", mtype);
        activity = Robolectric.buildActivity(UserWebView.class, intent).setup().get();
        web = activity.findViewById(R.id.web);
        return shadowOf(web);
    }

    private void navigateTo(String url) {
        // The return value is ignored; callers read the last loaded URL to see whether the client
        // loaded the link itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void loadsDestUrlWithBridge() {
        ShadowWebView shadow = open(0);
        assertEquals("http://127.0.0.1/a", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue(shadow.getJavascriptInterface("decoObject") instanceof WebBridge);
    }

    @Test
    public void linksLoadInPlaceOnlyInModeZero() {
        open(1);
        navigateTo("http://127.0.0.1/b");
        // In mode 1 the link is not loaded, so the first URL is still the last one loaded.
        assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
        open(0);
        navigateTo("http://127.0.0.1/b");
        // The foreign host is not loaded in place, so /b stays the last URL loaded.
        navigateTo("http://foreign.example/c");
        assertEquals("http://127.0.0.1/b", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void upGoesBackThenCloses() {
        // History entries are pushed by hand, so going back has two pages to move between.
        open(0).pushEntryToHistory("http://127.0.0.1/a");
        navigateTo("http://127.0.0.1/b");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/b");
        // The first click goes back to /a and leaves the activity open; the second, with no
        // history left, finishes it.
        clickUp();
        assertEquals("http://127.0.0.1/a", web.getUrl());
        assertFalse(activity.isFinishing());
        clickUp();
        assertTrue(activity.isFinishing());
    }

    private void clickUp() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The up button is the toolbar's ImageButton child; every such child gets clicked, which
        // assumes there is only one.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void backCloses() {
        open(0);
        // Back on a page with no pushed history finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fastSwipeRightClosesWithSlide() {
        open(0);
        // 300 ms per step spans 900 ms for 300 px and is too slow to close; 20 ms per step spans
        // 60 ms and closes.
        swipe(300);
        assertFalse(activity.isFinishing());
        swipe(20);
        assertTrue(activity.isFinishing());
        // Closing sets activity_open as the enter animation and activity_close as the exit one.
        assertEquals(R.anim.activity_open, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_close, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    private void swipe(long msPerStep) {
        long t = SystemClock.uptimeMillis();
        // The gesture goes down at x=100 and moves right 100 px per step to x=400, all at y=500,
        // with UP on the third step.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int i = 1; i <= 3; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * msPerStep, i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100 + i * 100, 500, 0));
        }
    }

    @Test
    public void sslErrorCancelsLoad() {
        open(0);
        boolean[] cancelled = {false};
        // A null SslError is passed, so the client must cancel without reading the error.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }
}
