/*
 * Writes a handled exception to the error log under the tag "uapp", with the caller's location as
 * the message.
 */
package com.velvirix.uapp.cv;

import android.util.Log;

/** Logs handled exceptions. */
public class ExceptionUtil {
    public static void handleException(Exception e, String where) {
        Log.e("uapp", where, e);
    }
}
