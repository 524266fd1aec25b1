/*
 * Robolectric check of the state right after launch. The manifest application must be
 * MyApplication with its static handler set, and VIP state must read -1. Then MainActivity comes
 * up idle: the main layout and hold area are visible, the recording overlay is gone and the
 * floating-window switch exists.
 */
package com.tallavel.voicechanger;

import android.view.View;

import com.huawei.android.hms.agent.pay.vip.VipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    // The manifest's application starts first and hands VipUtils its context; then the main screen opens.
    @Test
    public void appStartsOnTheMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(MyApplication.handler);
        // -1 is the state before any test calls setUserVip, so tests that call nothing start as
        // non-members.
        assertEquals(-1, VipUtils.getVipState());

        // setup() runs create, start and resume on the activity, so the visibilities read below
        // are those of the first shown screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_relativelayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_hold_touch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_recording_rl).getVisibility());
        assertNotNull(activity.findViewById(R.id.switch_compat));
    }
}
