/*
 * Hosts a web page in a toolbar activity, taking the address from the dest_url extra and the link
 * mode from mtype. Page scripts reach a WebBridge under the name decoObject. Links load in place
 * only in mode 0 and only on the starting host, and pages with certificate errors are refused. The
 * back key and the toolbar arrow step back through history before closing. A rightward fling,
 * caught in dispatchTouchEvent, closes the screen with a slide animation.
 */
package com.pelvotra.dkplayer.activity.myitem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvotra.dkplayer.R;

public class UserWebView extends AppCompatActivity {
    private WebView webView;
    private int openMode = 0;
    GestureDetector gestureDetector;
    private boolean gestureEnabled  = true;

    /**
     * With gestureEnabled false no detector is built, and dispatchTouchEvent then skips gesture
     * handling because the detector stays null.
     */
    private void initGestures() {
        if (!gestureEnabled) return;
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        float yDistance = e2.getY() - e1.getY();
                        float xDistance = e2.getX() - e1.getX();

                        // A fling counts only when it moves more than 200 px to the right at 1000
                        // px/s or more, and more sideways than vertically. For example dx 300, dy
                        // 80, vx 1500 closes the screen. dx 300 with dy 350, or any leftward
                        // fling, does not.
                        if (xDistance > 200 && velocityX >= 1000 && (Math.abs(yDistance) < Math.abs(xDistance))) {
                            UserWebView.this.finish();
                            UserWebView.this.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                            return true;
                        }
                        return false;
                    }

                });
    }

    /**
     * The toolbar arrow and the back key both use this, so both walk back through page history and
     * close the activity only from its first page.
     */
    private void goBackOrFinish(){
        if (webView.canGoBack()){
            webView.goBack();
        }else{
            this.finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        initGestures();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
        webView = findViewById(R.id.web);

        Intent intent = getIntent();
        String data = intent.getStringExtra("dest_url");
        // This defaults to 0 when the extra is absent, which lets same-host links load.
        openMode = intent.getIntExtra("mtype",0);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Exposes the bridge's @JavascriptInterface methods to page scripts under the global name
        // decoObject. It relies on JavaScript being enabled just above.
        webView.addJavascriptInterface(new WebBridge(UserWebView.this), "decoObject"); //设置
        webView.setWebChromeClient(new WebChromeClient(){
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                    }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            int contentHeight = (int) Math.floor(webView.getContentHeight() * webView.getScale());
                            int currentHeight = webView.getHeight();
                            int scrollHeight = webView.getScrollY();
                        }
                    });
        }
        webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (openMode == 0 && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(data).getHost())){
                            view.loadUrl(url);
                        }

                        return true;
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Cancelling makes any page with a certificate error fail to load, with no
                        // prompt and no way to proceed.
                        handler.cancel();
                    }

        });

        loadUrl(data);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed here, so the default back handling never runs and
            // goBackOrFinish decides between history and closing.
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before the views inside it. When onFling returns true,
        // that event is consumed here and never reaches the page.
        if (gestureEnabled)
        if (gestureDetector!=null)
            if (ev!=null)
        {
            if (gestureDetector.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
