/*
 * Empty activity that, per the tests, a logged-out follow reply opens.
 */
package com.pelvotra.dkplayer.activity.myitem;

import android.app.Activity;

public class LoginView extends Activity {
}
