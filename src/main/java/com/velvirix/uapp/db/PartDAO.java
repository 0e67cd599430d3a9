/*
 * Reads parts from tpo_passage on the bank database. Both ListeningPart queries go through parts,
 * which fills five columns per row. getReadingTopicByPartNum instead parses a row's detail JSON.
 * Single-row lookups return null when nothing matches.
 */
package com.velvirix.uapp.db;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.velvirix.uapp.uy.ListeningPart;
import com.velvirix.uapp.vk.ReadingTopic;

import java.util.ArrayList;
import java.util.List;

/** Parts of the bank on tpo.db. */
public class PartDAO implements IPartDAO {
    private final Context context;

    public PartDAO(Context context) {
        this.context = context;
    }

    @Override
    public List<ListeningPart> getListeningPartByTopicType(int topicType) {
        // The module is fixed to "listening", and results come sorted by set and then part.
        return parts("moudle=? AND topicType=? ORDER BY tpoNum,partNum", "listening", "" + topicType);
    }

    @Override
    public ListeningPart getListeningPartByPartNum(int tpoNum, String moudle, int partNum) {
        List<ListeningPart> l = parts("tpoNum=? AND moudle=? AND partNum=?", "" + tpoNum, moudle, "" + partNum);
        // Keeps the first match, or returns null when there is none.
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public ReadingTopic getReadingTopicByPartNum(int tpoNum, String moudle, int partNum) {
        try (Cursor c = DBManager.getInstance().getSqlDB(context).rawQuery("SELECT detail FROM tpo_passage WHERE tpoNum=? AND moudle=? AND partNum=?",
                new String[]{"" + tpoNum, moudle, "" + partNum})) {
            // The detail column holds JSON text that Gson maps onto ReadingTopic; with no row the
            // result is null.
            return c.moveToFirst() ? new Gson().fromJson(c.getString(0), ReadingTopic.class) : null;
        }
    }

    private List<ListeningPart> parts(String where, String... args) {
        List<ListeningPart> l = new ArrayList<>();
        try (Cursor c = DBManager.getInstance().getSqlDB(context).rawQuery(
                "SELECT tpoNum,moudle,partNum,topicType,mp3 FROM tpo_passage WHERE " + where, args)) {
            while (c.moveToNext()) {
                ListeningPart p = new ListeningPart();
                p.setTponumber(c.getInt(0));
                p.setMoudle(c.getString(1));
                p.setPartNum(c.getInt(2));
                p.setTopicType(c.getInt(3));
                p.setMp3(c.getString(4));
                // Only these five fields are filled; the other ListeningPart fields keep their
                // defaults.
                l.add(p);
            }
        }
        return l;
    }
}
