/*
 * Forwards ad-related notifications from Java to the game's JavaScript by building a
 * cc.NotificationCenter.dispatch call with escaped string arguments and evaluating it on the GL
 * thread.
 */
package org.cocos2dx.game;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GameEvent {

    private static String AD_BANNER_EVENT = "EVT_AD_BANNER";
    private static String REWARD_VIDEO_EVENT = "EVT_REWARD_VIDEO";

    public static void send(final String event, final String strData) {
        // The script is queued to the GL thread rather than evaluated on the caller's thread, and
        // AppActivity.activity must already be set.
        AppActivity.activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // With null data, event is dispatched alone instead of passing a literal null
                // string.
                if (strData == null) {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.NotificationCenter.dispatch(\"" + escapeJs(event) + "\")");
                } else {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.NotificationCenter.dispatch(\"" + escapeJs(event) + "\",\"" + escapeJs(strData) + "\")");
                }
            }
        });
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first so those added for quotes are not doubled; a"b becomes
        // a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    public static void sendBannerEvent(int value)
    {
        // The int travels as a quoted string, so 3 dispatches "3".
        send(AD_BANNER_EVENT, String.valueOf(value));
    }

    public static void sendRewardVideoEvent(int value)
    {
        send(REWARD_VIDEO_EVENT, String.valueOf(value));
    }
}
