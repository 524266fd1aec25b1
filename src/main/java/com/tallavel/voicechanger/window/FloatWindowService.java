/*
 * Shows the small floating window on each start command, passing this service along, and removes
 * every floating window when destroyed. Binding is not supported, since onBind returns null.
 */
package com.tallavel.voicechanger.window;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 悬浮窗服务,启动时显示小悬浮窗,销毁时移除所有悬浮窗
 */
public class FloatWindowService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 显示小悬浮窗
        MyWindowManager.createSmallWindow(getApplicationContext(), this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除所有悬浮窗
        MyWindowManager.removeAll(getApplicationContext());
    }
}
