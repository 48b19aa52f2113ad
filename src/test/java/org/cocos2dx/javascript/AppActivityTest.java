/*
 * Drives AppActivity under Robolectric to pin down the permission manager it starts: which
 * permissions it requests and with what code, when it fires its finish callback, how its checks
 * follow grants, and how it opens the app settings page. Each test builds a new activity through
 * the full setup lifecycle. Callback firings are counted from the log message AppActivity writes.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.galvafen.sdk.common.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Only entries with the exact finish message are counted, so other logs under the tag do not
     * inflate the count.
     */
    private static long finishedCount() {
        return ShadowLog.getLogsForTag("galvafen_log").stream()
                .filter(item -> item.msg.equals("permission request finished")).count();
    }

    @Test
    public void startAsksForManifestPermissionsAndHandsOnResultsWithCodeSix() {
        AppActivity activity = start();

        assertSame(activity, AppActivity.activity);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("Asked with code " + request.requestCode + " for "
                + String.join(", ", request.requestedPermissions));
        // Requests use code 6 and list the permissions declared for the test app.
        assertEquals(6, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                request.requestedPermissions);

        // A result with another code, here 7, is ignored. The zero-filled grant array reads as all
        // granted.
        activity.onRequestPermissionsResult(7, request.requestedPermissions, new int[5]);
        assertEquals(0, finishedCount());
        // The matching code 6 fires the callback exactly once.
        activity.onRequestPermissionsResult(6, request.requestedPermissions, new int[5]);
        assertEquals(1, finishedCount());
    }

    @Test
    public void targetBelowTwentyThreeFinishesAtOnceWithoutAsking() {
        // This changes the application info before the activity starts, so setup runs with a
        // target below 23 and must finish without any request.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 22;

        AppActivity activity = start();

        assertEquals(1, finishedCount());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // With no runtime request, the phone permission still counts as held.
        assertTrue(PermissionManager.getInstance().hasPhonePermission());
    }

    @Test
    public void manifestWithoutPermissionsAsksForTheFixedListLessInternet() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Clearing the declared permission list makes the manager request its built-in list
        // instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).requestedPermissions = null;

        AppActivity activity = start();

        // This order differs from the declared case: write storage comes first, and a download
        // permission is added at the end.
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE, "android.permission.DOWNLOAD_WITHOUT_NOTIFICATION" },
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionChecksFollowWhatIsGranted() {
        start();
        PermissionManager manager = PermissionManager.getInstance();
        assertFalse(manager.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE));
        assertFalse(manager.hasFilePermission() || manager.hasPhonePermission() || manager.hasWifiPermission());

        // Granting read storage but not write is enough for the file check. The same manager
        // instance sees the new grants without being rebuilt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);

        assertTrue(manager.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE));
        assertTrue(manager.hasFilePermission() && manager.hasPhonePermission() && manager.hasWifiPermission());
    }

    @Test
    public void settingsPageOpensForTheAppPackage() {
        AppActivity activity = start();

        PermissionManager.getInstance().goToAppSettingPage();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings URI is package: followed by the app's own package name.
        assertEquals("package:org.cocos2dx.javascript", intent.getDataString());
    }

    @Test
    public void setContextSwitchesTheActivityUsed() {
        start();
        RecordingActivity other = Robolectric.buildActivity(RecordingActivity.class).setup().get();

        // setContext replaces the activity the manager starts intents from, so the intent reaches
        // the recording activity.
        PermissionManager.getInstance().setContext(other);
        PermissionManager.getInstance().goToAppSettingPage();

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, other.started.getAction());
    }

    /**
     * It records the intent instead of launching anything, so the test can inspect it directly.
     */
    public static class RecordingActivity extends Activity {
        Intent started;

        @Override
        public void startActivity(Intent intent) {
            started = intent;
        }
    }
}
