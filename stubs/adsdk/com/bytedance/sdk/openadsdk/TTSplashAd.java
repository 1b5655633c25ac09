// Stand-in for the ad SDK's TTSplashAd, which no registry serves: a plain orange view that counts down a few seconds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    // a landing page, not a download (4)
    private static final int INTERACTION_TYPE = 3;
    private static final int COUNTDOWN = 3000;

    private final View view;

    TTSplashAd(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.rgb(255, 140, 0));
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    // no download ad here, so the listener is never called
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * onAdShow fires at once here, not when the view is first shown as in the real SDK, and
     * onAdSkip never fires.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClicked(v, INTERACTION_TYPE));
        listener.onAdShow(view, INTERACTION_TYPE);
        view.postDelayed(() -> {
            if (view.isAttachedToWindow()) {
                listener.onAdTimeOver();
            }
        }, COUNTDOWN);
    }
}
