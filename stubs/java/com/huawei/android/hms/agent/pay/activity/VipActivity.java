package com.huawei.android.hms.agent.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the VIP purchase screen: lists the plans, but billing is not rebuilt, so no
 * purchase goes through and the VIP state is left as it is.
 */
public class VipActivity extends Activity {
    private static final String[] PLANS = {"周会员", "月会员", "季度会员", "年会员"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String plan : PLANS) {
            LinearLayout row = new LinearLayout(this);
            TextView name = new TextView(this);
            name.setText(plan);
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button buy = new Button(this);
            buy.setText("购买");
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(VipActivity.this, "支付暂不可用", Toast.LENGTH_SHORT).show();
                }
            });
            row.addView(buy);
            layout.addView(row);
        }
        setContentView(layout);
    }
}
