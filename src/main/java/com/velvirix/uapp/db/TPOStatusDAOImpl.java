/*
 * Keeps one status row per downloaded TPO set in tpo_status: its number, a status string and the
 * joined names of its stored files. Both readers go through list, which appends a WHERE or ORDER
 * BY clause to a fixed SELECT and maps each row to a TPOStatus. saveTPOStatus writes with
 * replace-on-conflict.
 */
package com.velvirix.uapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvirix.uapp.uo.TPOStatus;

import java.util.ArrayList;
import java.util.List;

/** Download state of the sets on tpo.db. */
public class TPOStatusDAOImpl implements ITPOStatusDAO {
    private final Context context;

    public TPOStatusDAOImpl(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DBManager.getInstance().getSqlDB(context);
    }

    @Override
    public TPOStatus getTPOStatus(int tpoNum) {
        // Returns the first matching row, or null when the set has no status row yet.
        List<TPOStatus> l = list(" WHERE tponumber=?", "" + tpoNum);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public List<TPOStatus> selectTPOStatus() {
        return list(" ORDER BY tponumber");
    }

    @Override
    public void saveTPOStatus(TPOStatus tpoStatus) {
        ContentValues v = new ContentValues();
        v.put("tponumber", tpoStatus.getTponumber());
        v.put("status", tpoStatus.getStatus());
        v.put("files", tpoStatus.getFiles());
        // With CONFLICT_REPLACE, a row that clashes with a table constraint is deleted and this
        // one is inserted in its place, instead of the insert failing.
        db().insertWithOnConflict("tpo_status", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<TPOStatus> list(String where, String... args) {
        List<TPOStatus> l = new ArrayList<>();
        // where is appended as given and must begin with a space. args bind its placeholders in
        // order, and the selected column order matches the cursor indexes read below.
        try (Cursor c = db().rawQuery("SELECT tponumber,status,files FROM tpo_status" + where, args)) {
            while (c.moveToNext()) {
                TPOStatus s = new TPOStatus();
                s.setTponumber(c.getInt(0));
                s.setStatus(c.getString(1));
                s.setFiles(c.getString(2));
                l.add(s);
            }
        }
        return l;
    }
}
