/*
 * Records audio to a timestamped WAV file under ChangeVoice on external storage, with buttons to
 * start, pause, resume, discard and save. The pause/continue button works as a small state machine
 * on isRecording and hasStarted, and chooses start, pause or resume. A Timer ticking once a second
 * counts recorded seconds into recorderSecondsElapsed and the timer text. Stopping copies that
 * count into secondInt, and save checks it before handing the file path and length to
 * ChangeVoiceActivity. setAudioPath must run before each start, because it picks the file the
 * recorder writes to.
 */
package com.tallavel.voicechanger;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.github.quadeno.pauseresumeaudiorecorder.PauseResumeAudioRecorder;
import com.lafonapps.common.ad.adapter.splashad.SplashExitHelper;
import com.lafonapps.common.base.BaseActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RecordAudioActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout refresh_layout;
    private LinearLayout pause_layout;
    private LinearLayout save_layout;
    /**
     * True only between a start or resume and the next pause, stop or onPause; timer ticks count
     * only while it is set.
     */
    private Boolean isRecording = false;
    /**
     * While not recording, true sends the next press to resume and false sends it to start. Start
     * sets it and stop clears it.
     */
    private Boolean hasStarted = false;
    TextView timer_text;
    Timer timer;
    /**
     * Seconds counted by timer ticks for the current recording; both start and stop reset it to
     * zero.
     */
    private int recorderSecondsElapsed;
    /**
     * Length kept from the last stop, which save reads.
     */
    private int secondInt;
    /**
     * Path of the file the recorder currently writes; refresh deletes it and save passes it on.
     */
    String recordFilePath;
    private LinearLayout bannerViewContainer;
    private PauseResumeAudioRecorder mediaRecorder;
    private ImageView icon_pause_contine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_record_audio);
        mediaRecorder = new PauseResumeAudioRecorder();
        setAudioPath();
        bindViews();
    }

    private void bindViews(){
        refresh_layout = findViewById(R.id.record_refresh);
        pause_layout = findViewById(R.id.record_pause_or_continue);
        save_layout = findViewById(R.id.record_save);
        refresh_layout.setOnClickListener(this);
        pause_layout.setOnClickListener(this);
        save_layout.setOnClickListener(this);
        timer_text = findViewById(R.id.timer_text);
        icon_pause_contine = findViewById(R.id.icon_pause_continue);
        ImageView toolbar_Back = findViewById(R.id.toolbar_back);
        toolbar_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startTimer(){
        // Cancelling any earlier timer first leaves at most one timer running, so the count cannot
        // advance twice a second.
        stopTimer();
        timer = new Timer();
        // The zero delay fires a tick at once, so a start or resume adds one second right away;
        // each later tick follows 1000 ms apart.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Ticks arrive on the Timer's own thread, so updateTimer posts the work to the UI
                // thread before it touches the count or the text view.
                updateTimer();
            }
        },0,1000);
    }

    private void stopTimer(){
        if (timer!=null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void updateTimer(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read when the posted work runs. startRecording sets the flag just after
                // scheduling the timer, and posted work runs only after the click handler returns,
                // so the first tick is counted.
                if (isRecording){
                    recorderSecondsElapsed++;
                    timer_text.setText(Utils.formatSeconds(recorderSecondsElapsed));
                }
            }
        });
    }

    private void stopRecording(){
        // The count is copied before it is cleared, because save reads secondInt after this call.
        secondInt = recorderSecondsElapsed;
        recorderSecondsElapsed = 0;
        mediaRecorder.stopRecording();
        stopTimer();
        isRecording = false;
        // Clearing hasStarted makes the next press start a new file instead of resuming.
        hasStarted = false;
    }

    private void startRecording(){
        // Each recording gets its own file, so an earlier one already handed on is kept.
        setAudioPath();
        // The count may still hold a recording stopped by onPause.
        recorderSecondsElapsed = 0;
        startTimer();
        isRecording = true;
        mediaRecorder.startRecording();
    }

    /**
     * Resumes into the same file, since the path is not rebuilt here, and the count carries on
     * from where pause left it.
     */
    private void resumeRecording(){
        startTimer();
        isRecording = true;
        mediaRecorder.resumeRecording();
    }

    /**
     * The flag is cleared before the timer stops, so a tick already posted to the UI thread is
     * ignored.
     */
    private void pauseRecording(){
        isRecording = false;
        mediaRecorder.pauseRecording();
        stopTimer();
    }

    /**
     * 设置音频路径
     */
    private void setAudioPath(){
        //录音文件保存的路径
        File file = new File(Environment.getExternalStorageDirectory().getPath()+"/"+"ChangeVoice");
        if(!file.exists()){//如果目录不存在，创建
            file.mkdirs();
        }
        // The name is built in onCreate and again at each start, so every recording writes its own
        // file. The date pattern keeps colons, which some storage forbids, out of the name.
        recordFilePath = Environment.getExternalStorageDirectory()+"/ChangeVoice/"
                +Utils.getCurDate("yyyyMMddHHmmss")+".wav";
        // The recorder takes the path now, so the next startRecording writes to the name just
        // built.
        mediaRecorder.setAudioFile(recordFilePath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.record_refresh:
                stopRecording();
                // stopRecording has just reset the count, so this shows the formatted zero before
                // the recorded file is deleted.
                timer_text.setText(Utils.formatSeconds(recorderSecondsElapsed));
                Utils.deleteFileAtPath(recordFilePath);
                icon_pause_contine.setImageResource(R.mipmap.ic_record_play);
                break;
            case R.id.record_pause_or_continue:
                // Without the permission, a request is made and the same toggle runs only once it
                // is granted; on denial a toast is shown and nothing else changes.
                if (!PermissionsUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO)){
                    PermissionsUtil.requestPermission(this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            if (isRecording){
                                pauseRecording();
                                icon_pause_contine.setImageResource(R.mipmap.ic_record_play);
                            }else{
                                if (hasStarted){
                                    resumeRecording();
                                    icon_pause_contine.setImageResource(R.mipmap.ic_record_pause);
                                }else{
                                    startRecording();
                                    icon_pause_contine.setImageResource(R.mipmap.ic_record_pause);
                                    hasStarted = true;
                                }
                            }
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {
                            Toast.makeText(RecordAudioActivity.this,"无录音权限，无法录制",Toast.LENGTH_LONG).show();
                        }
                    }, Manifest.permission.RECORD_AUDIO);
                }else{
                    // A running recording pauses. Otherwise it resumes if hasStarted is set, or a
                    // new recording starts and hasStarted is set. The icon shows play while not
                    // recording and pause while recording.
                    if (isRecording){
                        pauseRecording();
                        icon_pause_contine.setImageResource(R.mipmap.ic_record_play);
                    }else{
                        if (hasStarted){
                            resumeRecording();
                            icon_pause_contine.setImageResource(R.mipmap.ic_record_pause);
                        }else{
                            startRecording();
                            icon_pause_contine.setImageResource(R.mipmap.ic_record_pause);
                            hasStarted = true;
                        }
                    }
                }

                break;
            case R.id.record_save:
                icon_pause_contine.setImageResource(R.mipmap.ic_record_play);
                stopRecording();
                timer_text.setText(Utils.formatSeconds(recorderSecondsElapsed));
                // A secondInt of 1 means only the immediate first tick was counted. A save at
                // about 0.5 s is therefore rejected, while at 1.2 s the count is 2 and the file is
                // passed on.
                if (secondInt<=1){
                    Toast.makeText(this,R.string.recording_too_short,Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(this,ChangeVoiceActivity.class);
                    intent.putExtra("recordFilePath",recordFilePath);
                    intent.putExtra("audioTimeLength",secondInt);
                    startActivity(intent);
                    secondInt=0;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is stopped here only in the recording or resumed state; the timer is
        // cancelled in every case.
        if (mediaRecorder.getCurrentState()== PauseResumeAudioRecorder.STATE_RECORDING||mediaRecorder.getCurrentState()==PauseResumeAudioRecorder.STATE_RESUMED){
            mediaRecorder.stopRecording();
        }
        stopTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the recorder is stopped here, so the next press starts a new recording. The timer
        // keeps running until then or onDestroy, but its ticks are ignored while isRecording is
        // false.
        if (isRecording){
            mediaRecorder.stopRecording();
            isRecording = false;
            hasStarted = false;
            icon_pause_contine.setImageResource(R.mipmap.ic_record_play);
        }
    }

    @Override
    public LinearLayout getBannerViewContainer(){
        // Looked up once and then cached in the field.
        if (bannerViewContainer == null){
            bannerViewContainer = findViewById(R.id.banner_view_container_record_audio);
        }
        return bannerViewContainer;
    }

    @Override
    public void onBackPressed() {
        // Back presses go to SplashExitHelper with the argument 1 instead of the default finish.
        SplashExitHelper.handleBackPressed(this,1);
    }
}
