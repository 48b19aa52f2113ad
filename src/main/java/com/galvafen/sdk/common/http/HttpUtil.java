/*
 * Lazily creates and returns one shared HttpUtil built on BaseHttpUtil.
 */
package com.galvafen.sdk.common.http;

public class HttpUtil extends BaseHttpUtil {

	private static HttpUtil mHttpUtil = null;

	public static HttpUtil getInstance() {
		if (mHttpUtil == null) {
			mHttpUtil = new HttpUtil();
		}
		return mHttpUtil;
	}

}
