/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvafen.sdk.common.http;

public class BaseHttpUtil {

}
