package com.velvirix.uapp;

import static com.velvirix.uapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.velvirix.uapp.activity.ListeningTPOActivity;
import com.velvirix.uapp.ap.ListeningTypePracticeDetailsActivity;
import com.velvirix.uapp.bn.ListeningQuestionDetail;
import com.velvirix.uapp.bn.ListeningQuestionToPracticeFrame;
import com.velvirix.uapp.cv.FileUtils;
import com.velvirix.uapp.pu.ListeningTopic;
import com.velvirix.uapp.pu.ListeningWrongTopicBookframe;
import com.velvirix.uapp.ua.Define;
import com.velvirix.uapp.ui.Constants;
import com.velvirix.uapp.vn.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** ListeningTypePracticeDetailsActivity in its three modes (set 1: listening part n has topic type n). */
@RunWith(RobolectricTestRunner.class)
public class ListeningTypePracticeTest {
    private static final int Y = ListeningWrongTopicBookframe.FROM_LISTENINGWRONGQUESTION_Y, N = ListeningWrongTopicBookframe.FROM_LISTENINGWRONGQUESTION_N;
    private ListeningTypePracticeDetailsActivity a;

    @Before
    public void setUp() {
        reset();
    }

    private void open(int num, int type) {
        a = Robolectric.buildActivity(ListeningTypePracticeDetailsActivity.class, new Intent(app(),
                ListeningTypePracticeDetailsActivity.class).putExtra("tpoNum", num).putExtra("Type", type)).setup().get();
        settle();
    }

    private ListView list() {
        return a.findViewById(R.id.lv_TPOListeningDetails);
    }

    private String row(int i) {
        return text(list().getAdapter().getView(i, null, list()));
    }

    private void tap(int i) {
        list().performItemClick(null, i, i);
        settle();
    }

    /** The questions handed to ListeningTPOActivity; null when nothing was started. */
    @SuppressWarnings("unchecked")
    private List<ListeningQuestionDetail> started() {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) return null;
        assertEquals(ListeningTPOActivity.class.getName(), i.getComponent().getClassName());
        return (List<ListeningQuestionDetail>) i.getSerializableExtra("questionList");
    }

    /** "loadData" set and these files in the speaking folder. */
    private static void loaded(String... audio) throws Exception {
        PreferenceUtils.setPrefBoolean(app(), "loadData", true);
        new File(Define.getBaseTpoSpeakFilePath()).mkdirs();
        for (String f : audio) new File(Define.getBaseTpoSpeakFilePath(), f).createNewFile();
    }

    /** A wrong-book row of set 1 (listening, qType 0). */
    private static void wrong(int part, int q, int topicType, int status) {
        insert(userDb(), "user_record", "tponumber", 1, "moudle", "listening", "partNum", part, "questionNum", q, "qType", 0,
                "topicType", topicType, "status", status);
    }

    private static void answer(int q, String ans) {
        insert(bankDb(), "user_info", "tpoNum", 1, "moudle", "listening", "partNum", 2, "questionNum", q, "type", "catalog",
                "userAnswer", ans, "correctAnswer", ans);
    }

    // Practice mode as a new user: title, "done/total" label, no audio -> import on first tap (dialog,
    // permission, copy, flag, list rebuilt), success confirm opens the part with its answers and script.
    @Test
    public void practiceImportsThenOpensPartWithAnswers() {
        answer(1, "AC");
        answer(2, "YNY");
        open(1, ListeningQuestionToPracticeFrame.FROM_LISTENINGQUESTION_PRACTICE);
        assertEquals(Constants.TOPICTYPE[1], text(a.findViewById(R.id.tv_TPOListeningDetails_title)));
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("TPO 1 Lecture 1  2/2  未下载", row(0));
        tap(0);
        assertNull(started());
        press(AlertDialog.BUTTON_POSITIVE);
        grantRequested(a);
        assertTrue(waitFor(() -> PreferenceUtils.getPrefBoolean(a, "loadData", false)));
        assertTrue(waitFor(() -> row(0).equals("TPO 1 Lecture 1  2/2")));
        assertTrue(FileUtils.checkFileExistFromPiketuofu("tpo1_l2.mp3"));
        press(AlertDialog.BUTTON_POSITIVE);
        settle();
        List<ListeningQuestionDetail> qs = started();
        assertEquals(2, qs.size());
        assertEquals("AC", qs.get(0).getUserAnswer());
        assertTrue(qs.get(1).getTableUserAnswer().startsWith("They inherit a direction: Y ✓"));
        assertTrue(((ListeningTopic) qs.get(0).getTopic()).getPartScript().startsWith("Professor: Some birds"));
    }

    /** Part 3 holds a wrong question of each status; the book of that status lists "1题" and opens only it. */
    private void wrongBookOpens(int type, int qNum) throws Exception {
        wrong(3, 1, 3, 1);
        wrong(3, 2, 3, 0);
        loaded("tpo1_l3.mp3", "tpo1_l3_q2_intro.mp3", "tpo1_l3_q2.mp3");
        open(2, type);
        assertEquals("TPO 1 Lecture 2  1题", row(0));
        tap(0);
        List<ListeningQuestionDetail> qs = started();
        assertEquals(1, qs.size());
        assertEquals(qNum, qs.get(0).getqNum());
        assertEquals(1, qs.get(0).getSeqNum());
    }

    // Wrong book, status 1 (_Y).
    @Test
    public void wrongBookYOpensStatusOneQuestions() throws Exception {
        wrongBookOpens(Y, 1);
    }

    // Wrong book, status 0 (_N), a relisten question with its audio.
    @Test
    public void wrongBookNOpensStatusZeroQuestions() throws Exception {
        wrongBookOpens(N, 2);
    }

    // Status from the audio file and the "没有题目" branch: a part without audio ignores taps; a listed
    // part with no wrong question of its own topic type and status toasts.
    @Test
    public void wrongBookRowsWithoutAudioOrQuestions() throws Exception {
        wrong(2, 1, 3, 1); // listed under type 3, counted under its part's type 2
        wrong(3, 1, 3, 1);
        wrong(4, 1, 3, 0); // other status: not listed
        loaded("tpo1_l2.mp3");
        open(2, Y);
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("TPO 1 Lecture 1  0题", row(0));
        assertEquals("TPO 1 Lecture 2  1题  未下载", row(1));
        tap(1);
        assertNull(started());
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(0);
        assertNull(started());
        assertEquals("没有题目", ShadowToast.getTextOfLatestToast());
    }

    // Damaged audio: the part's audio is there but its relisten question's is not.
    @Test
    public void missingRelistenAudioMarksPartDamaged() throws Exception {
        wrong(3, 2, 3, 0);
        loaded("tpo1_l3.mp3", "tpo1_l3_q2_intro.mp3");
        open(2, N);
        tap(0);
        assertNull(started());
        assertEquals("文件已被破坏,需要重新下载", ShadowToast.getTextOfLatestToast());
        assertEquals("TPO 1 Lecture 2  1题  未下载", row(0));
    }

    // Back: the back control and the back key leave the screen.
    @Test
    public void backControlAndKeyFinish() {
        open(0, Y);
        a.findViewById(R.id.rl_back).performClick();
        assertTrue(a.isFinishing());
        open(0, Y);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
