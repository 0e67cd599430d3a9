/*
 * Reads the wrong-question book from user_record in the database that DBManager2 opens, which is
 * separate from the bank that DBManager serves. Lookups go through list, which puts a caller's
 * condition after WHERE and maps tponumber, moudle, partNum, questionNum and status into
 * WrongQuestion. The count query filters the same columns directly.
 */
package com.velvirix.uapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velvirix.uapp.WrongQuestion;

import java.util.ArrayList;
import java.util.List;

/** The wrong-question book on user.db. */
public class UserRecordDAO implements IUserRecordDAO {
    private final Context context;

    public UserRecordDAO(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DBManager2.getInstance().getSqlDB(context);
    }

    @Override
    public List<WrongQuestion> getWrongQuestionListByqType(int qType, int status, int deleted, int topicType, String moudle) {
        // Filters by question type, status, deleted flag, topic type and module, with values bound
        // in that order. Results come sorted by set, then part, then question.
        return list("qType=? AND status=? AND deleted=? AND topicType=? AND moudle=? ORDER BY tponumber,partNum,questionNum",
                "" + qType, "" + status, "" + deleted, "" + topicType, moudle);
    }

    @Override
    public int getCountByqTypeAndPartNum(int qType, int status, int deleted, int topicType, int tpoNum, String moudle, int partNum) {
        // COUNT(*) always returns one row, so no matching records gives 0.
        return (int) DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM user_record WHERE qType=? AND status=? AND deleted=?"
                        + " AND topicType=? AND tponumber=? AND moudle=? AND partNum=?",
                new String[]{"" + qType, "" + status, "" + deleted, "" + topicType, "" + tpoNum, moudle, "" + partNum});
    }

    @Override
    public WrongQuestion getWrongQuestion(int deleted, int tpoNum, String moudle, int partNum, int questionNum) {
        // Returns the first match, or null when the question has no record with that deleted
        // value.
        List<WrongQuestion> l = list("deleted=? AND tponumber=? AND moudle=? AND partNum=? AND questionNum=?",
                "" + deleted, "" + tpoNum, moudle, "" + partNum, "" + questionNum);
        return l.isEmpty() ? null : l.get(0);
    }

    private List<WrongQuestion> list(String where, String... args) {
        List<WrongQuestion> l = new ArrayList<>();
        // where goes last in the statement, so it may carry its own ORDER BY.
        try (Cursor c = db().rawQuery("SELECT tponumber,moudle,partNum,questionNum,status FROM user_record WHERE " + where, args)) {
            while (c.moveToNext()) {
                WrongQuestion w = new WrongQuestion();
                w.setTponumber(c.getInt(0));
                w.setMoudle(c.getString(1));
                w.setPartNum(c.getInt(2));
                w.setQuestionNum(c.getInt(3));
                w.setStatus(c.getInt(4));
                l.add(w);
            }
        }
        return l;
    }
}
