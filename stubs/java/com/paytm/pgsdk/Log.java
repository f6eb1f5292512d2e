// Stand-in for the Paytm payment SDK's logger (billing SDK, not served by any registry here):
// writes to the Android log.
package com.paytm.pgsdk;

public class Log {

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
