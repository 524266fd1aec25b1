/*
 * A settings screen whose switch shows and hides a floating window run by FloatWindowService. The
 * switch starts out reflecting MyWindowManager.isWindowShowing; a change checks overlay permission
 * on Android M and later, then VIP state, and only for VIP users (state 1) opens or closes the
 * window. Without permission a dialog leads to the system overlay settings, and the result comes
 * back to onActivityResult under request code 100. The flag field links a user's toggle to the
 * programmatic uncheck that follows it for non-VIP users.
 */
package com.tallavel.voicechanger;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;
import com.tallavel.voicechanger.window.FloatWindowService;
import com.tallavel.voicechanger.window.MyWindowManager;
import com.tallavel.voicechanger.window.utils.VersionUtils;

public class FloatWindowChatActivity extends BaseActivity implements View.OnClickListener {
    private SwitchCompat switch_compat;
    private LinearLayout ll_operation_tutor, ll_float_window_help, ll_lib;
    /**
     * Set when a non-VIP user turns the switch on, just before the code turns it back off, so that
     * the re-entrant callback can tell its own uncheck apart from a user's.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_window_chat);
        switch_compat = findViewById(R.id.switch_compat);
        ll_operation_tutor = findViewById(R.id.ll_operation_tutor);
        ll_float_window_help = findViewById(R.id.ll_float_window_help);
        ImageView ll_fanhui = findViewById(R.id.ll_fanhui);
        // The initial state is set before the listener is attached, so this does not trigger the
        // permission, VIP or window logic.
        if (MyWindowManager.isWindowShowing()) {
            switch_compat.setChecked(true);
        }else {
            switch_compat.setChecked(false);
        }
        switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on the re-entrant call caused by setChecked(false): the flag is cleared and
                // a non-VIP user returns here, so VipActivity is not started a second time.
                if (!isChecked && flag) {
                    flag = false;
                    if (VipUtils.getVipState() != 1) {
                        return;
                    }
                }
                boolean windowShowing = MyWindowManager.isWindowShowing();
                if (VersionUtils.isM()) {
                    // Without overlay permission the handler stops before the VIP check, and the
                    // switch keeps whatever position the user gave it.
                    if (!Settings.canDrawOverlays(FloatWindowChatActivity.this)) {
                        showTips();
                        return;
                    }
                }
                // Example: a non-VIP user checks the switch, so flag becomes true,
                // setChecked(false) re-enters and returns early, and then VipActivity starts once.
                if (VipUtils.getVipState() != 1) {
                    if (isChecked) {
                        flag = true;
                        switch_compat.setChecked(false);
                    }
                    startActivity(new Intent(FloatWindowChatActivity.this, VipActivity.class));
                }else {
                    // For VIP users this equals isChecked; each branch acts only if the window's
                    // current state differs from the wanted one, so repeated toggles do not start
                    // or remove twice.
                    if (switch_compat.isChecked()) {
                        if (!windowShowing) {
                            openTouchView();
                            }
                    }else {
                        if (windowShowing) {
                            closeTouchView();
                            }
                    }
                }
            }
        });
        ll_operation_tutor.setOnClickListener(this);
        ll_float_window_help.setOnClickListener(this);
        ll_fanhui.setOnClickListener(this);
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // The container is looked up once and cached, so later calls return the same view.
        if (ll_lib == null) {
            ll_lib = findViewById(R.id.ll_lib);
        }
        return ll_lib;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fanhui:
             finish();
                break;
            case R.id.ll_operation_tutor:
                startActivity(new Intent(this, OperationTutorialsActivity.class));
                break;
            case R.id.ll_float_window_help:
                startActivity(new Intent(this, NoFloatWindowActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The positive button only dismisses; the negative one opens the settings screen, and the
     * dialog cannot be cancelled by back or an outside tap.
     */
    private void showTips() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.permissionsetting))
                .setMessage(getString(R.string.permission_android))
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestAlertWindowPermission();
                    }
                }).setCancelable(false).show();
    }

    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // Code 100 must match the check in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As soon as permission is present on return, the window service is started directly,
        // without going through the switch listener.
        if (requestCode == 100) {
            if (Settings.canDrawOverlays(this)) {
                openTouchView();
            }else {
                Log.i("TAG", "false");
            }
        }
    }

    /**
     * 点击打开悬浮窗
     */
    private void openTouchView() {
        // Starting the service is deferred to a later pass of the shared application handler
        // rather than done inside the switch callback.
        MyApplication.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    Intent intent1 = new Intent(FloatWindowChatActivity.this,
                            FloatWindowService.class);
                    startService(intent1);
                }
        });
    }

    /**
     * 点击关闭悬浮窗
     */
    public void closeTouchView() {
        // The small window is removed before the service is stopped.
        MyWindowManager.removeSmallWindow(this);
        Intent intent = new Intent(this, FloatWindowService.class);
        stopService(intent);
    }

    /**
     * tip1 to tip4 differ only in the "type" extra (1 to 4) passed to WXTutorialsActivity.
     */
    public void tip1(View v) {
        Intent i = new Intent(this, WXTutorialsActivity.class);
        i.putExtra("type", 1);
        startActivity(i);
    }

    public void tip2(View v) {
        Intent i = new Intent(this, WXTutorialsActivity.class);
        i.putExtra("type", 2);
        startActivity(i);
    }

    public void tip3(View v) {
        Intent i = new Intent(this, WXTutorialsActivity.class);
        i.putExtra("type", 3);
        startActivity(i);
    }

    public void tip4(View v) {
        Intent i = new Intent(this, WXTutorialsActivity.class);
        i.putExtra("type", 4);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Back goes only to SplashExitHelper, as on the feedback screen; the default finish is
        // skipped.
        SplashExitHelper.handleBackPressed(this, 1);
    }
}
