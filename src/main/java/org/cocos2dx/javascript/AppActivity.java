/*
 * Game activity that starts the permission manager as it is created, passing a callback that only
 * writes a log entry when requesting ends. Permission results the system delivers back go to the
 * same manager, which decides whether they end its request.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import com.galvafen.sdk.common.permission.PermissionManager;
import com.galvafen.sdk.common.permission.RequestPermissionCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    public static AppActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field holds the most recently created instance and is set before the manager
        // is initialised.
        activity = this;

        PermissionManager.getInstance().init(this, new RequestPermissionCallback() {
            @Override
            public void onRequestFinish() {
                // This exact tag and message is how callback firings are detected and counted.
                Log.d("galvafen_log", "permission request finished");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding after the superclass call hands every result to the manager, which filters by
        // request code.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
