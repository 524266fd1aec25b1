package com.lafonapps.common.base;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's base activity: shows no ads.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Where the banner ad would go. The screens override it; with no ads it is never used.
     */
    protected ViewGroup getBannerViewContainer() {
        return null;
    }
}
