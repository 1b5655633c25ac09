package com.pelvotra.dkplayer.util;

public class CacheStore {

    private String follows;

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public void sync() {
        AppInitHelper.getContext().getSharedPreferences("userFollows", 0).edit().putString("follows", follows).apply();
    }
}
