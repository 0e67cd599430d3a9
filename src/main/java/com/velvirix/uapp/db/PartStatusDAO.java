/*
 * Looks up a part's completion status in part_status on the bank database, returning null when no
 * row matches.
 */
package com.velvirix.uapp.db;

import android.content.Context;
import android.database.Cursor;

import com.velvirix.uapp.vn.PartStatus;

/** Completion state of parts on tpo.db. */
public class PartStatusDAO implements IPartStatusDAO {
    private final Context context;

    public PartStatusDAO(Context context) {
        this.context = context;
    }

    @Override
    public PartStatus getPartStatus(int tpoNum, int partNum, String moudle) {
        try (Cursor c = DBManager.getInstance().getSqlDB(context).rawQuery(
                "SELECT status FROM part_status WHERE tpoNum=? AND partNum=? AND moudle=?", new String[]{"" + tpoNum, "" + partNum, moudle})) {
            if (!c.moveToFirst()) return null;
            PartStatus s = new PartStatus();
            // The key fields echo the arguments; only the status comes from the row, read as a
            // string.
            s.setTpoNum(tpoNum);
            s.setPartNum(partNum);
            s.setMoudle(moudle);
            s.setStatus(c.getString(0));
            return s;
        }
    }
}
