/*
 * Reads the passage text of one TPO part from the tpo_script table of the database that DBManager
 * opens, for the listening and reading modules. Both public methods go through query, which
 * selects the rows of one set, module and part, ordered by seq. Listening rows are joined into one
 * string, and reading rows become Paragraph objects.
 */
package com.velvirix.uapp.db;

import android.content.Context;
import android.database.Cursor;

import com.velvirix.uapp.vn.Paragraph;

import java.util.ArrayList;
import java.util.List;

/** Scripts of the bank on tpo.db. */
public class TPOScriptDAO implements ITPOScriptDAO {
    private final Context context;

    public TPOScriptDAO(Context context) {
        this.context = context;
    }

    /**
     * Arguments are bound as strings in placeholder order: tpoNum, then module, then partNum.
     */
    private Cursor query(String moudle, int tpoNum, int partNum) {
        return DBManager.getInstance().getSqlDB(context).rawQuery(
                "SELECT seq,content,content_cn FROM tpo_script WHERE tpoNum=? AND moudle=? AND partNum=? ORDER BY seq",
                new String[]{"" + tpoNum, moudle, "" + partNum});
    }

    @Override
    public String getListeningPartScript(int tpoNum, int partNum) {
        try (Cursor c = query("listening", tpoNum, partNum)) {
            StringBuilder b = null;
            while (c.moveToNext()) {
                // A newline goes only before the second and later rows, so rows "A" and "B" give
                // "A\nB". With no rows, b stays null and the method returns null, not an empty
                // string.
                b = b == null ? new StringBuilder() : b.append('\n');
                b.append(c.getString(1));
            }
            return b == null ? null : b.toString();
        }
    }

    @Override
    public List<Paragraph> getReadingPartScript(int tpoNum, int partNum) {
        List<Paragraph> l = new ArrayList<>();
        try (Cursor c = query("reading", tpoNum, partNum)) {
            while (c.moveToNext()) {
                Paragraph p = new Paragraph();
                p.setId(c.getInt(0));
                p.setContent(c.getString(1));
                p.setContent_cn(c.getString(2));
                l.add(p);
            }
        }
        return l;
    }
}
