/*
 * Static helpers comparing the device's runtime SDK level against Android M and O, so callers can
 * branch on platform version.
 */
package com.tallavel.voicechanger.window.utils;

import android.os.Build;

public class VersionUtils {

    /**
     * 是否是M以上
     */
    public static boolean isM(){
        // The >= comparison means a device running exactly M also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return true;
        }
        return false;
    }

    /**
     * 是否是O以上
     */
    public static boolean isO(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            return true;
        }
        return false;
    }
}
