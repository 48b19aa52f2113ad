/*
 * Callback interface whose one method signals that permission requesting has ended.
 */
package com.galvafen.sdk.common.permission;

public interface RequestPermissionCallback {

    // 权限请求结束
    void onRequestFinish();
}
