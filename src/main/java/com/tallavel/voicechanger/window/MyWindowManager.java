/*
 * Keeps the app's floating overlay windows in static fields and adds or removes them through one
 * cached WindowManager. Within these methods a view field is set when its view is added and
 * cleared when it is removed. Create calls therefore do nothing if the view already exists, and
 * remove calls do nothing if it doesn't. Layout parameters are built on first creation and reused
 * afterwards, so later creations keep whatever values those objects hold. The record menu copies
 * its position from the small window's parameters, so createSmallWindow must run before
 * createRecordMenu or refreshRecordMenu.
 */
package com.tallavel.voicechanger.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.tallavel.voicechanger.window.utils.VersionUtils;

/**
 * 悬浮窗的控制类
 *
 */
public class MyWindowManager {

    /**
     * 小悬浮窗视图的实例
     */
    public static FloatWindowSmallView smallWindow;
    /**
     * Created on the first createSmallWindow call and kept after removal; it is also the source of
     * the record menu's position.
     */
    private static LayoutParams smallWindowParams;

    /**
     * 悬浮窗服务
     */
    public static FloatWindowService service;
    public static FloatWindowVoiceFliesView filesView;
    private static LayoutParams voiceFilesParams;

    public static FloatWindowRecordMenu recordMenu;
    /**
     * Public, unlike the other parameter objects; createSmallWindow reads its x and y to line the
     * small window up with the record menu.
     */
    public static LayoutParams recordMenuParams;

    public static FloatWindowRecordShow showMenu;
    private static LayoutParams showMenuParams;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    public static WindowManager mWindowManager;

    /**
     * True while any of the four overlay views is set.
     */
    public static boolean isWindowShowing() {
        return smallWindow != null || recordMenu != null || showMenu != null||filesView!=null;
    }

    public static boolean isRecordMenuShowing() {
        return recordMenu != null;
    }

    public static boolean isRecordShowing() {
        return showMenu != null;
    }

    /**
     * 将小悬浮窗从屏幕上移除。
     *
     */
    public static void removeSmallWindow(Context context) {
        // The null check makes a second call harmless, and the field is cleared after removal so
        // createSmallWindow will build a new view.
        if (smallWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }

    public static void removeVoiceFilesView(Context context) {
        if (filesView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(filesView);
            filesView = null;
        }
    }

    /**
     * 将录音菜单悬浮窗从屏幕上移除。
     *
     */
    public static void removeRecordMenu(Context context) {
        if (recordMenu != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(recordMenu);
            recordMenu = null;
        }
    }

    public static void removeRecordShowMenu(Context context){
        if (showMenu != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(showMenu);
            showMenu = null;
        }
    }

    /**
     * 将所有的窗口移除
     *
     */
    public static void removeAll(Context context) {
        // Removes each view that is set, one by one, and clears its field so the create methods
        // can rebuild it later; absent views are skipped.
        WindowManager windowManager =getWindowManager(context);
        if (smallWindow != null){
            windowManager.removeView(smallWindow);
            smallWindow=null;
        }
        if (showMenu != null){
            windowManager.removeView(showMenu);
            showMenu=null;
        }
        if (recordMenu != null){
            windowManager.removeView(recordMenu);
            recordMenu=null;
        }
        if (filesView != null){
            windowManager.removeView(filesView);
            filesView=null;
        }
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     */
    private static WindowManager getWindowManager(Context context) {
        // Fetched once from whichever context comes first and reused for every later call.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * 创建一个小悬浮窗。初始位置为屏幕左侧的中部
     *
     * @param context
     */
    public static void createSmallWindow(Context context,FloatWindowService mservice) {
        // Stored even when the small window already exists and nothing else happens.
        service = mservice;
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Does nothing while a small window is set; the parameters are built only once, after the
        // view is constructed, and take FloatWindowSmallView's static size.
        if (smallWindow == null) {
            smallWindow = new FloatWindowSmallView(context);
            if (smallWindowParams == null) {
                smallWindowParams = new LayoutParams();
                // Overlay type is TYPE_APPLICATION_OVERLAY when VersionUtils.isO() is true,
                // otherwise TYPE_SYSTEM_ALERT; the same choice repeats in every create method.
                if (VersionUtils.isO()) {
                    smallWindowParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    smallWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
                }
                smallWindowParams.format = PixelFormat.RGBA_8888;
                // The overlay never takes key focus, and touches outside its bounds go to the
                // windows behind it.
                smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner;
                // here the window starts at the left edge, half way down.
                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallWindowParams.width = FloatWindowSmallView.viewWidth;
                smallWindowParams.height = FloatWindowSmallView.viewHeight;
                smallWindowParams.x = 0;
                smallWindowParams.y = screenHeight/2;
            }
            // When the record menu is up, the small window takes its y and snaps to an edge: a
            // non-zero menu x puts it flush right (screen 1080 and width 200 give x = 880), and a
            // zero menu x keeps it at 0.
            if (isRecordMenuShowing()){
                smallWindowParams.y=recordMenuParams.y;
                if (recordMenuParams.x!=0){
                    smallWindowParams.x = screenWidth - smallWindowParams.width;
                }else {
                    smallWindowParams.x =recordMenuParams.x;
                }
            }
            smallWindow.setParams(smallWindowParams);
            windowManager.addView(smallWindow, smallWindowParams);
        }
    }

    public static void createRecordMenu(Context context) {
        WindowManager windowManager = getWindowManager(context);

        // Does nothing while a record menu is set; its size comes from FloatWindowRecordMenu's
        // static fields, on first creation only.
        if (recordMenu == null) {
            recordMenu = new FloatWindowRecordMenu(context);
            if (recordMenuParams == null) {
                recordMenuParams = new LayoutParams();
                if (VersionUtils.isO()) {
                    recordMenuParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                }else {
                    recordMenuParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
                }
                recordMenuParams.format = PixelFormat.RGBA_8888;
                recordMenuParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                recordMenuParams.gravity = Gravity.LEFT | Gravity.TOP;
                recordMenuParams.width = FloatWindowRecordMenu.viewWidth;
                recordMenuParams.height = FloatWindowRecordMenu.viewHeight;
            }
            // Position is copied from the small window on each creation, so smallWindowParams must
            // already exist or this throws NullPointerException.
            recordMenuParams.x = smallWindowParams.x;
            recordMenuParams.y = smallWindowParams.y;
            recordMenu.setParams(recordMenuParams);
            windowManager.addView(recordMenu, recordMenuParams);
        }
    }

    public static void refreshRecordMenu(Context context){
        WindowManager windowManager = getWindowManager(context);

        // Re-reads the menu width and realigns x with the small window, leaving height and y as
        // they were. It needs a record menu that is currently added, because updateViewLayout
        // works on an attached view.
        recordMenuParams.width =FloatWindowRecordMenu.viewWidth;
        recordMenuParams.x = smallWindowParams.x;
        windowManager.updateViewLayout(recordMenu,recordMenuParams);
    }

    public static void createRecordShow(Context context){
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (showMenu == null) {
            showMenu = new FloatWindowRecordShow(context);
            if (showMenuParams == null) {
                showMenuParams = new LayoutParams();
                if (VersionUtils.isO()) {
                    showMenuParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    showMenuParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
                }
                showMenuParams.format = PixelFormat.RGBA_8888;
                showMenuParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                showMenuParams.gravity = Gravity.LEFT | Gravity.TOP;
                showMenuParams.width = FloatWindowRecordShow.viewWidth;
                showMenuParams.height = FloatWindowRecordShow.viewHeight;
                // Centred on first creation: a 1080 by 1920 screen with a 360 square gives x = 360
                // and y = 780, and those values are kept for later creations.
                showMenuParams.x = (screenWidth - showMenuParams.width)/2;
                showMenuParams.y = (screenHeight - showMenuParams.height)/2;
            }
            windowManager.addView(showMenu, showMenuParams);
        }
    }

    public static void createVoiceFilesView(Context context) {
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (filesView == null) {
            filesView = new FloatWindowVoiceFliesView(context);
            if (voiceFilesParams == null) {
                voiceFilesParams = new LayoutParams();
                if (VersionUtils.isO()) {
                    voiceFilesParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                }else {
                    voiceFilesParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
                }
                voiceFilesParams.format = PixelFormat.RGBA_8888;
                voiceFilesParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                voiceFilesParams.gravity = Gravity.LEFT | Gravity.TOP;
                voiceFilesParams.width = FloatWindowVoiceFliesView.viewWidth;
                voiceFilesParams.height = FloatWindowVoiceFliesView.viewHeight;
                // Centred the same way, using FloatWindowVoiceFliesView's static size read after
                // the view is built.
                voiceFilesParams.x = (screenWidth - voiceFilesParams.width)/2;
                voiceFilesParams.y = (screenHeight - voiceFilesParams.height)/2;
            }
            // The view gets the same parameter object that is added to the window manager.
            filesView.setParams(voiceFilesParams);
            windowManager.addView(filesView, voiceFilesParams);
        }

    }

}
