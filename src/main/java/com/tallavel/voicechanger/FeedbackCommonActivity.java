/*
 * A screen offering three choices: closing it, rating the app in a store through
 * AndroidShareUtils.goToMarket, or opening a fixed web address in WenjuanActivity. onCreate
 * inflates the layout and initView registers the activity as the click listener for all three
 * controls, so onClick dispatches on the tapped view's id.
 */
package com.tallavel.voicechanger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;
import com.netpower.rb_common.WenJuan.WenjuanActivity;

public class FeedbackCommonActivity extends BaseActivity implements View.OnClickListener {
    private ImageView common_cancel;
    private Button common_yes,common_no;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackcommon);
        initView();
    }

    private void initView() {
        common_cancel = findViewById(R.id.common_cancel);
        common_yes = findViewById(R.id.common_yes);
        common_no = findViewById(R.id.common_no);
        // All three views share this activity as their listener, so any new button must also get a
        // case in onClick or its taps fall through to default and do nothing.
        common_cancel.setOnClickListener(this);
        common_yes.setOnClickListener(this);
        common_no.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_cancel:
                finish();
                break;
            case R.id.common_yes:
                AndroidShareUtils.goToMarket(this);
                break;
            case R.id.common_no:
                WenjuanActivity.present(this,"https://www.wenjuan.in/s/JbuAne7/");
                break;
            default:
                break;
        }
    }
    /**
     * Back goes only to SplashExitHelper; super.onBackPressed is not called, so the default finish
     * does not happen here.
     */
    @Override
    public void onBackPressed() {
        SplashExitHelper.handleBackPressed(this, 1);
    }
}
