/*
 * Builds the settings screen. onCreate binds four rows to the one onClick switch and the back
 * image to finish. Each row only starts another screen or a popup, so the activity keeps no state
 * apart from the cached banner container.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;
import com.netpower.rb_common.Feedback.FeedbackInputActivity;
import com.netpower.rb_common.WenJuan.WenjuanActivity;
import com.tallavel.voicechanger.window.PopupWindowFeedback;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout nativeViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        LinearLayout tuijian_layout = findViewById(R.id.tuijian_layout);
        tuijian_layout.setOnClickListener(this);
        LinearLayout gei_layout = findViewById(R.id.gei_layout);
        gei_layout.setOnClickListener(this);
        LinearLayout yijian_layout = findViewById(R.id.yijian_layout);
        yijian_layout.setOnClickListener(this);
        LinearLayout my_doucment = findViewById(R.id.my_doucment);
        my_doucment.setOnClickListener(this);
        ImageView ll_fanhui = findViewById(R.id.ll_fanhui);
        // The back image closes the screen directly with finish, unlike the system back key, which
        // onBackPressed sends to SplashExitHelper.
        ll_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Despite its id, this row opens VipActivity.
            case R.id.my_doucment:
                Intent intentMy = new Intent(SettingActivity.this, VipActivity.class);
                startActivity(intentMy);
                break;
            case R.id.tuijian_layout:
                // Opens WenjuanActivity with the same address that SaveSuccessActivity uses.
                WenjuanActivity.present(this, "https://www.wenjuan.in/s/JbuAne7/");
                break;
            case R.id.gei_layout:
                // The inflated layout_popupwindow view is passed to showAtBottom. A new popup is
                // created on every tap.
                View contenView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
                PopupWindowFeedback popupWindowFeedback = new PopupWindowFeedback(this);
                popupWindowFeedback.showAtBottom(contenView);
                popupWindowFeedback.setOnClickListener(new PopupWindowFeedback.popviewOnClickListener() {
                    @Override
                    public void clickDismiss() {
                    }
                });
                break;
            case R.id.yijian_layout:
                // Opens FeedbackInputActivity through its present method with the flag set to
                // false.
                FeedbackInputActivity.present(this, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up on the first call and cached, so later calls skip findViewById.
        if (nativeViewContainer == null) {
            nativeViewContainer = findViewById(R.id.native_view_container);
        }
        return nativeViewContainer;
    }

    @Override
    public void onBackPressed() {
        // Back goes through SplashExitHelper rather than the default finish.
        SplashExitHelper.handleBackPressed(this, 1);
    }
}
