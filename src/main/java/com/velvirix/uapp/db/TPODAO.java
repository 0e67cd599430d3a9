/*
 * Queries passages and questions in tpo.db and imports a set's bank JSON. Question reads all go
 * through questions, which appends a condition to the fixed SELECT in Q and maps the nine columns.
 * importBank is static and takes an open database, so DBManager can call it while the database is
 * still being opened. Its three tables are written in one transaction.
 */
package com.velvirix.uapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvirix.uapp.uo.TPPassage;
import com.velvirix.uapp.uo.TPQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Bank queries on tpo.db and the import of a set's bank JSON. */
public class TPODAO implements ITPODAO {
    /**
     * Ends with WHERE, so each caller passes a condition and may add ORDER BY after it.
     */
    private static final String Q = "SELECT qid,pid,tpoNum,moudle,partNum,questionNum,type,qType,detail FROM tpo_question WHERE ";
    private final Context context;

    public TPODAO(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DBManager.getInstance().getSqlDB(context);
    }

    @Override
    public int getCountBytpoNumAndModuleWithPart(int tpoNum, int partNum, String moudle) {
        return (int) DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM tpo_question WHERE tpoNum=? AND moudle=? AND partNum=?",
                new String[]{"" + tpoNum, moudle, "" + partNum});
    }

    @Override
    public String getAccuracy(int tpoNum, String moudle, int partNum) {
        try (Cursor c = db().rawQuery("SELECT accuracy FROM tpo_passage WHERE tpoNum=? AND moudle=? AND partNum=?",
                new String[]{"" + tpoNum, moudle, "" + partNum})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public List<TPQuestion> getTPQuestionListByPartNum(int tpoNum, String moudle, int partNum) {
        // Sorted by question number within the part.
        return questions("tpoNum=? AND moudle=? AND partNum=? ORDER BY questionNum", "" + tpoNum, moudle, "" + partNum);
    }

    @Override
    public TPPassage getTPPassageByPid(int pid) {
        try (Cursor c = db().rawQuery("SELECT pid,tpoNum,moudle,partNum,detail FROM tpo_passage WHERE pid=?", new String[]{"" + pid})) {
            if (!c.moveToFirst()) return null;
            TPPassage p = new TPPassage();
            p.setPid(c.getInt(0));
            p.setTpoNum(c.getInt(1));
            p.setMoudle(c.getString(2));
            p.setPartNum(c.getInt(3));
            p.setDetail(c.getString(4));
            return p;
        }
    }

    @Override
    public TPQuestion getTpQuestionByQid(int qid) {
        List<TPQuestion> l = questions("qid=?", "" + qid);
        // qid lookup keeps the first row, or returns null when none matches.
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public List<TPQuestion> getTPQuestionListByQtype(int qType) {
        // Only reading questions are returned, in set, part and question order; the count method
        // below uses the same filter, so the two agree.
        return questions("moudle=? AND qType=? ORDER BY tpoNum,partNum,questionNum", "reading", "" + qType);
    }

    @Override
    public int getTPQuestionListByQtypeCount(int qType) {
        return (int) DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM tpo_question WHERE moudle=? AND qType=?",
                new String[]{"reading", "" + qType});
    }

    private List<TPQuestion> questions(String where, String... args) {
        List<TPQuestion> l = new ArrayList<>();
        // Setter indices 0..8 follow the column order in Q.
        try (Cursor c = db().rawQuery(Q + where, args)) {
            while (c.moveToNext()) {
                TPQuestion q = new TPQuestion();
                q.setQid(c.getInt(0));
                q.setPid(c.getInt(1));
                q.setTpoNum(c.getInt(2));
                q.setMoudle(c.getString(3));
                q.setPartNum(c.getInt(4));
                q.setQuestionNum(c.getInt(5));
                q.setType(c.getString(6));
                q.setqType(c.getInt(7));
                q.setDetail(c.getString(8));
                l.add(q);
            }
        }
        return l;
    }

    /** Inserts a set's passages, questions and scripts, replacing rows with the same keys. */
    public static void importBank(SQLiteDatabase db, String json) {
        // The JSON must be an object with "passages", "questions" and "scripts" arrays.
        JsonObject bank = JsonParser.parseString(json).getAsJsonObject();
        db.beginTransaction();
        try {
            insert(db, "tpo_passage", bank.get("passages"));
            insert(db, "tpo_question", bank.get("questions"));
            insert(db, "tpo_script", bank.get("scripts"));
            // A missing array or a bad row throws before this line, so endTransaction rolls back
            // and none of the three tables changes.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Each row's keys are column names; nested objects ("detail") are stored as JSON text. */
    private static void insert(SQLiteDatabase db, String table, JsonElement rows) {
        for (JsonElement row : rows.getAsJsonArray()) {
            ContentValues v = new ContentValues();
            for (Map.Entry<String, JsonElement> f : row.getAsJsonObject().entrySet()) {
                JsonElement e = f.getValue();
                // Primitives are stored as their string form, while objects and arrays become JSON
                // text. For example, {"pid":3,"detail":{"a":1}} stores "3" and "{\"a\":1}", and a
                // JSON null stores the text "null".
                v.put(f.getKey(), e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
            // A row whose key matches an existing row replaces it, so importing the same set twice
            // leaves one copy.
            db.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
