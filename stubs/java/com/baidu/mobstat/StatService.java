package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu mobile statistics: events are only logged.
 */
public class StatService {
    private static final String TAG = "StatService";

    /**
     * Only logs; Baidu's SDK reports these timed events.
     */
    public static void onEventStart(Context context, String eventId, String label) {
        Log.i(TAG, "event start " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Log.i(TAG, "event end " + eventId + " " + label);
    }
}
