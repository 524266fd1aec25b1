/*
 * Displays a static layout with a back text that finishes the activity. The back key goes to
 * SplashExitHelper.
 */
package com.tallavel.voicechanger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;

/**
 * Usage steps, text only.
 */
public class OperationTutorialsActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_tutorials);
        TextView doc_back = findViewById(R.id.doc_back);
        doc_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back does not finish the screen by default; what
        // happens is left to SplashExitHelper.
        SplashExitHelper.handleBackPressed(this, 1);
    }
}
