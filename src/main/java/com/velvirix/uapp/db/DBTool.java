package com.velvirix.uapp.db;

import android.content.Context;

/** Closes the user's database held by DBManager2. */
public class DBTool {
    private static final DBTool INSTANCE = new DBTool();

    public static DBTool getInstance(Context context) {
        return INSTANCE;
    }

    public void closeDB() {
        DBManager2.getInstance().closeDB();
    }
}
