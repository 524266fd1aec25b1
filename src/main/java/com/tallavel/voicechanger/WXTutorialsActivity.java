/*
 * Picks one of four tutorial layouts from the int extra "type", using 1 when the extra is absent.
 */
package com.tallavel.voicechanger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;

public class WXTutorialsActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                setContentView(R.layout.activity_cj_tutorials);
                break;
            case 2:
                setContentView(R.layout.activity_wz_tutorials);
                break;
            case 3:
                setContentView(R.layout.activity_ks_tutorials);
                break;
            case 4:
                setContentView(R.layout.activity_wx_tutorials);
                break;
            // Any other value sets no content view, which leaves the screen blank.
            default:
                break;
        }
    }

    /**
     * The View parameter matches the signature of a layout onClick handler; the method only closes
     * the screen.
     */
    public void finish(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handed to SplashExitHelper.
        SplashExitHelper.handleBackPressed(this, 1);
    }
}
