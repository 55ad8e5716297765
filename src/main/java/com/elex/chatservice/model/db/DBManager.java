package com.elex.chatservice.model.db;

import android.database.sqlite.SQLiteDatabase;

import com.talvidor.chatservicev2.CSApplication;

/**
 * The chat's database.
 */
public class DBManager {
    public static SQLiteDatabase db;

    /** Opens (or creates) the database; needCompact rebuilds its file to drop unused space. */
    public static void initDatabase(boolean isCheckDbDiff, boolean needCompact) {
        db = CSApplication.applicationContext.openOrCreateDatabase("chat.db", 0, null);
        if (needCompact)
            db.execSQL("VACUUM");
    }
}
