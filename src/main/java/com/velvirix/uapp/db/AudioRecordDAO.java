/*
 * Reads and updates speaking recordings in the audio_record table of user.db. Every method fetches
 * the database from the DBManager2 singleton, which reopens it if DBTool has closed it. Rows are
 * picked by status, set number and part number. An update writes back only the status.
 */
package com.velvirix.uapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velvirix.uapp.vk.RecordDetail;

import java.util.ArrayList;
import java.util.List;

/** Speaking recordings on user.db. */
public class AudioRecordDAO implements IAudioRecordDAO {
    private final Context context;

    public AudioRecordDAO(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        // Fetched on every call, so a closed database is reopened on demand.
        return DBManager2.getInstance().getSqlDB(context);
    }

    @Override
    public int getCountWithStatus(int tpoNum, int partNum) {
        // Only rows with status 0 are counted, so the count matches getRecordDetailListByStatus(0,
        // tpoNum, partNum).
        return (int) DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM audio_record WHERE status=? AND tpoNum=? AND partNum=?",
                new String[]{"0", "" + tpoNum, "" + partNum});
    }

    @Override
    public List<RecordDetail> getRecordDetailListByStatus(int status, int tpoNum, int partNum) {
        List<RecordDetail> l = new ArrayList<>();
        // The column indices used below follow this SELECT's order. Rows come back in id order,
        // and no match gives an empty list.
        try (Cursor c = db().rawQuery("SELECT id,tpoNum,partNum,recordDuration,recordAddress,status FROM audio_record"
                + " WHERE status=? AND tpoNum=? AND partNum=? ORDER BY id", new String[]{"" + status, "" + tpoNum, "" + partNum})) {
            while (c.moveToNext()) {
                RecordDetail r = new RecordDetail();
                r.setId(c.getInt(0));
                r.setTpoNum(c.getInt(1));
                r.setPartNum(c.getInt(2));
                r.setRecordDuration(c.getInt(3));
                r.setRecordAddress(c.getString(4));
                r.setStatus(c.getInt(5));
                l.add(r);
            }
        }
        return l;
    }

    @Override
    public void updateRecordDetail(RecordDetail recordDetail) {
        ContentValues v = new ContentValues();
        // Only status is written back; the other RecordDetail fields are ignored, and an unknown
        // id changes no row.
        v.put("status", recordDetail.getStatus());
        db().update("audio_record", v, "id=?", new String[]{"" + recordDetail.getId()});
    }
}
