/*
 * Stand-in for the cocos2d-x engine's helper: runOnGLThread queues work on the engine's one GL
 * thread, so it runs after the call returns.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxHelper {
    private static Handler glHandler;

    public static synchronized void runOnGLThread(Runnable runnable) {
        if (glHandler == null) {
            HandlerThread glThread = new HandlerThread("GLThread");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
        glHandler.post(runnable);
    }
}
