/*
 * Robolectric tests that drive the settings screen, its rating popup, the main screen's feedback
 * prompt and the VIP screen. Each test clicks views by id, then checks the next started intent,
 * its "url" extra or data string, the latest toast, or whether the screen is finishing. The
 * helpers start, next, main and find come statically from DocumentsTest. next(...) yields an
 * intent whose extras are read here, and that intent can be passed back to start. vipStateRules
 * reads and writes the "vip" preferences directly to steer VipUtils through each state.
 */
package com.tallavel.voicechanger;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.netpower.rb_common.Feedback.FeedbackInputActivity;
import com.netpower.rb_common.WenJuan.WenjuanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.tallavel.voicechanger.DocumentsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric gives each test a fresh application, so preferences, started intents and toasts do
 * not carry over between tests; vipStateRules relies on this to begin at -1.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackTest {
    /**
     * Expected "url" extra whenever a path leads to the survey screen.
     */
    static final String SURVEY = "https://www.wenjuan.in/s/JbuAne7/";
    /**
     * Expected data string of the intent opened when the user chooses to rate in the market.
     */
    static final String MARKET = "market://details?id=com.tallavel.voicechanger";

    /**
     * Searches the whole window through its decor view, so any view on the screen can be clicked
     * by id.
     */
    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /**
     * findViewById searches v and its descendants; a missing id gives null, and the test fails
     * with a NullPointerException.
     */
    static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    // Settings rows open the VIP screen, the survey and the feedback form; back closes.
    @Test
    public void settingsRows() {
        SettingActivity s = start(SettingActivity.class, null);
        click(s, R.id.my_doucment);
        next(s, VipActivity.class);
        click(s, R.id.tuijian_layout);
        assertEquals(SURVEY, next(s, WenjuanActivity.class).getStringExtra("url"));
        click(s, R.id.yijian_layout);
        next(s, FeedbackInputActivity.class);
        click(s, R.id.ll_fanhui);
        assertTrue(s.isFinishing());
    }

    // The rating popup needs a rating; 1-3 go to the survey, 4-5 to the market; cancel closes.
    @Test
    public void ratingPopup() {
        SettingActivity s = start(SettingActivity.class, null);
        click(s, R.id.gei_layout);
        // The popup is not in the activity's window, so it is taken from the application shadow as
        // the most recent popup.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = p.getContentView();
        click(v, R.id.btn_commit);
        // Committing with no face chosen starts nothing and leaves the popup open.
        assertNull(shadowOf(s).getNextStartedActivity());
        assertTrue(p.isShowing());
        click(v, R.id.ig_emoji_2);
        click(v, R.id.btn_commit);
        // Face 2 is a low rating (1-3), so commit goes to the survey.
        assertEquals(SURVEY, next(s, WenjuanActivity.class).getStringExtra("url"));
        click(v, R.id.ig_emoji_5);
        click(v, R.id.btn_commit);
        // Face 5 is a high rating, so the next started intent carries the market link.
        assertEquals(MARKET, shadowOf(s).getNextStartedActivity().getDataString());
        click(v, R.id.btn_dismis);
        assertFalse(p.isShowing());
    }

    // The feedback prompt from the main screen: yes rates, no opens the survey, cancel closes.
    @Test
    public void feedbackPrompt() {
        MainActivity m = main();
        click(m, R.id.icon_feedback);
        // The prompt is started with the intent the main screen sent, so it gets the same extras.
        FeedbackCommonActivity f = start(FeedbackCommonActivity.class, next(m, FeedbackCommonActivity.class));
        click(f, R.id.common_yes);
        assertEquals(MARKET, shadowOf(f).getNextStartedActivity().getDataString());
        click(f, R.id.common_no);
        assertEquals(SURVEY, next(f, WenjuanActivity.class).getStringExtra("url"));
        click(f, R.id.common_cancel);
        assertTrue(f.isFinishing());
    }

    // With no app to open the market link, rating shows a toast instead of crashing.
    @Test
    public void noMarketApp() {
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which stands for a phone with no market app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        FeedbackCommonActivity f = start(FeedbackCommonActivity.class, null);
        click(f, R.id.common_yes);
        assertEquals(f.getString(R.string.doc_no_market), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f).getNextStartedActivity());
    }

    // Buying on the VIP screen answers that payment is unavailable and grants nothing.
    @Test
    public void vipBuyUnpaid() {
        VipActivity v = start(VipActivity.class, null);
        find(v, "购买", View.FIND_VIEWS_WITH_TEXT).performClick();
        assertEquals("支付暂不可用", ShadowToast.getTextOfLatestToast());
        // -1 is the never-opened state, so the click left the VIP state untouched.
        assertEquals(-1, VipUtils.getVipState());
    }

    // VIP state: never opened, open, expired, subscription, unknown type, old-version key.
    @Test
    public void vipStateRules() {
        // Same preferences file VipUtils uses; mode 0 is MODE_PRIVATE.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("vip", 0);
        assertEquals(-1, VipUtils.getVipState());
        // Each membership type 1 to 4 counts as open (1).
        for (int t = 1; t <= 4; t++) {
            VipUtils.setUserVip(t);
            assertEquals(1, VipUtils.getVipState());
        }
        // An expiry time in the past turns the state to expired (0).
        sp.edit().putString("expiryDate", "2020-01-01 10").commit();
        assertEquals(0, VipUtils.getVipState());
        VipUtils.keepRequestId("x");
        // A kept request id counts as a subscription (2), even though the expiry date has passed.
        assertEquals(2, VipUtils.getVipState());
        VipUtils.removeRequestId();
        assertEquals(0, VipUtils.getVipState());
        // Type 9 is no known membership, so the state falls back to -1.
        VipUtils.setUserVip(9);
        assertEquals(-1, VipUtils.getVipState());
        // An old-version expiryTime key makes the state open again. Afterwards the key reads 0,
        // which is also the default if it was removed.
        sp.edit().putLong("expiryTime", 1L).commit();
        assertEquals(1, VipUtils.getVipState());
        assertEquals(0L, sp.getLong("expiryTime", 0));
    }
}
