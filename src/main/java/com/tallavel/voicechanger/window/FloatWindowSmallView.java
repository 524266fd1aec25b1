/*
 * Lets the user drag the small window and open the record menu from it. A down event records the
 * finger and window positions, and each move shifts the window by the finger's travel through
 * WindowManager. An up with travel under the touch slop on both axes counts as a click, which
 * creates the record menu and then removes this window. setParams must be called before the first
 * touch, since every down and move reads mParams.
 */
package com.tallavel.voicechanger.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tallavel.voicechanger.R;
import com.tallavel.voicechanger.window.utils.ScreenUtils;

/**
 * 小悬浮窗,可拖动,点击打开录音菜单
 */
public class FloatWindowSmallView extends RelativeLayout {

    /** 记录小悬浮窗的宽度 */
    public static int viewWidth;

    /** 记录小悬浮窗的高度 */
    public static int viewHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 手指按下时在屏幕上的坐标
     */
    private float xDownInScreen, yDownInScreen;

    /**
     * 手指按下时悬浮窗的位置
     */
    private int xDownParams, yDownParams;

    /**
     * 移动小于这个距离视为点击
     */
    private int touchSlop;

    public FloatWindowSmallView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        // 悬浮窗宽高为屏幕宽度的六分之一
        int screenWidth = ScreenUtils.getScreenWidth(context);
        viewWidth = screenWidth / 6;
        // Both sides come from the width, so the window is square; a 1080-pixel-wide screen gives
        // 180 by 180.
        viewHeight = screenWidth / 6;
        // The device's scaled slop, so the click threshold matches the system's own drag
        // detection.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时手指和悬浮窗的位置
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xDownParams = mParams.x;
                yDownParams = mParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动时跟着移动悬浮窗
                mParams.x = xDownParams + (int) (event.getRawX() - xDownInScreen);
                mParams.y = yDownParams + (int) (event.getRawY() - yDownInScreen);
                windowManager.updateViewLayout(this, mParams);
                break;
            case MotionEvent.ACTION_UP:
                // 手指几乎没有移动,视为点击
                if (Math.abs(event.getRawX() - xDownInScreen) < touchSlop
                        && Math.abs(event.getRawY() - yDownInScreen) < touchSlop) {
                    performClick();
                }
                break;
        }
        // Every event is consumed, the down included, so the move and up events that follow keep
        // coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // 打开录音菜单,菜单要读取小悬浮窗的位置,所以先创建菜单再移除小悬浮窗
        MyWindowManager.createRecordMenu(getContext());
        MyWindowManager.removeSmallWindow(getContext());
        return true;
    }

    /**
     * 将小悬浮窗的参数传入,用于更新小悬浮窗的位置
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
