/*
 * Robolectric tests for the screens around saved recordings: the choices after a save, the
 * document list built from record.db rows, the floating-window tips with their tutorial pages, and
 * the help and question screens. Navigation is checked by taking the next started intent from the
 * launching activity's shadow. The screen under test is then started from that intent, so its
 * extras are exercised too. Playback is observed through messages logged under the FMOD tag.
 */
package com.tallavel.voicechanger;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netpower.rb_common.WenJuan.WenjuanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import greendao.gen.DaoMaster;
import greendao.gen.UserDao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an activity and runs it through setup so its views are ready to click.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Takes the next started intent and fails unless it targets expected. The intent is returned
     * so the test can start that screen with its extras.
     */
    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Returns the first view in the window whose text or content description, chosen by flag,
     * matches. It throws IndexOutOfBoundsException when none matches.
     */
    static View find(Activity a, String text, int flag) {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, flag);
        return out.get(0);
    }

    /**
     * Grants the microphone and storage permissions before MainActivity is built.
     */
    static MainActivity main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        return start(MainActivity.class, null);
    }

    /**
     * Writes a four-byte file in the app's files dir; its size matches the "4.00B" stored in the
     * rows below.
     */
    private File file(String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return f;
    }

    // Rate opens the market, suggest the survey, "go look" the documents and closes the screen.
    @Test
    public void saveSuccessChoices() {
        SaveSuccessActivity s = start(SaveSuccessActivity.class, null);
        s.findViewById(R.id.common_yes).performClick();
        // Rate starts a VIEW intent with a store URI rather than an activity of the app.
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.tallavel.voicechanger", i.getDataString());
        s.findViewById(R.id.common_no).performClick();
        assertEquals("https://www.wenjuan.in/s/JbuAne7/", next(s, WenjuanActivity.class).getStringExtra("url"));
        // The survey leaves this screen open; only golook finishes it.
        assertFalse(s.isFinishing());
        s.findViewById(R.id.golook).performClick();
        next(s, MineDocumentActivity.class);
        assertTrue(s.isFinishing());
    }

    // My documents lists the saved voices, plays a tapped one and deletes only the checked one.
    @Test
    public void documentsListPlayDelete() throws Exception {
        MainActivity m = main();
        m.findViewById(R.id.icon_my_file).performClick();
        // The documents intent is taken before any rows exist, then reused to start the screen
        // once the database is filled.
        Intent i = next(m, MineDocumentActivity.class);
        File a = file("a.wav"), b = file("b.wav");
        DaoMaster.DevOpenHelper db = new DaoMaster.DevOpenHelper(app, "record.db", null);
        UserDao dao = new DaoMaster(db.getWritableDb()).newSession().getUserDao();
        // The null id lets greenDAO assign one. The name is a 14-digit timestamp, "__" and the
        // effect, and the time is seconds as text.
        dao.insert(new User(null, "20240102030405__萝莉", a.getPath(), "65", "4.00B"));
        dao.insert(new User(null, "20231231235900__大叔", b.getPath(), "5", "4.00B"));
        MineDocumentActivity d = start(MineDocumentActivity.class, i);
        ListView list = d.findViewById(R.id.doc_list);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        // The shown name is the part after "__". The date reformats the first 12 digits and drops
        // the seconds, and 65 seconds shows as 01:05.
        assertEquals("萝莉", ((TextView) row.findViewById(R.id.doc_item_name)).getText().toString());
        assertEquals("2024-01-02 03:04", ((TextView) row.findViewById(R.id.doc_item_date)).getText().toString());
        assertEquals("01:05", ((TextView) row.findViewById(R.id.doc_item_time)).getText().toString());

        list.performItemClick(row, 0, 0);
        String play = "play " + a.getPath() + " mode 0";
        boolean played = false;
        // Playback runs off the main thread, so the FMOD log is polled up to 40 times at 50 ms,
        // about 2 seconds.
        for (int t = 0; t < 40 && !played; t++, Thread.sleep(50)) {
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("FMOD")) played |= play.equals(l.msg);
        }
        assertTrue(played);

        // Only the first row is checked, so delete must remove its row and file and keep b's row
        // and file.
        row.findViewById(R.id.doc_item_check).performClick();
        d.findViewById(R.id.doc_delete).performClick();
        List<User> left = dao.loadAll();
        assertEquals(1, left.size());
        assertEquals(b.getPath(), left.get(0).getPath());
        assertFalse(a.exists());
        assertTrue(b.exists());
        // The adapter must also drop the deleted row.
        assertEquals(1, list.getAdapter().getCount());
        db.close();
    }

    // Each of the four tips opens its own tutorial page, whose back control closes it.
    @Test
    public void tipsOpenTutorials() {
        FloatWindowChatActivity f = start(FloatWindowChatActivity.class, null);
        int[] names = {R.string.cj_name, R.string.wz_name, R.string.ks_name, R.string.wx_name};
        int[] pages = {R.string.cj_tutorial, R.string.wz_tutorial, R.string.ks_tutorial, R.string.wx_tutorial};
        // Tip t, counted from 1, must send type t. The click goes to the parent of the tip's text,
        // its clickable container.
        for (int t = 1; t <= 4; t++) {
            ((View) find(f, f.getString(names[t - 1]), View.FIND_VIEWS_WITH_TEXT).getParent()).performClick();
            Intent i = next(f, WXTutorialsActivity.class);
            assertEquals(t, i.getIntExtra("type", 0));
            WXTutorialsActivity w = start(WXTutorialsActivity.class, i);
            assertNotNull(find(w, w.getString(pages[t - 1]), View.FIND_VIEWS_WITH_TEXT));
            // The back control is found by its content description rather than by an id.
            find(w, w.getString(R.string.back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
            assertTrue(w.isFinishing());
        }
    }

    // The help links open the tutorial and the questions, where a tap opens and closes an answer.
    @Test
    public void helpLinksAndQuestions() {
        MainActivity m = main();
        m.findViewById(R.id.iv_help).performClick();
        next(m, OperationTutorialsActivity.class);
        m.findViewById(R.id.icon_play_change).performClick();
        FloatWindowChatActivity f = start(FloatWindowChatActivity.class, next(m, FloatWindowChatActivity.class));
        f.findViewById(R.id.ll_operation_tutor).performClick();
        next(f, OperationTutorialsActivity.class);
        f.findViewById(R.id.ll_float_window_help).performClick();
        NoFloatWindowActivity n = start(NoFloatWindowActivity.class, next(f, NoFloatWindowActivity.class));
        // getChildAt(0) needs the RecyclerView to have laid out its first item during setup.
        View item = ((RecyclerView) n.findViewById(R.id.doc_questions)).getChildAt(0);
        TextView answer = item.findViewById(R.id.item_answer);
        assertEquals(View.GONE, answer.getVisibility());
        // Each tap on the item toggles its answer between GONE and VISIBLE.
        item.findViewById(R.id.ll_item).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(n.getString(R.string.a_1), answer.getText().toString());
        item.findViewById(R.id.ll_item).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }
}
