// Stand-in for the ad SDK's TTAdNative, which no registry serves: answers each splash request on the main thread with a plain ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdNative {

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The timeout is only logged; the real SDK calls onTimeout or onError when loading fails.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        Log.d("TTAdNative", "loadSplashAd " + slot.codeId + " " + slot.width + "x" + slot.height + " " + timeout + "ms");
        new Handler(Looper.getMainLooper()).post(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }
}
