/*
 * Toggles recording with the record button, using isRecording to choose between startRecording and
 * stopRecording. The voices button opens the saved-voices window, and close swaps the menu back
 * for the small window. A recording goes to a timestamped .wav under ChangeVoice on external
 * storage. Stopping computes the length in whole seconds and opens ChangeVoiceActivity with the
 * path and length as extras. The static width and height are overwritten on each construction and
 * are public for other classes to read.
 */
package com.tallavel.voicechanger.window;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.github.quadeno.pauseresumeaudiorecorder.PauseResumeAudioRecorder;
import com.tallavel.voicechanger.ChangeVoiceActivity;
import com.tallavel.voicechanger.CustomRecordBtn;
import com.tallavel.voicechanger.R;
import com.tallavel.voicechanger.Utils;
import com.tallavel.voicechanger.window.utils.ScreenUtils;

import java.io.File;

/**
 * 录音菜单悬浮窗:录音、语音列表、收起
 */
public class FloatWindowRecordMenu extends RelativeLayout implements View.OnClickListener {

    /** 记录菜单的宽度 */
    public static int viewWidth;

    /** 记录菜单的高度 */
    public static int viewHeight;

    /**
     * 菜单的参数
     */
    private WindowManager.LayoutParams mParams;

    private CustomRecordBtn recordBtn;

    private PauseResumeAudioRecorder mediaRecorder;
    /**
     * Set in startRecording and sent to the change-voice screen on stop.
     */
    private String recordFilePath;
    /**
     * 是否正在录音
     */
    private boolean isRecording;
    /**
     * 开始录音的时间
     */
    private long startTime;

    public FloatWindowRecordMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_record_menu, this);
        // 菜单宽为屏幕宽度的二分之一,高为六分之一
        int screenWidth = ScreenUtils.getScreenWidth(context);
        viewWidth = screenWidth / 2;
        // For example, a 1080-pixel-wide screen gives a 540 by 180 menu.
        viewHeight = screenWidth / 6;
        recordBtn = findViewById(R.id.float_menu_record);
        Button voicesBtn = findViewById(R.id.float_menu_voices);
        Button closeBtn = findViewById(R.id.float_menu_close);
        recordBtn.setOnClickListener(this);
        voicesBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.float_menu_record:
                // isRecording alone decides the action, so it and the button text are switched
                // together in both methods.
                if (!isRecording) {
                    startRecording();
                } else {
                    stopRecording();
                }
                break;
            case R.id.float_menu_voices:
                // 打开语音列表
                MyWindowManager.createVoiceFilesView(getContext());
                break;
            case R.id.float_menu_close:
                // 先在菜单的位置放回小悬浮窗,再移除菜单
                MyWindowManager.createSmallWindow(getContext(), MyWindowManager.service);
                MyWindowManager.removeRecordMenu(getContext());
                break;
        }
    }

    private void startRecording() {
        // mkdirs creates the folder with any missing parents before the recorder is given a file
        // inside it.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ChangeVoice");
        if (!file.exists()) {
            file.mkdirs();
        }
        // A new recorder for each recording, so stopRecording works on the one started here.
        mediaRecorder = new PauseResumeAudioRecorder();
        // The file name is the start time to the second, so two recordings started in the same
        // second get the same path.
        recordFilePath = Environment.getExternalStorageDirectory() + "/ChangeVoice/" + Utils.getCurDate("yyyyMMddHHmmss") + ".wav";
        mediaRecorder.setAudioFile(recordFilePath);
        mediaRecorder.startRecording();
        // elapsedRealtime is taken after startRecording returns and does not change with the wall
        // clock; stopRecording subtracts it.
        startTime = SystemClock.elapsedRealtime();
        isRecording = true;
        recordBtn.setText(R.string.float_stop);
        // 显示录音中的悬浮窗
        MyWindowManager.createRecordShow(getContext());
    }

    private void stopRecording() {
        mediaRecorder.stopRecording();
        // 录音时长,整秒
        int audioTimeLength = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        isRecording = false;
        recordBtn.setText(R.string.float_record);
        MyWindowManager.removeRecordShowMenu(getContext());
        // 打开变声页面
        Intent intent = new Intent(getContext(), ChangeVoiceActivity.class);
        // The view's context need not be an activity, and starting an activity from a non-activity
        // context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra keys must match the ones the change-voice screen reads.
        intent.putExtra("recordFilePath", recordFilePath);
        intent.putExtra("audioTimeLength", audioTimeLength);
        getContext().startActivity(intent);
    }

    /**
     * 将菜单的参数传入
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
