/*
 * Keeps the application context and the app's version code in static fields, so code without a
 * context can reach them. init must run before either getter, or they return null and 0; if the
 * package lookup fails, the version code keeps its previous value.
 */
package com.pelvotra.dkplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppInitHelper {

    private static Context context;
    private static int versionCode;

    public void init(Context ctx) {
        // The application context rather than the passed activity, so the static field never keeps
        // an activity alive.
        context = ctx.getApplicationContext();
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AppInitHelper", e.getMessage());
        }
    }

    public static Context getContext() {
        return context;
    }

    public static int getVersionCode() {
        return versionCode;
    }
}
