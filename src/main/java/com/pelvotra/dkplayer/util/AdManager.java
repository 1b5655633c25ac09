/*
 * Eagerly built, process-wide singleton that makes a new TTAdNative for the given context on every
 * call.
 */
package com.pelvotra.dkplayer.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
