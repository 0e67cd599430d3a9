package com.velvirix.uapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Opens the user's database user.db (wrong-question records and speaking recordings). */
public class DBManager2 extends DBManager {
    private static final DBManager2 INSTANCE = new DBManager2();

    private DBManager2() {
        super("user.db", "user_schema.sql");
    }

    public static DBManager2 getInstance() {
        return INSTANCE;
    }

    @Override
    void onOpen(Context context, SQLiteDatabase d) {
    }
}
