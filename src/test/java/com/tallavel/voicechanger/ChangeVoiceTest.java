/*
 * Drives ChangeVoiceActivity under Robolectric with a generated two-second WAV. Each test writes
 * that file, opens the screen with its path and length, and taps effects in the grid. Playback is
 * checked through messages logged under the FMOD tag. Work submitted to the activity's
 * fixedThreadPool is awaited with drain. Saves are then checked by advancing the main looper past
 * the countdown and inspecting the written file, the record.db row, the toast and the next
 * activity. Grid indices 3, 10 and 14 serve as a free effect, a VIP effect and the custom voice.
 */
package com.tallavel.voicechanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import greendao.gen.DaoMaster;
import greendao.gen.UserDao;
import java.io.*;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeVoiceTest {
    /**
     * A new folder is made for each start(), and save() treats every file in it except the input
     * as output, so the screen must write its result beside the input.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File in;
    /**
     * Kept so tests can run lifecycle steps, such as returning from VipActivity, on the screen
     * last opened.
     */
    ActivityController<ChangeVoiceActivity> screen;

    /**
     * Writes a PCM WAV with a 44-byte header and a sine tone, then opens the screen with its path
     * and an audioTimeLength of 2.
     */
    ChangeVoiceActivity start() throws Exception {
        in = new File(tmp.newFolder(), "in.wav");
        // 16000 samples at 8000 Hz last 2 seconds, which matches the length passed below.
        int n = 16000;
        DataOutputStream o = new DataOutputStream(new FileOutputStream(in));
        o.writeBytes("RIFF");
        // WAV fields are little-endian while DataOutputStream writes big-endian, hence
        // reverseBytes. The RIFF size is the file length minus 8: 36 + 2 * 16000 = 32036.
        o.writeInt(Integer.reverseBytes(36 + 2 * n));
        o.writeBytes("WAVEfmt ");
        // The fmt chunk holds size 16, then format 1 (PCM) and 1 channel packed in one int, 8000
        // Hz, 16000 bytes per second, and block align 2 with 16 bits per sample packed in the last
        // int.
        for (int v : new int[] {16, 0x10001, 8000, 16000, 0x100002}) o.writeInt(Integer.reverseBytes(v));
        o.writeBytes("data");
        o.writeInt(Integer.reverseBytes(2 * n));
        // An amplitude of 8000 stays inside the 16-bit range and gives the effects non-silent
        // input.
        for (int i = 0; i < n; i++) o.writeShort(Short.reverseBytes((short) (8000 * Math.sin(i * 0.3))));
        o.close();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ChangeVoiceActivity.class)
                .putExtra("recordFilePath", in.getPath()).putExtra("audioTimeLength", 2);
        screen = Robolectric.buildActivity(ChangeVoiceActivity.class, it).setup();
        return screen.get();
    }

    /**
     * Clicks item i the way the GridView would, building the item view from the adapter so the
     * click does not depend on which children are laid out.
     */
    void tap(ChangeVoiceActivity a, int i) {
        GridView g = a.findViewById(R.id.change_voice_grid_view);
        g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
    }

    /**
     * Waits for an empty task queued after earlier work, so playback or writes submitted before it
     * have run by the time this returns, given the pool takes tasks in order.
     */
    void drain(ChangeVoiceActivity a) throws Exception {
        a.fixedThreadPool.submit(() -> {}).get();
    }

    /**
     * True when any FMOD-tagged message equals "play <input path> <what>", where what is a mode or
     * a list of custom values.
     */
    boolean played(String what) {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("FMOD"))
            if (l.msg.equals("play " + in.getPath() + " " + what)) return true;
        return false;
    }

    // Clicks save, lets the write and the countdown finish, returns the one file written.
    File save(ChangeVoiceActivity a) throws Exception {
        a.findViewById(R.id.save_to_file).performClick();
        drain(a);
        // Five seconds of main-looper time covers the countdown that precedes the record, the
        // toast and the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Every file besides the input counts as output, and requiring exactly one also catches a
        // duplicate write.
        File[] out = in.getParentFile().listFiles(f -> !f.equals(in));
        assertEquals(1, out.length);
        return out[0];
    }

    // Opening plays the original voice; tapping a free effect plays its mode.
    @Test
    public void tappingFreeEffectPlaysIt() throws Exception {
        ChangeVoiceActivity a = start();
        // The grid has 15 items.
        assertEquals(15, ((GridView) a.findViewById(R.id.change_voice_grid_view)).getAdapter().getCount());
        tap(a, 3);
        drain(a);
        // Mode 0 is the original voice played on opening, and mode 3 is the tapped item.
        assertTrue(played("mode 0"));
        assertTrue(played("mode 3"));
    }

    // A VIP effect sends a non-member to VipActivity without playing, and back again effects
    // play; a member hears it.
    @Test
    public void vipEffectsNeedMembership() throws Exception {
        ChangeVoiceActivity a = start();
        tap(a, 10);
        assertEquals(VipActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(played("mode 10"));
        // The lifecycle round trip stands for coming back from VipActivity, after which effects
        // must still play.
        screen.pause().stop().restart().resume();
        tap(a, 3);
        drain(a);
        assertTrue(played("mode 3"));
        // Tests make the user a member with setUserVip(2).
        VipUtils.setUserVip(2);
        tap(a, 10);
        drain(a);
        assertTrue(played("mode 10"));
        // Null shows that the member's tap started nothing, because the earlier VipActivity intent
        // was already taken by the first check.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Member's custom voice: the popup's values are played and then written.
    @Test
    public void customVoicePlaysAndSavesPopupValues() throws Exception {
        VipUtils.setUserVip(2);
        ChangeVoiceActivity a = start();
        tap(a, 14);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((SeekBar) p.getContentView().findViewById(R.id.seekbar_two)).setProgress(15);
        // popcus_right confirms: it plays the popup's values and dismisses the popup.
        p.getContentView().findViewById(R.id.popcus_right).performClick();
        drain(a);
        assertTrue(played("speed 1.0 pitch 2.0 tremolo 5.0"));
        assertFalse(p.isShowing());
        File out = save(a);
        assertTrue(out.getName().endsWith("__" + a.getString(R.string.custom) + ".wav"));
        // The output must be more than a bare 44-byte header yet shorter than three quarters of
        // the input, which is below 24033 of its 32044 bytes.
        assertTrue(out.length() > 44 && out.length() < in.length() * 3 / 4);
    }

    // Cancelling the custom popup leaves its starting values for the save.
    @Test
    public void cancelledCustomVoiceSavesStartingValues() throws Exception {
        VipUtils.setUserVip(2);
        ChangeVoiceActivity a = start();
        tap(a, 14);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popcus_left).performClick();
        assertEquals(in.length(), save(a).length());
    }

    // Save writes the changed voice, adds a record.db row, toasts and opens SaveSuccessActivity.
    @Test
    public void savingWritesFileAndRecord() throws Exception {
        ChangeVoiceActivity a = start();
        tap(a, 3);
        File out = save(a);
        String name = out.getName().replace(".wav", "");
        // The name is 14 digits, then "__", then the effect's label; DocumentsTest shows those
        // digits read as year through seconds.
        assertTrue(name, name.matches("\\d{14}__" + a.getString(R.string.thriller)));
        // The thriller effect makes the written audio longer than the input.
        assertTrue(out.length() > in.length());
        // Opens record.db with the generated greenDAO classes to read the row that the save
        // inserted.
        List<User> rows = new DaoMaster(new DaoMaster.DevOpenHelper(a, "record.db", null).getWritableDb())
                .newSession().getUserDao().loadAll();
        assertEquals(1, rows.size());
        User u = rows.get(0);
        assertEquals(name, u.getName());
        assertEquals(out.getPath(), u.getPath());
        // Time is stored as the text of the audioTimeLength extra.
        assertEquals("2", u.getTime());
        // The stored size must be the one Utils.getAutoFileOrFilesSize gives for the finished
        // file, not for a partial one.
        assertEquals(Utils.getAutoFileOrFilesSize(out.getPath()), u.getSize());
        assertEquals(a.getString(R.string.save_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(SaveSuccessActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // The record waits for a write slower than the countdown; leaving during the countdown saves
    // nothing.
    @Test
    public void saveWaitsForWriteAndLeavingDropsIt() throws Exception {
        ChangeVoiceActivity a = start();
        // A task blocked on the latch occupies the pool, so the save's write queues behind it and
        // cannot finish during the countdown.
        CountDownLatch busy = new CountDownLatch(1);
        a.fixedThreadPool.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        a.findViewById(R.id.save_to_file).performClick();
        // Ten seconds is past the countdown, yet no screen has opened, so the record and
        // navigation wait for the write.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(a).getNextStartedActivity());
        busy.countDown();
        drain(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(shadowOf(a).getNextStartedActivity());
        File out = in.getParentFile().listFiles(f -> !f.equals(in))[0];
        UserDao rows = new DaoMaster(new DaoMaster.DevOpenHelper(a, "record.db", null).getWritableDb())
                .newSession().getUserDao();
        assertEquals(Utils.getAutoFileOrFilesSize(out.getPath()), rows.loadAll().get(0).getSize());
        // A second screen in a new folder; the same record.db still holds the first save's row.
        a = start();
        a.findViewById(R.id.save_to_file).performClick();
        // Back during the countdown leaves before the record is added.
        a.findViewById(R.id.toolbar_back).performClick();
        drain(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Only the first save's row remains.
        assertEquals(1, rows.count());
    }

    // The saved name is the effect in use: the first one untapped, the old one after a VIP redirect.
    @Test
    public void savedNameFollowsEffectInUse() throws Exception {
        ChangeVoiceActivity a = start();
        // With no effect tapped, the save uses the original-voice label.
        assertTrue(save(a).getName().endsWith("__" + a.getString(R.string.originnal_voice) + ".wav"));
        a = start();
        tap(a, 3);
        // A non-member's VIP tap redirects without changing the effect in use, so the earlier
        // thriller choice stays.
        tap(a, 10);
        screen.pause().stop().restart().resume();
        File out = save(a);
        assertTrue(out.getName().endsWith("__" + a.getString(R.string.thriller) + ".wav"));
        assertTrue(out.length() > in.length());
    }
}
