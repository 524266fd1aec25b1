/*
 * Robolectric tests for the floating window. The switches on the main and floating-window screens
 * gate FloatWindowService on overlay permission and membership. The service then puts up windows
 * through MyWindowManager. MyWindowManager keeps those views and their layout params in static
 * fields, which setUp clears by reflection. The tests read those fields to reach the small window,
 * the record menu, showMenu and the files view. Presence is checked against the views
 * Robolectric's window manager holds, and position against each view's WindowManager.LayoutParams.
 */
package com.tallavel.voicechanger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.tallavel.voicechanger.window.FloatWindowService;
import com.tallavel.voicechanger.window.FloatWindowSmallView;
import com.tallavel.voicechanger.window.MyWindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import greendao.gen.DaoMaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private Application app;
    private WindowManager wm;

    @Before
    public void setUp() throws Exception {
        // MyWindowManager keeps windows and their params in statics: start each test from none.
        for (Field f : MyWindowManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                // The static fields may be private, hence setAccessible.
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        app = RuntimeEnvironment.getApplication();
        wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Overlay permission is on by default; the main-switch test turns it off first.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    private static void touch(View v, int action, float x, float y) {
        // The event has time 0 and position (x, y) in view coordinates; the drag test relies only
        // on the difference between points.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static LayoutParams params(View v) {
        return (LayoutParams) v.getLayoutParams();
    }

    private ServiceController<FloatWindowService> startWindow() {
        // Creates the service and delivers one start command with flags 0 and start id 1, which
        // puts up the small window.
        return Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
    }

    private static void assertStarted(Class<?> cls, Activity a) {
        assertEquals(cls.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // Main screen switch: overlay permission, then guide page once, then VIP screen; members get the service.
    @Test
    public void mainSwitchOpensWindowOnlyForMembersWithOverlayPermission() {
        // Without overlay permission the switch shows a dialog, stays off and starts nothing.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat sw = a.findViewById(R.id.switch_compat);
        sw.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sw.isChecked());
        assertNull(shadowOf(a).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        // With permission, the first tap opens the guide screen and the next one the VIP screen,
        // and the switch stays off both times.
        sw.performClick();
        assertStarted(FloatWindowChatActivity.class, a);
        assertFalse(sw.isChecked());
        sw.performClick();
        assertStarted(VipActivity.class, a);
        assertFalse(sw.isChecked());

        VipUtils.setUserVip(2);
        sw.performClick();
        // Idling runs any work the switch posted before the service start is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sw.isChecked());
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());

        // Starts the service for real, so switching off has a window to remove.
        startWindow();
        View small = MyWindowManager.smallWindow;
        sw.performClick();
        assertFalse(MyWindowManager.isWindowShowing());
        assertFalse(windows().contains(small));
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(a).getNextStoppedService().getComponent().getClassName());
    }

    // Floating window screen switch: non-member goes to the VIP screen once, a member starts the service.
    @Test
    public void chatSwitchStartsServiceForMembersOnly() {
        FloatWindowChatActivity a = Robolectric.buildActivity(FloatWindowChatActivity.class).setup().get();
        SwitchCompat sw = a.findViewById(R.id.switch_compat);
        sw.performClick();
        assertStarted(VipActivity.class, a);
        assertFalse(sw.isChecked());

        VipUtils.setUserVip(2);
        sw.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());
    }

    // The service shows the small window at the left, half way down; drag moves it, tap opens the menu.
    @Test
    public void smallWindowDragsAndOpensMenuOnTap() {
        ServiceController<FloatWindowService> sc = startWindow();
        FloatWindowSmallView small = MyWindowManager.smallWindow;
        // The small window starts at x 0 and y half the display height.
        int h = wm.getDefaultDisplay().getHeight();
        assertEquals(Collections.singletonList(small), windows());
        assertEquals(0, params(small).x);
        assertEquals(h / 2, params(small).y);

        // Dragging from (10, 10) to (60, 110) moves the window by (50, 100) from (0, h / 2).
        touch(small, MotionEvent.ACTION_DOWN, 10, 10);
        touch(small, MotionEvent.ACTION_MOVE, 60, 110);
        touch(small, MotionEvent.ACTION_UP, 60, 110);
        assertEquals(50, params(small).x);
        assertEquals(h / 2 + 100, params(small).y);
        assertNull(MyWindowManager.recordMenu);

        // A one-pixel shift between down and up still counts as a tap. It replaces the small
        // window with the menu at the same position.
        touch(small, MotionEvent.ACTION_DOWN, 60, 110);
        touch(small, MotionEvent.ACTION_UP, 61, 110);
        assertNull(MyWindowManager.smallWindow);
        View menu = MyWindowManager.recordMenu;
        assertEquals(Collections.singletonList(menu), windows());
        assertEquals(50, params(menu).x);
        assertEquals(h / 2 + 100, params(menu).y);

        // The voices button adds the files view beside the menu, giving two windows; destroying
        // the service removes all of them.
        menu.findViewById(R.id.float_menu_voices).performClick();
        assertEquals(2, windows().size());
        sc.destroy();
        assertTrue(windows().isEmpty());
        assertFalse(MyWindowManager.isWindowShowing());
    }

    // Record menu: record/stop hands the file to the change screen; the voice list plays rows; close folds.
    @Test
    public void recordMenuRecordsListsVoicesAndFolds() throws Exception {
        startWindow();
        MyWindowManager.smallWindow.performClick();
        View menu = MyWindowManager.recordMenu;
        View rec = menu.findViewById(R.id.float_menu_record);
        // Record adds the showMenu window alongside the menu and starts recording.
        rec.performClick();
        assertNotNull(MyWindowManager.showMenu);
        assertTrue(windows().contains(MyWindowManager.showMenu));
        // The real sleep lets the recorder capture audio, and 2.1 seconds of main-looper time runs
        // the ticks that yield the length of 2 checked below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        rec.performClick();
        assertNull(MyWindowManager.showMenu);
        assertEquals(Collections.singletonList(menu), windows());
        // The activity is started from the service, outside an activity, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeVoiceActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(2, i.getIntExtra("audioTimeLength", -1));
        File f = new File(i.getStringExtra("recordFilePath"));
        // Recordings go to ChangeVoice under external storage, and more than 44 bytes means audio
        // followed the header.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ChangeVoice"), f.getParentFile());
        assertTrue(f.getName().endsWith(".wav"));
        assertTrue(f.length() > 44);

        // The row is inserted straight into record.db before the voices button is clicked, so the
        // list must read the database when it opens.
        new DaoMaster(new DaoMaster.DevOpenHelper(app, "record.db", null).getWritableDb()).newSession()
                .getUserDao().insert(new User(null, "hello", "/sdcard/hello.wav", "3", "1KB"));
        menu.findViewById(R.id.float_menu_voices).performClick();
        View files = MyWindowManager.filesView;
        ListView list = files.findViewById(R.id.float_files_list);
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built from the adapter, so the click does not depend on layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("hello", ((TextView) row.findViewById(R.id.float_item_name)).getText().toString());
        list.performItemClick(row, 0, 0);
        String played = null;
        // Playback runs off the main thread, so the FMOD log is polled for about a second, 50
        // times at 20 ms.
        for (int n = 0; n < 50 && played == null; n++) {
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("FMOD")) {
                if (l.msg.startsWith("play ")) played = l.msg;
            }
            Thread.sleep(20);
        }
        assertEquals("play /sdcard/hello.wav mode 0", played);
        files.findViewById(R.id.float_files_close).performClick();
        assertNull(MyWindowManager.filesView);
        assertFalse(windows().contains(files));

        // Close folds the menu back into the small window, here at x 0 and y h / 2, since the menu
        // never moved.
        menu.findViewById(R.id.float_menu_close).performClick();
        assertNull(MyWindowManager.recordMenu);
        View small = MyWindowManager.smallWindow;
        assertEquals(Collections.singletonList(small), windows());
        assertEquals(0, params(small).x);
        assertEquals(wm.getDefaultDisplay().getHeight() / 2, params(small).y);
    }

    // Folding the menu puts the small window on the menu's row, at the left edge or else the right edge.
    @Test
    public void foldedSmallWindowTakesMenuRowAndEdge() {
        startWindow();
        MyWindowManager.smallWindow.performClick();
        // The menu's params are set directly to choose the fold target: with x 0 the small window
        // takes the left edge on row 77.
        MyWindowManager.recordMenuParams.y = 77;
        MyWindowManager.recordMenu.findViewById(R.id.float_menu_close).performClick();
        assertEquals(0, params(MyWindowManager.smallWindow).x);
        assertEquals(77, params(MyWindowManager.smallWindow).y);

        MyWindowManager.smallWindow.performClick();
        // With x 40 the small window takes the right edge instead: display width minus
        // FloatWindowSmallView.viewWidth, still on the menu's row.
        MyWindowManager.recordMenuParams.x = 40;
        MyWindowManager.recordMenuParams.y = 33;
        MyWindowManager.recordMenu.findViewById(R.id.float_menu_close).performClick();
        View small = MyWindowManager.smallWindow;
        assertEquals(wm.getDefaultDisplay().getWidth() - FloatWindowSmallView.viewWidth, params(small).x);
        assertEquals(33, params(small).y);
    }
}
