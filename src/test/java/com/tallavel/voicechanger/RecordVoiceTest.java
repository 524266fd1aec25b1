/*
 * Robolectric tests for getting audio into the voice changer: holding the main screen's record
 * area, the record screen with pause and resume, and choosing a stored song. A successful path
 * ends in an intent for ChangeVoiceActivity carrying recordFilePath and audioTimeLength, which
 * checkOpened validates. Recordings under the minimum length give a toast and no intent. A stub
 * ContentProvider registered under the MediaStore authority supplies one audio row for the
 * chooser. Reflection reads the record screen's private recorder and timer.
 */
package com.tallavel.voicechanger;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.dfqin.grantor.PermissionActivity;
import com.github.quadeno.pauseresumeaudiorecorder.PauseResumeAudioRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordVoiceTest {
    /**
     * The file the stub row points to; chooseAudio writes 1536 bytes there, so the listed size is
     * 1.50KB.
     */
    static File song() {
        return new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
    }

    /**
     * Answers every query with one row for song() with a 75900 ms duration, whatever the uri,
     * selection or order. The cursor has just the requested columns, and add by name skips any
     * column not among them.
     */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.newRow().add(MediaStore.Audio.Media.TITLE, "song").add(MediaStore.Audio.Media.DATA, song().getPath())
                    .add(MediaStore.Audio.Media.DURATION, 75900L);
            return c;
        }
        /**
         * The write methods do nothing; the tests only query.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The real sleep gives recorder threads wall-clock time, then idle runs the tasks already
     * posted to the main looper.
     */
    static void idleAfter(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The touch is at (0, 0) with time 0; only the action matters to the hold area.
     */
    static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    static String checkOpened(Intent i) {
        assertEquals(ChangeVoiceActivity.class.getName(), i.getComponent().getClassName());
        String path = i.getStringExtra("recordFilePath");
        // The path must be the ChangeVoice folder under external storage plus a 14-digit name and
        // .wav.
        assertTrue(path, path.matches(Pattern.quote(Environment.getExternalStorageDirectory() + "/ChangeVoice/")
                + "\\d{14}\\.wav"));
        // The file must hold audio past the 44-byte header, and the length must exceed 1 second.
        assertTrue(new File(path).length() > 44);
        assertTrue(i.getIntExtra("audioTimeLength", 0) > 1);
        return path;
    }

    static void checkTooShort(android.app.Activity a) {
        assertEquals(a.getString(R.string.recording_too_short), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test // hold to record: blurred backdrop while held, a long hold opens the changer, a short one is rejected
    public void holdToRecord() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View hold = a.findViewById(R.id.main_hold_touch);
        // Pressing shows the recording overlay over a blurred snapshot set as a BitmapDrawable
        // background, and hides the main layout.
        touch(hold, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_recording_rl).getVisibility());
        assertTrue(a.findViewById(R.id.main_fuzzy_back).getBackground() instanceof BitmapDrawable);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.main_relativelayout).getVisibility());
        // About 2.2 seconds of recording is long enough to open the changer.
        idleAfter(2200);
        touch(hold, MotionEvent.ACTION_UP);
        checkOpened(shadowOf(a).getNextStartedActivity());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_relativelayout).getVisibility());
        touch(hold, MotionEvent.ACTION_DOWN);
        // A 0.3-second hold is under the minimum, so the release toasts and opens nothing.
        idleAfter(300);
        touch(hold, MotionEvent.ACTION_UP);
        checkTooShort(a);
    }

    @Test // without the microphone or the write permission a hold shows and records nothing, and the release asks again
    public void holdWithoutPermission() {
        // Denying either the microphone or the write permission must block recording; grant()
        // restores all three before each denial.
        for (String denied : new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            grant();
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(denied);
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Drops any intent started during setup so only the release's permission request is
            // checked.
            shadowOf(a).clearNextStartedActivities();
            View hold = a.findViewById(R.id.main_hold_touch);
            touch(hold, MotionEvent.ACTION_DOWN);
            assertEquals(View.GONE, a.findViewById(R.id.main_recording_rl).getVisibility());
            touch(hold, MotionEvent.ACTION_UP);
            assertEquals(PermissionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // The ChangeVoice folder exists, since list() must not be null, but holds no file.
            assertEquals(0, new File(Environment.getExternalStorageDirectory(), "ChangeVoice").list().length);
        }
    }

    /**
     * Reads a private field declared on the object's own class, so inherited fields are not found.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test // record screen: start, pause, resume (twice), save opens the changer; a second save is too short;
          // a new recording leaves the saved file alone and refresh deletes it
    public void recordScreen() throws Exception {
        RecordAudioActivity a = Robolectric.buildActivity(RecordAudioActivity.class).setup().get();
        View toggle = a.findViewById(R.id.record_pause_or_continue);
        ImageView icon = a.findViewById(R.id.icon_pause_continue);
        // Taps go start, pause, resume, pause, resume, leaving STATE_RESUMED with the pause and
        // play icons shown in turn.
        toggle.performClick();
        assertEquals(R.mipmap.ic_record_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
        idleAfter(1300);
        toggle.performClick();
        assertEquals(R.mipmap.ic_record_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        toggle.performClick();
        toggle.performClick();
        PauseResumeAudioRecorder recorder = (PauseResumeAudioRecorder) field(a, "mediaRecorder");
        assertEquals(PauseResumeAudioRecorder.STATE_RESUMED, recorder.getCurrentState());
        idleAfter(100);
        a.findViewById(R.id.record_save).performClick();
        String path = checkOpened(shadowOf(a).getNextStartedActivity());
        // A second save right after the first has under the minimum recorded, so it is rejected.
        a.findViewById(R.id.record_save).performClick();
        checkTooShort(a);
        long saved = new File(path).length();
        // Toggling starts a fresh recording in STATE_RECORDING, which must not grow the saved
        // file.
        toggle.performClick();
        assertEquals(PauseResumeAudioRecorder.STATE_RECORDING, recorder.getCurrentState());
        assertEquals(saved, new File(path).length());
        // Refresh discards the new take, leaving only the saved file in the folder.
        a.findViewById(R.id.record_refresh).performClick();
        assertArrayEquals(new String[] {new File(path).getName()}, new File(path).getParentFile().list());
    }

    @Test // leaving the record screen stops the recording, back again the toggle starts a new one; closing stops the timer
    public void recordScreenLeftWhileRecording() throws Exception {
        ActivityController<RecordAudioActivity> c = Robolectric.buildActivity(RecordAudioActivity.class).setup();
        RecordAudioActivity a = c.get();
        View toggle = a.findViewById(R.id.record_pause_or_continue);
        toggle.performClick();
        // Leaving the screen stops the recording, as the play icon shows after resume.
        c.pause().resume();
        assertEquals(R.mipmap.ic_record_play,
                shadowOf(((ImageView) a.findViewById(R.id.icon_pause_continue)).getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(PauseResumeAudioRecorder.STATE_RECORDING, ((PauseResumeAudioRecorder) field(a, "mediaRecorder")).getCurrentState());
        Timer timer = (Timer) field(a, "timer");
        // Destroy must cancel the Timer; scheduling on a cancelled java.util.Timer throws
        // IllegalStateException, which is the expected outcome.
        c.pause().stop().destroy();
        try {
            timer.schedule(new TimerTask() { public void run() { } }, 0);
            fail("timer still running");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test // pick a local file: the chooser lists the MediaStore's audio and opens the tapped one
    public void chooseAudio() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_file_change).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseAudioActivity.class.getName(), next.getComponent().getClassName());
        // The song file is created before the chooser lists it, so its size reads 1536 bytes,
        // shown as 1.50KB.
        song().getParentFile().mkdirs();
        Files.write(song().toPath(), new byte[1536]);
        // The stub is registered under the MediaStore authority before the chooser queries it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ChooseAudioActivity a = Robolectric.buildActivity(ChooseAudioActivity.class, next).setup().get();
        ListView list = a.findViewById(R.id.choose_audio_list_view);
        View row = list.getChildAt(0);
        assertEquals("song.mp3", ((TextView) row.findViewById(R.id.choose_audio_name)).getText().toString());
        assertEquals("01:15 / 1.50KB",
                ((TextView) row.findViewById(R.id.choose_audio_time_and_file_size)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangeVoiceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(song().getPath(), open.getStringExtra("recordFilePath"));
        // 75900 ms is sent as 75 whole seconds.
        assertEquals(75, open.getIntExtra("audioTimeLength", 0));
    }
}
