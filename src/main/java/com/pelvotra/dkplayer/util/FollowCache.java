/*
 * A single static map shared by every caller, so any change is seen app-wide.
 */
package com.pelvotra.dkplayer.util;

import java.util.HashMap;
import java.util.Map;

public class FollowCache {

    // 关注的用户 id -> "1"
    public static Map<String, String> follows = new HashMap<>();
}
