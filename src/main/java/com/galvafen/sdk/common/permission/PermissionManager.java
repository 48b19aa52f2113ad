/*
 * Requests Android runtime permissions through one shared instance and reports completion to a
 * caller-supplied callback. init stores the Activity weakly, reads the app's target SDK from it
 * and starts the request at once. The host Activity must then pass its permission results to
 * onRequestPermissionsResult, which fires the callback for this manager's request code. The
 * requested set is the manifest's declared permissions, or a fixed default list, minus ones that
 * need no runtime grant.
 */
package com.galvafen.sdk.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {

    private void Log(String msg) {
        Log.d("galvafen_log", msg);
    }

    /**
     * Held weakly, so this long-lived singleton does not keep the Activity from being collected.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * Sent with the request and matched again in onRequestPermissionsResult to tell this request's
     * results apart.
     */
    private final int requestPermissionCode = 6;
    private RequestPermissionCallback permissionCallback;
    /**
     * Used only until init replaces it with the app's real target SDK.
     */
    private int targetSdkVersion = Build.VERSION_CODES.LOLLIPOP;

    private static PermissionManager mPermissionManager = null;

    public static PermissionManager getInstance() {
	if (mPermissionManager == null) {
	    mPermissionManager = new PermissionManager();
	}

	return mPermissionManager;
    }

    /**
     * The Activity must be stored before targetSdkVersion is read, because getContext needs it.
     */
    public void init(Activity context, RequestPermissionCallback callback) {
	weakActivity = new WeakReference<Activity>(context);
	targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
	permissionCallback = callback;

	// 请求权限
	requestPermission();
    }

    /**
     * Swaps the Activity used by later checks without starting a new request.
     */
    public void setContext(Activity context) {
	weakActivity = new WeakReference<Activity>(context);
    }

    // 申请Android系统权限

    private String[] filterNecessaryPermission(String[] permissions) {
	// Copied into an ArrayList because Arrays.asList gives a fixed-size list that cannot remove;
	// for example [INTERNET, CAMERA] becomes [CAMERA].
	List<String> filterResult = new ArrayList<String>(
		Arrays.asList(permissions));
	String[] filterPermissions = getUnnecessaryRequestPermissions();
	for (String permission : filterPermissions) {
	    filterResult.remove(permission);
	}
	String[] result = new String[filterResult.size()];
	return filterResult.toArray(result);
    }

    private RequestPermissionCallback getCallback() {
	if (permissionCallback != null) {
	    return permissionCallback;
	} else {
	    throw new RuntimeException("please set RequestPermissionCallback!");
	}
    }

    /**
     * If the Activity was never set or has been collected, the whole process exits.
     */
    private Activity getContext() {
	if (weakActivity != null && weakActivity.get() != null) {
	    return weakActivity.get();
	} else {
	    // 上下文已丢失,直接退出进程
	    System.exit(0);
	    return weakActivity.get();
	}
    }

    /**
     * 获取Manifest文件中定义的权限
     */
    private String[] getManifestDefinitionPermission() {
	// Stays null when the lookup throws; it may also be null when the manifest declares no
	// permissions.
	String[] permissionArray = null;
	try {
	    PackageInfo packageInfo = getContext().getPackageManager()
		    .getPackageInfo(getContext().getPackageName(),
			    PackageManager.GET_PERMISSIONS);
	    permissionArray = packageInfo.requestedPermissions;
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return permissionArray;
    }

    private String[] getUnnecessaryRequestPermissions() {
	return new String[] { Manifest.permission.INTERNET };
    }

    private String[] getXyDefaultPermissions() {
	return new String[] { Manifest.permission.INTERNET,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.ACCESS_NETWORK_STATE,
		Manifest.permission.ACCESS_WIFI_STATE,
		Manifest.permission.READ_PHONE_STATE,
		"android.permission.DOWNLOAD_WITHOUT_NOTIFICATION", };
    }

    private void requestPermission() {
	// Runtime grants apply only when targeting M or later; for older targets the callback fires at
	// once with no dialog.
	if (targetSdkVersion >= Build.VERSION_CODES.M) {
	    String[] manifestPermissionArray = getManifestDefinitionPermission();
	    String[] requestPermissionArray;
	    if (manifestPermissionArray == null
		    || manifestPermissionArray.length == 0) {
		// Fallback list, used only when the manifest yields nothing.
		requestPermissionArray = getXyDefaultPermissions();
	    } else {
		requestPermissionArray = manifestPermissionArray;
	    }
	    requestPermissionArray = filterNecessaryPermission(requestPermissionArray);
	    ActivityCompat.requestPermissions(getContext(),
		    requestPermissionArray, requestPermissionCode);
	} else {
	    permissionCallback.onRequestFinish();
	}

    }

    public void goToAppSettingPage() {
	Intent intent = new Intent(
		android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
	intent.setData(uri);
	getContext().startActivity(intent);
    }

    // 检查文件访问权限
    public boolean hasFilePermission() {
	return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // 检查指定权限
    public boolean hasPermission(String permission) {
	return ActivityCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    // 检查获取手机状态权限
    public boolean hasPhonePermission() {

	// Below M, permissions are granted at install time, so no check is made.
	if (targetSdkVersion < Build.VERSION_CODES.M) {
	    return true;
	}
	return hasPermission(Manifest.permission.READ_PHONE_STATE);
    }

    // 检查WIFI权限
    public boolean hasWifiPermission() {
	return hasPermission(Manifest.permission.ACCESS_WIFI_STATE);
    }

    /**
     * Grant results are not inspected; any finished request with the matching code counts as done.
     */
    public void onRequestPermissionsResult(int requestCode,
	    String[] permissions, int[] grantResults) {
	if (requestCode == requestPermissionCode) {
	    permissionCallback.onRequestFinish();
	}
	Log("call onRequestPermissionsResult");
    }

}
