// Stand-in for the cocos2d-x engine's JavaScript bridge, which no registry serves: there is no
// script engine behind it, so evalString writes the script it is given to the log.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}
