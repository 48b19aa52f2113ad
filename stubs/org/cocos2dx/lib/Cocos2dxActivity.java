// Stand-in for the cocos2d-x engine's activity, which no registry serves: a plain Activity with no
// GL view. runOnGLThread queues the runnable on the main looper instead of the engine's GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    private final Handler glHandler = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
