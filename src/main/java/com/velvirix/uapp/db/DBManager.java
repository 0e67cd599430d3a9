/*
 * Opens the bank database tpo.db, one shared instance for the app. On each open it runs the
 * bundled schema and then the onOpen hook; this class imports set 1 from tpo1.json when the
 * database holds none of it. DBManager2 reuses the same opening with user.db and an empty hook.
 * closeDB drops the handle, so the next getSqlDB opens the database again.
 */
package com.velvirix.uapp.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velvirix.uapp.cv.FileUtils;

import java.io.IOException;

/** Opens the bank and answers database tpo.db, creating it from the bundled schema and set 1. */
public class DBManager {
    private static final DBManager INSTANCE = new DBManager("tpo.db", "tpo_schema.sql");
    private final String name, schema;
    private SQLiteDatabase db;

    /**
     * Package-private so DBManager2 can reuse the opening logic with another file and schema.
     */
    DBManager(String name, String schema) {
        this.name = name;
        this.schema = schema;
    }

    public static DBManager getInstance() {
        return INSTANCE;
    }

    public synchronized SQLiteDatabase getSqlDB(Context context) {
        if (db == null || !db.isOpen()) {
            SQLiteDatabase d = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            // The schema runs again on every open, so its statements must tolerate tables that
            // already exist. It is split on every ';', so no statement may contain one inside.
            for (String sql : asset(context, schema).split(";")) {
                if (!sql.trim().isEmpty()) d.execSQL(sql);
            }
            onOpen(context, d);
            // The handle is stored only after the schema and import have succeeded, so a failure
            // leaves it unset and the next call retries.
            db = d;
        }
        return db;
    }

    /** Imports set 1 when the bank holds none of it. */
    void onOpen(Context context, SQLiteDatabase d) {
        // Checks for any tpo_passage row with tpoNum 1.
        if (DatabaseUtils.longForQuery(d, "SELECT COUNT(*) FROM tpo_passage WHERE tpoNum=?", new String[]{"1"}) == 0) {
            TPODAO.importBank(d, asset(context, "tpo1.json"));
        }
    }

    static String asset(Context context, String file) {
        try {
            return FileUtils.readInputStream(context.getAssets().open(file));
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception that names the file.
            throw new IllegalStateException(file, e);
        }
    }

    public synchronized void closeDB() {
        if (db != null) db.close();
        db = null;
    }
}
