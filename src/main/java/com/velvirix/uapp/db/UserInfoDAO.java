/*
 * Stores and counts the user's answers in user_info, one row per set, module, part, question and
 * type. Part-level queries share the PART fragment. Question-type queries use JOIN, which matches
 * each answer to its tpo_question row so they can filter on qType. Every read goes through list or
 * count, which prefix a fragment with the selected columns or COUNT(*), and both writes share
 * values for the two answer columns.
 */
package com.velvirix.uapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velvirix.uapp.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** The user's answers on tpo.db. */
public class UserInfoDAO implements IUserInfoDAO {
    /**
     * This column order fixes the cursor indexes read in list, so change both together.
     */
    private static final String COLS = "u.id,u.tpoNum,u.moudle,u.partNum,u.questionNum,u.type,u.userAnswer,u.correctAnswer";
    /**
     * Answers with no matching tpo_question row are left out of every qType list, count and
     * delete.
     */
    private static final String JOIN = " FROM user_info u JOIN tpo_question q ON q.tpoNum=u.tpoNum AND q.moudle=u.moudle"
            + " AND q.partNum=u.partNum AND q.questionNum=u.questionNum WHERE u.type=? AND q.qType=?";
    /**
     * Placeholder order is type, tpoNum, moudle, partNum, and the value of any extra condition
     * comes after them. Each caller passes its arguments in that order.
     */
    private static final String PART = " FROM user_info u WHERE u.type=? AND u.tpoNum=? AND u.moudle=? AND u.partNum=?";
    private final Context context;

    public UserInfoDAO(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DBManager.getInstance().getSqlDB(context);
    }

    /**
     * longForQuery reads the first column of the first row; COUNT(*) always yields one row, so no
     * matches gives 0.
     */
    private int count(String sql, String... args) {
        return (int) DatabaseUtils.longForQuery(db(), "SELECT COUNT(*)" + sql, args);
    }

    @Override
    public int getCorrectNumWithTypeCount(String type, int tpoNum, String moudle, int partNum) {
        // A row counts as correct when both answer strings are equal. A row whose answers are both
        // NULL is not counted, because NULL = NULL is not true in SQL.
        return count(PART + " AND u.userAnswer=u.correctAnswer", type, "" + tpoNum, moudle, "" + partNum);
    }

    @Override
    public UserInfo getUserInfo(int tpoNum, String moudle, int partNum, int questionNum, String type) {
        List<UserInfo> l = list(PART + " AND u.questionNum=?", type, "" + tpoNum, moudle, "" + partNum, "" + questionNum);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public int getTotalCountByMould(String type, int tpoNum, String moudle, int partNum) {
        // Counts answered questions only: an empty userAnswer is excluded, and so is a NULL one,
        // since NULL<>'' is not true.
        return count(PART + " AND u.userAnswer<>''", type, "" + tpoNum, moudle, "" + partNum);
    }

    @Override
    public List<UserInfo> getUserInfoListByPart(String type, int tpoNum, String moudle, int partNum) {
        return list(PART + " ORDER BY u.questionNum", type, "" + tpoNum, moudle, "" + partNum);
    }

    @Override
    public List<UserInfo> getUserInfoListByQtype(String type, int qType) {
        return list(JOIN, type, "" + qType);
    }

    @Override
    public int getUserInfoListByQtypeCount(String type, int qType) {
        return count(JOIN, type, "" + qType);
    }

    @Override
    public void deleteUserInfoListByQtype(String type, int qType) {
        // delete cannot join, so a subquery over JOIN picks the ids, with its two placeholders
        // bound to type and qType.
        db().delete("user_info", "id IN (SELECT u.id" + JOIN + ")", new String[]{type, "" + qType});
    }

    @Override
    public void insertUserInfo(UserInfo userInfo) {
        ContentValues v = values(userInfo);
        v.put("tpoNum", userInfo.getTpoNum());
        v.put("moudle", userInfo.getMoudle());
        v.put("partNum", userInfo.getPartNum());
        v.put("questionNum", userInfo.getQuestionNum());
        v.put("type", userInfo.getType());
        db().insert("user_info", null, v);
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        // Only the two answer columns change, on the row found by its five key columns. If no row
        // matches, nothing is written and no row is created.
        db().update("user_info", values(userInfo), "tpoNum=? AND moudle=? AND partNum=? AND questionNum=? AND type=?",
                new String[]{"" + userInfo.getTpoNum(), userInfo.getMoudle(), "" + userInfo.getPartNum(), "" + userInfo.getQuestionNum(), userInfo.getType()});
    }

    private static ContentValues values(UserInfo u) {
        ContentValues v = new ContentValues();
        v.put("userAnswer", u.getUserAnswer());
        v.put("correctAnswer", u.getCorrectAnswer());
        return v;
    }

    private List<UserInfo> list(String sql, String... args) {
        List<UserInfo> l = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT " + COLS + sql, args)) {
            while (c.moveToNext()) {
                UserInfo u = new UserInfo();
                u.setId(c.getInt(0));
                u.setTpoNum(c.getInt(1));
                u.setMoudle(c.getString(2));
                u.setPartNum(c.getInt(3));
                u.setQuestionNum(c.getInt(4));
                u.setType(c.getString(5));
                u.setUserAnswer(c.getString(6));
                u.setCorrectAnswer(c.getString(7));
                l.add(u);
            }
        }
        return l;
    }
}
