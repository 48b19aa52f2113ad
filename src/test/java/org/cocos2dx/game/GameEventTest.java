/*
 * Checks that GameEvent turns events into NotificationCenter dispatch scripts that are queued
 * rather than run at once. Scripts are read back from log entries under the JavaScript bridge tag.
 * The test sends four events, confirms none has run, idles the main looper, then compares the
 * scripts in send order.
 */
package org.cocos2dx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameEventTest {

    private static List<String> evaluated() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    @Test
    public void eventsAreQueuedForTheGlThreadAndEscaped() {
        Robolectric.buildActivity(AppActivity.class).setup();

        GameEvent.send("EVT_\"X\"", "say \"hi\"\\\nnext\rline");
        GameEvent.send("EVT_NO_DATA", null);
        GameEvent.sendBannerEvent(2);
        GameEvent.sendRewardVideoEvent(-1);
        // Nothing has been evaluated yet because each script waits on the queue until the looper
        // runs.
        assertTrue(evaluated().isEmpty());

        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<String>();
        // Escaping example: each quote gains a backslash, a backslash is doubled, and newline and
        // carriage return become backslash-n and backslash-r.
        expected.add("cc.NotificationCenter.dispatch(\"EVT_\\\"X\\\"\",\"say \\\"hi\\\"\\\\\\nnext\\rline\")");
        // Null data drops the second argument entirely instead of passing a value.
        expected.add("cc.NotificationCenter.dispatch(\"EVT_NO_DATA\")");
        // Numeric values arrive as quoted strings, so 2 becomes "2" and -1 becomes "-1".
        expected.add("cc.NotificationCenter.dispatch(\"EVT_AD_BANNER\",\"2\")");
        expected.add("cc.NotificationCenter.dispatch(\"EVT_REWARD_VIDEO\",\"-1\")");
        assertEquals(expected, evaluated());
    }
}
