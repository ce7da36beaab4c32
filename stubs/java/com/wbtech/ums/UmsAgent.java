/*
 * Stand-in for the analytics SDK (com.wbtech.ums): it sends nothing and only logs each event.
 */
package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

public class UmsAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("UmsAgent", "event " + eventId);
    }
}
