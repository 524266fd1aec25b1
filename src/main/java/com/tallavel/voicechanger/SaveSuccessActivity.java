/*
 * Shows a screen with three choices: open the market through AndroidShareUtils, open
 * WenjuanActivity with a fixed address, or open MineDocumentActivity. initView sends all three
 * clicks to the single onClick switch.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;
import com.netpower.rb_common.WenJuan.WenjuanActivity;

public class SaveSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView golook;
    private Button common_yes, common_no;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savesuccess);
        initView();
    }

    private void initView() {
        golook = findViewById(R.id.golook);
        common_yes = findViewById(R.id.common_yes);
        common_no = findViewById(R.id.common_no);
        golook.setOnClickListener(this);
        common_yes.setOnClickListener(this);
        common_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_yes://去评价
                // Passes this activity as the context for AndroidShareUtils.goToMarket.
                AndroidShareUtils.goToMarket(SaveSuccessActivity.this);
                break;
            case R.id.common_no://给建议
                //意见反馈界面
                WenjuanActivity.present(SaveSuccessActivity.this, "https://www.wenjuan.in/s/JbuAne7/");
                break;
            case R.id.golook://去文档目录查看
                Intent mineIntent = new Intent(SaveSuccessActivity.this, MineDocumentActivity.class);
                startActivity(mineIntent);
                // Finishing here means that going back from MineDocumentActivity does not return
                // to this screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to SplashExitHelper instead of simply closing the screen.
        SplashExitHelper.handleBackPressed(this, 1);
    }
}
