/*
 * Builds the overlay view shown while recording: it inflates its layout into itself, makes itself
 * a square one third of the screen width, and starts the frame animation on the recording icon.
 * The size is stored in static fields that MyWindowManager reads for the window's layout
 * parameters, so those fields hold this size only once a view has been built.
 */
package com.tallavel.voicechanger.window;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tallavel.voicechanger.R;
import com.tallavel.voicechanger.window.utils.ScreenUtils;

/**
 * 录音时显示的悬浮窗
 */
public class FloatWindowRecordShow extends RelativeLayout {

    /** 记录悬浮窗的宽度 */
    public static int viewWidth;

    /** 记录悬浮窗的高度 */
    public static int viewHeight;

    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 悬浮窗的布局
     */
    private RelativeLayout view;

    /**
     * 悬浮窗的构造函数
     *
     * @param context
     */
    public FloatWindowRecordShow(Context context) {
        super(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_record_show, this);
        // 获取屏幕宽度,悬浮窗宽高为屏幕宽度的三分之一
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Integer division, so a 1080-pixel-wide screen gives a 360 by 360 window.
        viewWidth = screenWidth/3;
        viewHeight = screenWidth/3;
        view = findViewById(R.id.small_window_layout);
        ImageView iv_recording=findViewById(R.id.iv_recording);
        iv_recording.setImageResource(R.drawable.anim_recording);
        // The cast requires anim_recording to be an animation drawable, and start() runs it as
        // soon as the view is built.
        AnimationDrawable animationDrawable= (AnimationDrawable) iv_recording.getDrawable();
        animationDrawable.start();

    }

}
