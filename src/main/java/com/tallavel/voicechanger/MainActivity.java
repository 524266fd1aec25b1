/*
 * Runs the main screen of a voice changer. A hold-to-record button writes a WAV file into a
 * ChangeVoice folder on external storage and, on release, hands the path and length to
 * ChangeVoiceActivity. A switch starts or stops a floating-window service, but only after runtime
 * permissions, overlay permission on Android M and later, and a VIP check. Other buttons open
 * further screens, some behind permission requests. Recording relies on setAudioPath running
 * before startRecording so each press gets a fresh recorder and file. A one-second Timer feeds a
 * counter on the UI thread, and stopRecording turns that counter into the recording length.
 */
package com.tallavel.voicechanger;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.github.quadeno.pauseresumeaudiorecorder.PauseResumeAudioRecorder;
import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;
import com.tallavel.voicechanger.stopwatch.TimeView;
import com.tallavel.voicechanger.window.FloatWindowService;
import com.tallavel.voicechanger.window.MyWindowManager;
import com.tallavel.voicechanger.window.utils.VersionUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click and touch listener, so onClick and onTouch dispatch on view ids.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView iv_help, icon_file_change, icon_play_change, icon_my_file, icon_feedback, main_fuzzy_back, hold_record, hold_wave;
    private TextView hold_text;
    private RelativeLayout main_hold_touch, main_relativelayout, main_recording_rl;
    SwitchCompat switch_compat;
    Timer timer;
    /**
     * recorderSecondsElapsed counts timer ticks for the recording in progress and is changed only
     * on the UI thread; secondInt keeps the count of the last finished recording.
     */
    private int recorderSecondsElapsed, secondInt;
    /**
     * The timer's UI-thread runnable reads isRecording to decide whether a tick counts.
     */
    private Boolean isRecording = false;
    private Bitmap bitmap;
    private TimeView mTimeView;
    private PauseResumeAudioRecorder mediaRecorder;
    /**
     * flag is set just before the code unchecks the switch itself, so the switch listener knows
     * the change did not come from the user.
     */
    private boolean hasMic, hasStorage, flag = false;

    /**
     * recordFilePath is replaced on every setAudioPath call; names are timestamps to the second,
     * so two presses within the same second get the same path.
     */
    String recordFilePath;
    TextView timer_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        setAudioPath();
    }

    /**
     * Makes sure the output folder exists, builds a new recorder aimed at a new timestamped file,
     * and sets hasMic from the permission state; it runs at creation and again on every press
     * down.
     */
    private void setAudioPath() {

        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ChangeVoice");
        if (!file.exists()) {
            file.mkdirs();
        }

        // Each call replaces the recorder, so the previous one is not reused for the next file.
        mediaRecorder = new PauseResumeAudioRecorder();
        recordFilePath = Environment.getExternalStorageDirectory() + "/ChangeVoice/" + Utils.getCurDate("yyyyMMddHHmmss") + ".wav";
        mediaRecorder.setAudioFile(recordFilePath);

        // hasMic is true only when all three permissions are held; otherwise the request is
        // asynchronous and hasMic stays as it was until a callback sets it.
        if (PermissionsUtil.hasPermission(this,
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            hasMic = true;
        } else {

            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    hasMic = true;
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    Toast.makeText(MainActivity.this, getString(R.string.permission_mic), Toast.LENGTH_LONG).show();
                    hasMic = false;
                }
            }, new String[]{"android.permission.RECORD_AUDIO",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"

            }, false, null);
        }
    }

    /**
     * Looks up the views, wires the listeners and sets the switch to match whether the floating
     * window is showing.
     */
    private void bindViews() {
        iv_help = findViewById(R.id.iv_help);
        main_relativelayout = findViewById(R.id.main_relativelayout);
        switch_compat = findViewById(R.id.switch_compat);
        icon_file_change = findViewById(R.id.icon_file_change);
        icon_play_change = findViewById(R.id.icon_play_change);
        icon_my_file = findViewById(R.id.icon_my_file);
        icon_feedback = findViewById(R.id.icon_feedback);

        main_hold_touch = findViewById(R.id.main_hold_touch);
        hold_record = findViewById(R.id.hold_record);
        hold_text = findViewById(R.id.hold_text);
        hold_wave = findViewById(R.id.hold_wave);

        main_recording_rl = findViewById(R.id.main_recording_rl);
        main_fuzzy_back = findViewById(R.id.main_fuzzy_back);
        main_recording_rl.setVisibility(View.GONE);
        timer_text = findViewById(R.id.timer_text);


        icon_file_change.setOnClickListener(this);
        icon_play_change.setOnClickListener(this);
        icon_my_file.setOnClickListener(this);
        icon_feedback.setOnClickListener(this);
        main_hold_touch.setOnTouchListener(this);
        iv_help.setOnClickListener(this);

        findViewById(R.id.setting_btn).setOnClickListener(this);
        // The initial state is set before the change listener is attached, so this setChecked does
        // not trigger a permission request.
        if (MyWindowManager.isWindowShowing()) {
            switch_compat.setChecked(true);
        } else {
            switch_compat.setChecked(false);
        }

        // Any user toggle, on or off, asks for permissions first; openWindow then reads the
        // switch's checked state to decide whether to open or close the window.
        switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A code-driven uncheck (flag set) is consumed here. The handler returns early so no
                // permission prompt follows, but VIP users with a window showing still go through
                // openWindow, which closes the window.
                if (!isChecked && flag) {
                    flag = false;
                    if (VipUtils.getVipState() != 1 || !MyWindowManager.isWindowShowing()) {
                        return;
                    }
                }
                PermissionsUtil.requestPermission(MainActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        openWindow();
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        Toast.makeText(MainActivity.this, getString(R.string.permission_android), Toast.LENGTH_LONG).show();
                    }
                }, new String[]{
                        "android.permission.RECORD_AUDIO",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                }, false, null);
            }
        });


    }


    /**
     * Passes through gates in order: overlay permission on M and later, then a first-use check,
     * then VIP state. Each refusal sets flag before unchecking the switch, so the listener
     * swallows that change, and then leaves. Only when every gate passes does the switch state
     * pick open or close.
     */
    private void openWindow() {
        // Taken before any gate can change the switch, so the later open-or-close choice compares
        // against the window state on entry.
        boolean showing = MyWindowManager.isWindowShowing();
        if (VersionUtils.isM()) {
            boolean canDraw = Settings.canDrawOverlays(MainActivity.this);
            if (!canDraw) {
                flag = true;
                switch_compat.setChecked(false);
                // With overlay drawing not allowed, the dialog offers the system settings page,
                // and onActivityResult continues from there.
                showTips();
                return;
            }
        }

        final SharedPreferences sp = getSharedPreferences("configure",
                MODE_PRIVATE);
        // The first call writes firstTouch false whatever the VIP state, so later non-VIP calls go
        // to VipActivity instead of FloatWindowChatActivity.
        boolean firstTouch = sp.getBoolean("firstTouch", true);
        if (firstTouch) {
            sp.edit().putBoolean("firstTouch", false).commit();
            //第一次打开 打开引导页 查看有没有vip
            if (VipUtils.getVipState() != 1) {
                flag = true;
                switch_compat.setChecked(false);
                startActivity(new Intent(this, FloatWindowChatActivity.class));
                return;
            }
        } else {
            if (VipUtils.getVipState() != 1) {
                flag = true;
                switch_compat.setChecked(false);
                startActivity(new Intent(this, VipActivity.class));
                return;
            }
        }

        // Opening or closing happens only on a mismatch, so repeated calls do not start the
        // service twice or remove an absent window.
        if (switch_compat.isChecked()) {
            if (!showing) {
                openTouchView();
            }
        } else {
            if (showing) {
                closeTouchView();
            }
        }

    }

    /**
     * Removes the floating views first, then stops the service that hosts them.
     */
    public void closeTouchView() {
        MyWindowManager.removeAll(this);
        Intent intent = new Intent(this, FloatWindowService.class);
        stopService(intent);
    }


    /**
     * The service start is posted to MyApplication.handler instead of being called inline, so it
     * runs on a later pass of that handler's queue.
     */
    private void openTouchView() {
        MyApplication.handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, FloatWindowService.class);
                startService(intent);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must pick the cancel button
     * or the settings button.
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
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Opens the system overlay-permission screen for this package; request code 100 is the one
     * onActivityResult checks for.
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 100);
    }


    /**
     * The file-change screen needs all three permissions, while the file list asks only for read
     * storage; the help, chat and feedback screens open without a request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_btn:
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_help://操作指南
                startActivity(new Intent(MainActivity.this, OperationTutorialsActivity.class));

                break;
            case R.id.icon_file_change:
                PermissionsUtil.requestPermission(MainActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        Intent chooseIntent = new Intent(MainActivity.this, ChooseAudioActivity.class);
                        startActivity(chooseIntent);

                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        Toast.makeText(MainActivity.this, getString(R.string.permission_noread), Toast.LENGTH_LONG).show();
                    }
                }, new String[]{"android.permission.RECORD_AUDIO",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                }, false, null);


                break;
            case R.id.icon_play_change:
                startActivity(new Intent(MainActivity.this, FloatWindowChatActivity.class));
                break;

            case R.id.icon_my_file:
                PermissionsUtil.requestPermission(MainActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        startActivity(new Intent(MainActivity.this, MineDocumentActivity.class));
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        Toast.makeText(MainActivity.this, getString(R.string.permission_noread), Toast.LENGTH_LONG).show();
                    }
                }, new String[]{
                        "android.permission.READ_EXTERNAL_STORAGE"
                }, false, null);
                break;
            case R.id.icon_feedback:
                startActivity(new Intent(MainActivity.this, FeedbackCommonActivity.class));
                break;

        }
    }

    /**
     * Resyncs the switch with the real window state on return; flag is not set here, so a change
     * of state fires the switch listener like a user toggle would.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyWindowManager.isWindowShowing()) {
            switch_compat.setChecked(true);
        } else {
            switch_compat.setChecked(false);
        }
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // The container is looked up once and then kept in the field below.
        if (bannerViewContainer == null)
            bannerViewContainer = findViewById(R.id.banner_view_container);
        return bannerViewContainer;
    }

    private LinearLayout bannerViewContainer;


    /**
     * Handles the return from the overlay settings screen. With drawing now allowed, a non-VIP
     * user is sent to FloatWindowChatActivity and the first-use mark is consumed, while a VIP user
     * gets the service started directly, without going through the switch.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (Settings.canDrawOverlays(this)) {
                if (VipUtils.getVipState() != 1) {
                    final SharedPreferences sp = getSharedPreferences("configure",
                            MODE_PRIVATE);
                    boolean firstTouch = sp.getBoolean("firstTouch", true);
                    if (firstTouch) {
                        sp.edit().putBoolean("firstTouch", false).commit();
                    }
                    startActivity(new Intent(this, FloatWindowChatActivity.class));
                } else
                    openTouchView();
            } else {
                // If drawing is still not allowed, the result is only logged and the switch is
                // left to onResume.
                Log.i("TAG", "false");
            }
        }
    }

    /**
     * Only main_hold_touch is handled; press down starts recording and release or cancel stops it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.main_hold_touch:
                switch (event.getAction()) {
                    // Press down: blur a snapshot of the main layout as the backdrop, hide the
                    // layout, then start a new file and start recording. The permission check here
                    // is the release path's, so a press it refuses records nothing.
                    case MotionEvent.ACTION_DOWN:{
                        if(PermissionsUtil.hasPermission(this,
                                "android.permission.RECORD_AUDIO",
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")){

                            hasMic = true;
                            StatService.onEventStart(this, "1BDCBC_BKALmepc", "录音_按住录音");
                            hold_record.setVisibility(View.GONE);
                            hold_text.setVisibility(View.GONE);
                            hold_wave.setVisibility(View.VISIBLE);
                            main_recording_rl.setVisibility(View.VISIBLE);
                            // The drawing cache snapshot is taken while the layout is still
                            // visible, just before it is hidden.
                            main_relativelayout.setDrawingCacheEnabled(true);
                            main_relativelayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                            bitmap = main_relativelayout.getDrawingCache();

                            Bitmap newImg = BlurUtil.doBlur(bitmap, 20, 10);
                            main_fuzzy_back.setBackground(new BitmapDrawable(getResources(), newImg));
                            main_relativelayout.setVisibility(View.INVISIBLE);
                            // A new file and recorder are set up just before recording, so every
                            // press writes its own file.
                            setAudioPath();
                            startRecording();

                        }
                        break;
                    }
                    // A cancelled gesture is treated like a release, so recording stops even if
                    // the finger slides off or the system takes the touch.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (PermissionsUtil.hasPermission(this,
                                "android.permission.RECORD_AUDIO",
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            // stopRecording copies the tick count into secondInt before the length
                            // check below reads it.
                            stopRecording();
                            StatService.onEventEnd(this, "1BDCBC_BKALmepc", "录音_按住录音");

                            // Frees the cached bitmap taken on press down and puts the normal
                            // layout back.
                            main_relativelayout.destroyDrawingCache();
                            hold_record.setVisibility(View.VISIBLE);
                            hold_text.setVisibility(View.VISIBLE);
                            hold_wave.setVisibility(View.GONE);
                            main_relativelayout.setVisibility(View.VISIBLE);
                            main_recording_rl.setVisibility(View.GONE);

                            // secondInt counts whole timer ticks. The timer's first tick fires
                            // immediately, so it counts from 1: a press of about one second or
                            // less gives a value of 1 or less, which counts as too short. That
                            // recording is not handed on, and its file is deleted.
                            if (secondInt <= 1) {
                                Utils.deleteFileAtPath(recordFilePath);
                                Toast.makeText(this, R.string.recording_too_short, Toast.LENGTH_LONG).show();
                                return true;
                            }
                            // A long-enough recording is handed on with its path and tick count;
                            // for example, a 2.5-second hold gives ticks at 0, 1 and 2 seconds, so
                            // secondInt is 3.
                            Intent intent = new Intent(MainActivity.this, ChangeVoiceActivity.class);
                            intent.putExtra("recordFilePath", recordFilePath);
                            intent.putExtra("audioTimeLength", secondInt);
                            startActivity(intent);
                        }else{
                            // Without the permissions nothing was recorded, so the release only
                            // asks for them so that a later press can work.
                            PermissionsUtil.requestPermission(this, new PermissionListener() {
                                @Override
                                public void permissionGranted(@NonNull String[] permissions) {
                                    hasMic = true;
                                }

                                @Override
                                public void permissionDenied(@NonNull String[] permission) {
                                    hasMic = false;
                                    Toast.makeText(MainActivity.this, getString(R.string.permission_mic), Toast.LENGTH_LONG).show();
                                }
                            }, new String[]{"android.permission.RECORD_AUDIO",
                                    "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"

                            }, false, null);
                        }

                    }
                }
        }

        // Returning true consumes every event, which the button needs in order to receive the
        // ACTION_UP that stops recording.
        return true;
    }

    /**
     * Any previous timer is stopped first so only one ticks at a time; the first tick is at 0 ms
     * and then every 1000 ms.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled and startTimer always
     * builds a new one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's thread and moves the work to the UI thread, so the counter and the text
     * view are touched only there.
     */
    private void updateTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    recorderSecondsElapsed++;
                    timer_text.setText(Utils.formatSeconds(recorderSecondsElapsed));
                }
            }
        });
    }

    /**
     * startTimer runs before isRecording is set, which is harmless: the first tick is queued to
     * the UI thread and runs only after this method returns, by which time isRecording is true.
     */
    private void startRecording() {
        // 开始计时
        startTimer();
        isRecording = true;
        // The timer runs even when hasMic is false, so the count can grow while no audio is being
        // captured.
        if (hasMic) {
            Log.i("----->", "start recording");
            mediaRecorder.startRecording();
        }
    }

    /**
     * Clears isRecording so ticks stop counting, but the timer keeps running and is not cancelled
     * here.
     */
    private void pauseRecording() {
        isRecording = false;
        if (hasMic) {
            Log.i("----->", "stop recording");
            mediaRecorder.pauseRecording();
        }
    }

    /**
     * The count has to be copied before it is reset; reversing the two lines would always give a
     * length of 0.
     */
    private void stopRecording() {
        secondInt = recorderSecondsElapsed;
        recorderSecondsElapsed = 0;
        if (hasMic) {
            mediaRecorder.stopRecording();
        }
        // A tick already queued for the UI thread runs after this method, finds isRecording false
        // and adds nothing, so secondInt keeps the copied value.
        stopTimer();
        isRecording = false;
    }

    /**
     * super is not called, so Back does not finish the activity directly; the exit helper takes
     * over.
     */
    @Override
    public void onBackPressed() {
        SplashExitHelper.showExitAd(this, 1);
    }

}
