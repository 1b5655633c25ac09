/*
 * Holds a follows string and, on sync, writes it to the userFollows preferences under the key
 * follows; AppInitHelper.init must have run first.
 */
package com.pelvotra.dkplayer.util;

import android.content.Context;

public class CacheStore {

    private String follows;

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public void sync() {
        AppInitHelper.getContext().getSharedPreferences("userFollows", Context.MODE_PRIVATE).edit().putString("follows", follows).apply();
    }
}
