/*
 * Tests TPOActivity's main screen under Robolectric: the module list, the set grid and its popup,
 * the report button, launching parts, damaged-file detection, and the score and level helpers. The
 * package-private static helpers also serve TPODownloadTest through a static import. Each test
 * calls reset(), seeds the bank database with put() before start() so the activity reads those
 * rows when it builds the list, and reads rows and tiles as drawn text by calling the adapters
 * directly rather than through on-screen views.
 */
package com.velvirix.uapp;

import static com.velvirix.uapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.velvirix.uapp.activity.ListeningTPOActivity;
import com.velvirix.uapp.activity.ReportActivity;
import com.velvirix.uapp.ak.TPOActivity;
import com.velvirix.uapp.ap.ReadingTPOActivity;
import com.velvirix.uapp.db.TPODAO;
import com.velvirix.uapp.ua.CurrentTPO;
import com.velvirix.uapp.ua.Define;
import com.velvirix.uapp.vk.ScoreUtils;
import com.velvirix.uapp.vn.PermissionUtil;
import com.velvirix.uapp.vn.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TPOActivityTest {
    @Before
    public void setUp() {
        reset();
    }

    // Steps shared with TPODownloadTest.
    static TPOActivity start() {
        // setup() drives the activity through create, start and resume before the adapter check.
        TPOActivity a = Robolectric.buildActivity(TPOActivity.class).setup().get();
        assertTrue(waitFor(() -> list(a).getAdapter() != null));
        return a;
    }

    static ListView list(TPOActivity a) {
        return a.findViewById(R.id.tpolistView);
    }

    static RecyclerView grid(TPOActivity a) {
        return a.findViewById(R.id.tpo_gridView);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due, such as
        // animation steps and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Grid tile i as drawn. */
    @SuppressWarnings("unchecked")
    static View tileView(TPOActivity a, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = grid(a).getAdapter();
        // A fresh holder of view type 0 bound to position i reads any tile, whether or not it is
        // currently laid out in the grid.
        RecyclerView.ViewHolder h = ad.onCreateViewHolder(grid(a), 0);
        ad.onBindViewHolder(h, i);
        return h.itemView;
    }

    static String tile(TPOActivity a, int i) {
        return text(tileView(a, i));
    }

    static void clickTile(TPOActivity a, int i) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the grid scrolls first and idles to lay out.
        grid(a).scrollToPosition(i);
        idle(100);
        grid(a).findViewHolderForAdapterPosition(i).itemView.performClick();
        // Runs work the click posted to the main looper before the caller asserts.
        idle(0);
    }

    /** The triangle button (layout's android:onClick), then the slide's 500 ms. */
    static void togglePopup(TPOActivity a) {
        a.findViewById(R.id.tpo_popup_btn).performClick();
        // Waits 600 ms of looper time, past the 500 ms slide, so visibility has settled.
        idle(600);
    }

    static String button(TPOActivity a) {
        return text(a.findViewById(R.id.oneKeyDownload));
    }

    /** Module list row i as drawn. */
    static String row(TPOActivity a, int i) {
        // Passing a null convertView makes the adapter build a new row view for position i.
        return text(list(a).getAdapter().getView(i, null, list(a)));
    }

    static void put(String table, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            // kv alternates column name and value, and every value is stored as its String form,
            // so 1 becomes "1"; an odd-length kv throws at kv[i + 1].
            v.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        bankDb().insert(table, null, v);
    }

    static File speakFile(String name) {
        return new File(Define.getBaseTpoSpeakFilePath(), name);
    }

    static String stubBank() throws Exception {
        // Relative to the working directory; this is set 2's bank JSON, also zipped by
        // TPODownloadTest.
        return new String(Files.readAllBytes(Paths.get("stubs/server/sets/TPO2.json")), "UTF-8");
    }

    private static void answer(String moudle, int part, int q, String user, String right) {
        // Always set 1 and type "tpo"; userAnswer and correctAnswer decide whether the question
        // counts as right.
        put("user_info", "tpoNum", 1, "moudle", moudle, "partNum", part, "questionNum", q, "type", "tpo", "userAnswer", user, "correctAnswer", right);
    }

    /** Reading 1: q1 right, q2 wrong, q4 (last, worth 2) right; listening 2: q1 right. */
    private static void someAnswers() {
        answer("reading", 1, 1, "A", "A");
        answer("reading", 1, 2, "B", "A");
        answer("reading", 1, 4, "C", "C");
        answer("listening", 2, 1, "D", "D");
    }

    private static void tap(TPOActivity a, int pos) {
        // The item is clicked through a freshly built row view, with both position and id equal to
        // pos.
        list(a).performItemClick(list(a).getAdapter().getView(pos, null, list(a)), pos, pos);
        idle(0);
    }

    private static Intent started(TPOActivity a) {
        Intent[] i = new Intent[1];
        assertTrue(waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null));
        return i[0];
    }

    private static String shown(Activity a) {
        return text(a.findViewById(android.R.id.content));
    }

    // The main screen starts with set 1's eleven rows and the 58-set grid.
    @Test
    public void startsWithSetOneListAndGrid() {
        TPOActivity a = start();
        // 11 rows: a reading header, three passages, a listening header and six listening items.
        assertEquals(11, list(a).getAdapter().getCount());
        assertTrue(row(a, 0).startsWith("Reading(0分)"));
        for (int i = 1; i <= 3; i++) {
            assertTrue(row(a, i).startsWith("Passage " + i + "  0/4"));
        }
        assertTrue(row(a, 4).startsWith("Listening(0分)"));
        String[] titles = {"Conversation 1", "Lecture 1", "Lecture 2", "Conversation 2", "Lecture 3", "Lecture 4"};
        for (int i = 0; i < 6; i++) {
            assertTrue(row(a, 5 + i).startsWith(titles[i] + "  0/2"));
        }
        assertEquals(58, grid(a).getAdapter().getItemCount());
        // Tile 0 is set 1, which ships with the app's assets; tile i shows set i + 1 up to the
        // extra sets at the end.
        assertEquals("TPO 1\n已下载", tile(a, 0));
        assertEquals("TPO 2\n下载", tile(a, 1));
        assertEquals("TPO OG3\n下载", tile(a, 57));
    }

    // Answers set right/total, progress, header score and rate; bank accuracy sets the level.
    @Test
    public void answersChangeModuleFigures() {
        someAnswers();
        // A "Y" part_status row for reading part 2 shows as the trailing "Y" on the Passage 2 row.
        put("part_status", "tpoNum", 1, "partNum", 2, "moudle", "reading", "status", "Y");
        TPOActivity a = start();
        // reading 3 of 12+3 -> 6/30, 20%; listening 1 of 12 -> 3/30
        assertEquals("Reading(6分)  正确率 20.00%", row(a, 0));
        assertEquals("Passage 1  2/4  易  75%  N", row(a, 1));
        assertEquals("Passage 2  0/4  中  未做  Y", row(a, 2));
        assertEquals("Listening(3分)  正确率 8.33%", row(a, 4));
        // Row 6 is listening part 2, so the single listening answer lands on "Lecture 1", not on
        // "Conversation 1".
        assertEquals("Lecture 1  1/2  中  50%  N", row(a, 6));
        assertEquals("Lecture 2  0/2  难  未做  N", row(a, 7));
    }

    // The triangle button opens and closes the grid; the bottom button follows.
    @Test
    public void popupButtonOpensAndClosesGrid() {
        TPOActivity a = start();
        togglePopup(a);
        assertEquals(View.VISIBLE, grid(a).getVisibility());
        assertEquals("一键下载", button(a));
        // The last tile, OG3, must be drawn with a background.
        assertNotNull(tileView(a, 57).getBackground());
        togglePopup(a);
        assertEquals(View.INVISIBLE, grid(a).getVisibility());
        assertEquals("成绩报告", button(a));
    }

    // A downloaded tile switches set; a tile whose files are gone is marked for download.
    @Test
    public void tileSwitchesSetOrMarksDamaged() throws Exception {
        // Set 2's questions are imported so that switching to set 2 has rows to show.
        TPODAO.importBank(bankDb(), stubBank());
        // Sets 2 and 3 are both marked downloaded, but only set 2's listed file is created below,
        // so set 3 counts as damaged.
        put("tpo_status", "tponumber", 2, "status", "Y", "files", "tpo2_l1.mp3");
        put("tpo_status", "tponumber", 3, "status", "Y", "files", "tpo3_l1.mp3");
        speakFile("").mkdirs();
        assertTrue(speakFile("tpo2_l1.mp3").createNewFile());
        TPOActivity a = start();
        togglePopup(a);
        // Tile 2 is set 3: its label reverts to the download label and a toast says it must be
        // downloaded again.
        clickTile(a, 2);
        assertEquals("TPO 3\n下载", tile(a, 2));
        assertEquals("文件已被破坏,需要重新下载", ShadowToast.getTextOfLatestToast());
        clickTile(a, 1);
        idle(600);
        assertEquals(2, PreferenceUtils.getPrefInt(a, "tponumber", 1));
        // Set 2's bank has 2 questions in reading part 1, so the row now reads 0/2.
        assertTrue(row(a, 1).startsWith("Passage 1  0/2"));
        assertEquals(View.INVISIBLE, grid(a).getVisibility());
    }

    // With the grid closed the bottom button opens the report with both scores.
    @Test
    public void bottomButtonOpensReport() {
        someAnswers();
        TPOActivity a = start();
        // With the grid closed, this button opens the report rather than starting a download.
        a.findViewById(R.id.oneKeyDownload).performClick();
        Intent i = started(a);
        assertEquals(ReportActivity.class.getName(), i.getComponent().getClassName());
        // The answers are the same as in answersChangeModuleFigures, so the report shows the same
        // 6 and 3.
        assertTrue(shown(Robolectric.buildActivity(ReportActivity.class, i).setup().get()).startsWith("Reading: 6\nListening: 3"));
    }

    // First tap asks and imports the bank; parts open in test/review mode; returning refreshes.
    @Test
    public void tapImportsBankThenOpensParts() throws Exception {
        TPOActivity a = start();
        tap(a, 1);
        // Confirms the first-tap dialog; a popup then stays up while permissions are requested.
        press(AlertDialog.BUTTON_POSITIVE);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(PermissionUtil.scan_permissions, asked);
        grantStorage();
        // Request code 1 with both results 0 (PERMISSION_GRANTED) continues the import and closes
        // the popup.
        a.onRequestPermissionsResult(1, asked, new int[]{0, 0});
        // Clears the intents recorded by the permission flow, so started() below sees only the
        // part launch.
        shadowOf(a).clearNextStartedActivities();
        assertFalse(popup.isShowing());
        // The import runs in the background and sets loadData when it finishes.
        assertTrue(waitFor(() -> PreferenceUtils.getPrefBoolean(a, "loadData", false)));
        settle();
        assertTrue(speakFile("tpo1_l3_q2.mp3").isFile());
        assertTrue(new File(Define.getTeachingDetailJson()).isDirectory());
        // A second dialog appears after the import; its positive button launches the part in test
        // mode.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent i = started(a);
        assertEquals(ReadingTPOActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("test", i.getStringExtra("mode"));
        assertEquals(4, ((List<?>) i.getSerializableExtra("questionList")).size());
        String s = shown(Robolectric.buildActivity(ReadingTPOActivity.class, i).setup().get());
        assertTrue(s, s.startsWith("阅读练习 (test)") && s.contains("Terraced Fields"));
        answer("reading", 1, 1, "A", "A");
        // Returning a result makes the activity reread the answers, so the row shows 1/4.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        assertTrue(row(a, 1).startsWith("Passage 1  1/4"));
        // A "Y" part status for reading part 1 makes the next tap open that part in review mode.
        put("part_status", "tpoNum", 1, "partNum", 1, "moudle", "reading", "status", "Y");
        Thread.sleep(600); // launches within 500 ms (wall clock) are dropped
        tap(a, 1);
        assertEquals("review", started(a).getStringExtra("mode"));

        Thread.sleep(600);
        // Row 5 is listening part 1, "Conversation 1", which opens the listening screen with its 2
        // questions.
        tap(a, 5);
        i = started(a);
        assertEquals(ListeningTPOActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("test", i.getStringExtra("mode"));
        assertEquals(2, ((List<?>) i.getSerializableExtra("questionList")).size());
    }

    // A damaged extra set: set 802 (OG1) marks its own tile 55, not 53 (EX1).
    @Test
    public void damagedExtraSetMarksItsOwnTile() {
        PreferenceUtils.setPrefBoolean(app(), "loadData", true);
        PreferenceUtils.setPrefInt(app(), "tponumber", 802);
        // Set 802 lists a file that was never created, so it counts as damaged.
        put("tpo_status", "tponumber", 802, "status", "Y", "files", "og1.mp3");
        // Set 800 lists no files, so its tile keeps the downloaded label.
        put("tpo_status", "tponumber", 800, "status", "Y", "files", "");
        TPOActivity a = start();
        // Tapping a part checks the set's files first: the toast names OG 1, tile 55 reverts, and
        // no part screen starts.
        tap(a, 1);
        assertEquals("存在文件损坏,请重新下载OG 1", ShadowToast.getTextOfLatestToast());
        assertEquals("TPO OG1\n下载", tile(a, 55));
        assertEquals("TPO EX1\n已下载", tile(a, 53));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // The back control and the back key leave the screen.
    @Test
    public void backControlAndKeyFinish() {
        TPOActivity a = start();
        ((ViewGroup) a.findViewById(R.id.login_top_layout)).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        TPOActivity b = start();
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());
    }

    // Rules: score of no questions, accuracy level bounds, fallback to set 1 without a status row,
    // checkFilesIsExist for set 1 (asset list) and another set (row files).
    @Test
    public void scoreLevelFallbackAndDamagedFileRules() throws Exception {
        assertEquals(0, ScoreUtils.getListeningScore(0, 0));
        assertEquals("易", StringUtils.getDifficultyLevel(70f));
        assertEquals("中", StringUtils.getDifficultyLevel(69.9f));
        assertEquals("中", StringUtils.getDifficultyLevel(50f));
        assertEquals("难", StringUtils.getDifficultyLevel(49.9f));
        // There is no tpo_status row for set 5, so start() falls back to set 1 and its 4-question
        // passage.
        PreferenceUtils.setPrefInt(app(), "tponumber", 5);
        TPOActivity a = start();
        assertEquals(1, CurrentTPO.getInstance().currentTpoNum);
        assertTrue(row(a, 1).startsWith("Passage 1  0/4"));

        // true means some of the set's files are absent: set 1 is checked against the asset list,
        // and the speaking folder is still empty.
        assertTrue(a.checkFilesIsExist(1));
        for (String f : a.getAssets().list("resource")) {
            a.DoCopy(f, Define.getBaseTpoSpeakFilePath());
        }
        // Once every asset has been copied into the speaking folder, set 1 is no longer reported
        // damaged.
        assertFalse(a.checkFilesIsExist(1));

        // Without a tpo_status row, set 7 is not reported damaged.
        assertFalse(a.checkFilesIsExist(7));
        put("tpo_status", "tponumber", 7, "status", "Y", "files", "a.mp3#b.mp3");
        assertTrue(speakFile("a.mp3").createNewFile());
        // The row lists "a.mp3#b.mp3"; only a.mp3 exists, so the set counts as damaged until b.mp3
        // is created.
        assertTrue(a.checkFilesIsExist(7));
        assertTrue(speakFile("b.mp3").createNewFile());
        assertFalse(a.checkFilesIsExist(7));
    }
}
