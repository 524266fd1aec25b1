package org.fmod;

import android.content.Context;

/**
 * Stand-in for the FMOD engine's Java side: there is no sound device, so it only keeps the
 * context between init and close. The native stand-in works only while it is set.
 */
public class FMOD {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void close() {
        context = null;
    }
}
