/*
 * Exercises the reading practice screen against a bank where set 2's reading part 1 sits next to
 * set 1, so counters, question picks and texts can be checked across two sets. Answers are seeded
 * as user_info rows. Each test then reads the counter texts, the latest dialog or the intent the
 * screen starts, to check what is counted, picked, cleared or imported.
 */
package com.velvirix.uapp;

import static com.velvirix.uapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.velvirix.uapp.ap.ReadingTPOActivity;
import com.velvirix.uapp.cv.FileUtils;
import com.velvirix.uapp.db.TPODAO;
import com.velvirix.uapp.vk.ReadingQuestionPracticeActivity;
import com.velvirix.uapp.vk.ReadingQuestionToPracticeFrame;
import com.velvirix.uapp.vk.ReadingTopic;
import com.velvirix.uapp.vn.Paragraph;
import com.velvirix.uapp.vn.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** ReadingQuestionToPracticeFrame in its host (set 1 has 9 word, 1 detail, 0 infer questions). */
@RunWith(RobolectricTestRunner.class)
public class ReadingPracticeTest {
    // Set 2, reading part 1: infer questions 1 (qType 3), 2 (qType 4), 3 (qType 3), with its own texts.
    private static final String SET2 = "{passages:[{pid:201,tpoNum:2,moudle:reading,partNum:1,topicType:0,mp3:'',detail:{title:T2,"
            + "paragraphs:[{id:1,content:a},{id:2,content:b}],translation:'译2'}}],questions:[" + q(1, 3) + "," + q(2, 4) + "," + q(3, 3)
            + "],scripts:[" + s(1) + "," + s(2) + "]}";
    /**
     * Ids of the word, detail and infer buttons that start a practice.
     */
    private static final int WORD = R.id.ml_read_practice_word, DETAIL = R.id.ml_read_practice_detail, INFER = R.id.ml_read_practice_infer;
    /**
     * The controller is kept so a test can pause and resume the activity.
     */
    private ActivityController<ReadingQuestionPracticeActivity> c;
    private ReadingQuestionPracticeActivity a;

    /**
     * Builds one question of set 2 reading part 1 under passage 201. For example, q(1, 3) gives
     * qid 2001, question 1 and qType 3.
     */
    private static String q(int n, int qType) {
        return "{qid:200" + n + ",pid:201,tpoNum:2,moudle:reading,partNum:1,questionNum:" + n + ",type:single,qType:" + qType
                + ",detail:{question:q" + n + "}}";
    }

    /**
     * Builds a script row whose seq is the paragraph id it fills. For example, s(2) carries the
     * Chinese text 二2, which the reading parser copies into paragraph 2.
     */
    private static String s(int seq) {
        return "{tpoNum:2,moudle:reading,partNum:1,seq:" + seq + ",content:c,content_cn:'二" + seq + "'}";
    }

    @Before
    public void setUp() {
        reset();
        // Adds set 2's passage, questions and scripts to the bank before each test, so both sets
        // are present.
        TPODAO.importBank(bankDb(), SET2);
    }

    private void open(boolean loaded) {
        // The flag is set before the activity starts, so it is already in place on the first tap.
        PreferenceUtils.setPrefBoolean(app(), "loadData", loaded);
        c = Robolectric.buildActivity(ReadingQuestionPracticeActivity.class).setup();
        a = c.get();
    }

    private String count(int id) {
        return text(a.findViewById(id));
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private static void answer(int tpo, int part, int q) {
        // A user_info row marks a question as answered. No answer text is needed for counting.
        insert(bankDb(), "user_info", "tpoNum", tpo, "moudle", "reading", "partNum", part, "questionNum", q, "type", "catalog");
    }

    /** The questions of the ReadingTPOActivity started in test mode from practice. */
    @SuppressWarnings("unchecked")
    private List<Question> started() {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Practice must start ReadingTPOActivity in test mode, tagged as coming from practice.
        assertEquals(ReadingTPOActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("test", i.getStringExtra("mode"));
        assertEquals(ReadingQuestionToPracticeFrame.FROM_PRACTICE, i.getIntExtra("from", 0));
        return (List<Question>) i.getSerializableExtra("questionList");
    }

    // Counters: answered/total per button, infer counting qTypes 3 and 4, refreshed on resume.
    @Test
    public void countersOnResume() {
        // Seeds one word answer in set 1 and two set-2 infer answers, of qTypes 3 and 4, which
        // both count under infer.
        answer(1, 1, 1);
        answer(2, 1, 1);
        answer(2, 1, 2);
        open(true);
        assertEquals("1/9", count(R.id.tv_read_practice_word));
        assertEquals("0/1", count(R.id.tv_read_practice_detail));
        assertEquals("2/3", count(R.id.tv_read_practice_infer));
        // Neither set has target questions, which gives 0/0.
        assertEquals("0/0", count(R.id.tv_read_practice_target));
        answer(2, 1, 3);
        // The row added while the screen was open appears only because resuming reloads the
        // counters: 2/3 becomes 3/3.
        c.pause().resume();
        assertEquals("3/3", count(R.id.tv_read_practice_infer));
    }

    // Practise with 9+ unanswered: 8 distinct questions of the type, each paragraph's Chinese text
    // from the question's own set and part (set 2 has part-1 scripts too).
    @Test
    public void nineOrMoreUnansweredGiveEightDistinct() {
        open(true);
        // No answers are seeded, so all 9 of set 1's word questions are unanswered.
        tap(WORD);
        List<Question> qs = started();
        assertEquals(8, qs.size());
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            Question q = qs.get(i);
            assertEquals(i + 1, q.getSeqNum());
            // Word questions carry qType "2" as text.
            assertEquals("2", q.getqType());
            keys.add(q.getTpoNum() + "/" + q.getPartNum() + "/" + q.getqNum());
            for (Paragraph p : ((ReadingTopic) q.getTopic()).getParagraphs()) {
                // Each paragraph's Chinese text must equal the script row with the question's own
                // set and part and with seq equal to the paragraph id.
                assertEquals(DatabaseUtils.stringForQuery(bankDb(), "SELECT content_cn FROM tpo_script WHERE moudle=? AND tpoNum=? AND partNum=? AND seq=?",
                        new String[]{"reading", "" + q.getTpoNum(), "" + q.getPartNum(), "" + p.getId()}), p.getContent_cn());
            }
        }
        // Eight distinct set/part/number keys show that no question was picked twice.
        assertEquals(8, keys.size());
    }

    // Practise with 1-8 unanswered: all of them in order, the answered one left out, infer joining
    // qTypes 3 and 4; translation and paragraphs from set 2, not set 1's part 1.
    @Test
    public void fewUnansweredGiveAllInOrder() {
        // With question 3 answered, questions 1 and 2 are the only unanswered infer questions.
        answer(2, 1, 3);
        open(true);
        tap(INFER);
        List<Question> qs = started();
        assertEquals(2, qs.size());
        // Each string is question number, qType and seqNum, so question 1, of qType 3, comes first
        // with seqNum 1.
        assertEquals("1 3 1", qs.get(0).getqNum() + " " + qs.get(0).getqType() + " " + qs.get(0).getSeqNum());
        assertEquals("2 4 2", qs.get(1).getqNum() + " " + qs.get(1).getqType() + " " + qs.get(1).getSeqNum());
        ReadingTopic t = (ReadingTopic) qs.get(0).getTopic();
        // 译2, 二1 and 二2 appear only in set 2's passage and scripts.
        assertEquals("译2", t.getTranslation());
        assertEquals("二1", t.getParagraphs().get(0).getContent_cn());
        assertEquals("二2", t.getParagraphs().get(1).getContent_cn());
    }

    // Clear: all of a type answered -> hint dialog; clearing removes qTypes 3 and 4 and resets the
    // counter; cancel only closes it.
    @Test
    public void allAnsweredOffersClear() {
        // All three of set 2's infer questions are answered, plus set 1's one detail question, for
        // four rows in total.
        for (int n = 1; n <= 3; n++) answer(2, 1, n);
        answer(1, 1, 3);
        open(true);
        tap(INFER);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("该题型的习题已全部完成,是否清空你的答题记录!", text(d.findViewById(R.id.tv_hint_title)));
        d.findViewById(R.id.btn_hint_empty).performClick();
        assertFalse(d.isShowing());
        // The total stays 3 while the answered count drops to 0.
        assertEquals("0/3", count(R.id.tv_read_practice_infer));
        // Detail is fully answered too, so it shows the same hint.
        tap(DETAIL);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_hint_cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals("1/1", count(R.id.tv_read_practice_detail));
        // The clear took the row count from four to one. Only the detail row remains, so cancel
        // deleted nothing.
        assertEquals(1, DatabaseUtils.queryNumEntries(bankDb(), "user_info"));
        // None of the taps in this test starts a practice.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Import: without "loadData" the first tap asks; confirm -> permission -> audio copied and flag
    // saved -> the success dialog's confirm starts the practice.
    @Test
    public void firstTapImportsThenPractises() {
        open(false);
        tap(DETAIL);
        assertNull(shadowOf(a).getNextStartedActivity());
        press(AlertDialog.BUTTON_POSITIVE);
        grantRequested(a);
        // The wait ends once the import has saved the flag, and the copied audio file is checked
        // after that.
        assertTrue(waitFor(() -> PreferenceUtils.getPrefBoolean(a, "loadData", false)));
        assertTrue(FileUtils.checkFileExistFromPiketuofu("tpo1_l3_q2.mp3"));
        press(AlertDialog.BUTTON_POSITIVE);
        settle();
        // The practice holds only set 1's single detail question, since set 2 has no detail
        // questions.
        assertEquals(1, started().size());
    }
}
