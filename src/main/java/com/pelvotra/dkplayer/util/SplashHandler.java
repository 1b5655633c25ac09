/*
 * A Handler bound to the main looper that passes each message to one listener, so callers can run
 * work on the UI thread without subclassing.
 */
package com.pelvotra.dkplayer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SplashHandler extends Handler {

    public interface MessageListener {
        void handleMessage(Message msg);
    }

    private final MessageListener listener;

    public SplashHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null listener given to the constructor fails here on the first message.
        listener.handleMessage(msg);
    }
}
