package com.lafonapps.common.ad.adapter.splashad;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's exit helper: there is no exit ad, so back just closes the screen.
 */
public class SplashExitHelper {

    public static void handleBackPressed(Activity activity, int type) {
        activity.finish();
    }

    /**
     * Called from the main screen, so finishing it closes the app.
     */
    public static void showExitAd(Activity activity, int type) {
        activity.finish();
    }
}
