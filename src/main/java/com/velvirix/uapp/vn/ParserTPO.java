/*
 * Each parser loads the question rows of one part of the set named by CurrentTPO and parses each
 * row's detail JSON into a Question. Reading and listening questions also get a topic, which they
 * share per passage. fill numbers the questions in load order. finish copies the stored answers
 * onto them by question number and registers the part in CurrentTPO under its module and number.
 * currentTpoNum is read at both the start and the end, so it must stay the same for the whole
 * call.
 */
package com.velvirix.uapp.vn;

import com.google.gson.Gson;
import com.velvirix.uapp.Question;
import com.velvirix.uapp.UserInfo;
import com.velvirix.uapp.db.PartDAO;
import com.velvirix.uapp.db.TPODAO;
import com.velvirix.uapp.db.TPOScriptDAO;
import com.velvirix.uapp.db.UserInfoDAO;
import com.velvirix.uapp.pu.ListeningTopic;
import com.velvirix.uapp.ua.CurrentTPO;
import com.velvirix.uapp.uo.TPQuestion;
import com.velvirix.uapp.uy.ListeningJsonUtil;
import com.velvirix.uapp.vk.ReadingJsonUtil;
import com.velvirix.uapp.vk.ReadingTopic;

import java.util.List;

/** Builds the parts of the current TPO set from the database into CurrentTPO. */
public class ParserTPO {

    public static void parserReading(TPOScriptDAO scriptDAO, TPODAO tpoDAO, UserInfoDAO userInfoDAO, PartDAO partDAO, int part) {
        int tpo = CurrentTPO.getInstance().currentTpoNum;
        ReadingTopic rt = partDAO.getReadingTopicByPartNum(tpo, "reading", part);
        // A missing reading topic leaves the translation empty instead of failing.
        String translation = rt == null ? "" : rt.getTranslation();
        List<Paragraph> script = scriptDAO.getReadingPartScript(tpo, part);
        Part p = new Part();
        ReadingTopic topic = null;
        int pid = 0;
        for (TPQuestion q : tpoDAO.getTPQuestionListByPartNum(tpo, "reading", part)) {
            // A passage is loaded once for each run of consecutive questions with the same pid, so
            // those questions share one topic object. The null check makes the first question load
            // its passage even when its pid is 0.
            if (topic == null || q.getPid() != pid) {
                pid = q.getPid();
                topic = tpoDAO.getTPPassageByPid(pid).getReadingTopic();
                // The part-level translation replaces whatever the passage JSON carried.
                topic.setTranslation(translation);
                // Each paragraph takes the Chinese text of the script paragraph with the same id.
                // A paragraph with no match keeps its own value, and when ids repeat the last
                // match wins.
                for (Paragraph a : topic.getParagraphs()) {
                    for (Paragraph s : script) {
                        if (s.getId() == a.getId()) a.setContent_cn(s.getContent_cn());
                    }
                }
            }
            // fill has already appended the question to the part, so setting its topic afterwards
            // still reaches the stored object.
            Question d = fill(new ReadingJsonUtil().parserJson(q.getDetail()), q, p);
            d.setTopic(topic);
        }
        finish(p, userInfoDAO, "reading", part);
    }

    public static void parserListening(TPOScriptDAO scriptDAO, TPODAO tpoDAO, UserInfoDAO userInfoDAO, int part) {
        int tpo = CurrentTPO.getInstance().currentTpoNum;
        String script = scriptDAO.getListeningPartScript(tpo, part);
        Part p = new Part();
        ListeningTopic topic = null;
        int pid = 0;
        for (TPQuestion q : tpoDAO.getTPQuestionListByPartNum(tpo, "listening", part)) {
            if (topic == null || q.getPid() != pid) {
                pid = q.getPid();
                topic = tpoDAO.getTPPassageByPid(pid).getListeningTopic();
                // Every passage topic in the part receives the same whole-part script.
                topic.setPartScript(script);
            }
            Question d = fill(new ListeningJsonUtil().parserJson(q.getDetail()), q, p);
            d.setTopic(topic);
        }
        finish(p, userInfoDAO, "listening", part);
    }

    public static void parserSpeakinging(TPODAO tpoDAO, UserInfoDAO userInfoDAO, int part) {
        parserPlain(tpoDAO, userInfoDAO, "speaking", part);
    }

    public static void parserWriting(TPODAO tpoDAO, UserInfoDAO userInfoDAO, int part) {
        parserPlain(tpoDAO, userInfoDAO, "writing", part);
    }

    private static void parserPlain(TPODAO tpoDAO, UserInfoDAO userInfoDAO, String moudle, int part) {
        Part p = new Part();
        Gson gson = new Gson();
        for (TPQuestion q : tpoDAO.getTPQuestionListByPartNum(CurrentTPO.getInstance().currentTpoNum, moudle, part)) {
            // Speaking and writing details parse into the base Question type and get no topic.
            fill(gson.fromJson(q.getDetail(), Question.class), q, p);
        }
        finish(p, userInfoDAO, moudle, part);
    }

    /** Copies the row's fields into the parsed question and appends it to the part (seqNum 1..n). */
    private static Question fill(Question d, TPQuestion q, Part p) {
        d.setQuestionType(q.getType());
        // qType becomes text here, so 4 is stored as "4".
        d.setqType(q.getqType() + "");
        d.setqNum(q.getQuestionNum());
        // seqNum is the number of questions already added plus one. In the order the DAO returns
        // rows, the first question gets 1 and the fifth gets 5.
        d.setSeqNum(p.getQuestions().size() + 1);
        d.setTpoNum(q.getTpoNum());
        d.setPartNum(q.getPartNum());
        p.getQuestions().add(d);
        return d;
    }

    /** Sets the "tpo" answers of the part on its questions and stores the part. */
    private static void finish(Part p, UserInfoDAO userInfoDAO, String moudle, int part) {
        int tpo = CurrentTPO.getInstance().currentTpoNum;
        p.setPartNum(part);
        // Answers are matched on question number. A question with no matching row keeps whatever
        // answer it had, and when several rows share a number the last one read wins.
        for (UserInfo u : userInfoDAO.getUserInfoListByPart("tpo", tpo, moudle, part)) {
            for (Question q : p.getQuestions()) {
                if (q.getqNum() == u.getQuestionNum()) {
                    q.setUserAnswer(u.getUserAnswer());
                    q.setUserInfo(u);
                }
            }
        }
        // The part is stored only after the answers are merged, so anything reading it from
        // CurrentTPO sees it complete.
        CurrentTPO.getInstance().putPart(moudle, part, p);
    }
}
