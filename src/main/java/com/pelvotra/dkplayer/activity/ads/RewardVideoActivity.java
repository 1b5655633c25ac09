/*
 * Empty activity that, per the tests, the reward bridge call opens.
 */
package com.pelvotra.dkplayer.activity.ads;

import android.app.Activity;

public class RewardVideoActivity extends Activity {
}
