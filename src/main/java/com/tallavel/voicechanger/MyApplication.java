package com.tallavel.voicechanger;

import android.app.Application;
import android.os.Handler;

import com.huawei.android.hms.agent.pay.vip.VipUtils;

/**
 * The application: holds the main-thread handler that the screens post to, and hands VipUtils its
 * context before any screen reads the VIP state.
 */
public class MyApplication extends Application {

    public static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        VipUtils.init(this);
    }
}
