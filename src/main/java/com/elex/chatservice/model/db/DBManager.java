/*
 * Keeps chat.db in a static handle and maps ChatChannel objects to rows of its channel table.
 * initDatabase reopens the database, creates the table if it is absent and resets ChannelManager
 * so its cache reloads. getInstance opens the database lazily, so callers should reach db through
 * getInstance first.
 */
package com.elex.chatservice.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.talvidor.chatservicev2.CSApplication;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The chat's database: the game's channels (members stored comma-separated).
 */
public class DBManager {
    public static SQLiteDatabase db;
    private static final DBManager instance = new DBManager();

    /** Opens (or creates) the database; needCompact rebuilds its file to drop unused space. */
    public static void initDatabase(boolean isCheckDbDiff, boolean needCompact) {
        // Closing the previous handle lets the game call this again, e.g. to compact, without
        // leaving a connection open.
        if (db != null)
            db.close();
        db = CSApplication.applicationContext.openOrCreateDatabase("chat.db", Context.MODE_PRIVATE, null);
        if (needCompact)
            db.execSQL("VACUUM");
        db.execSQL("CREATE TABLE IF NOT EXISTS channel (channelID TEXT PRIMARY KEY, channelType INTEGER, nameText TEXT, settings TEXT, members TEXT, founder TEXT, arena INTEGER)");
        // ChannelManager's cache was read through the old handle; dropping it makes the next
        // getInstance read this one.
        ChannelManager.reset();
    }

    /** Opens the database on first use when the game has not. */
    public static DBManager getInstance() {
        if (db == null)
            initDatabase(false, false);
        return instance;
    }

    public void updateChannel(ChatChannel channel) {
        // INSERT OR REPLACE keyed on channelID overwrites any row with that id, even one of
        // another channelType. The values follow the column order of CREATE TABLE.
        db.execSQL("INSERT OR REPLACE INTO channel VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{channel.channelID, channel.channelType,
                channel.nameText, channel.settings, TextUtils.join(",", channel.memberUidArray), channel.founderUid, channel.isArena ? 1 : 0});
    }

    public void deleteChannel(String channelID) {
        db.delete("channel", "channelID = ?", new String[]{channelID});
    }

    public ArrayList<ChatChannel> getChannels() {
        ArrayList<ChatChannel> channels = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT * FROM channel", null)) {
            while (cursor.moveToNext()) {
                ChatChannel channel = new ChatChannel();
                channel.channelID = cursor.getString(0);
                channel.channelType = cursor.getInt(1);
                channel.nameText = cursor.getString(2);
                channel.settings = cursor.getString(3);
                // An empty column would split into one empty uid, so it is skipped; a null column
                // gives an empty list.
                if (!TextUtils.isEmpty(cursor.getString(4)))
                    channel.memberUidArray.addAll(Arrays.asList(cursor.getString(4).split(",")));
                channel.founderUid = cursor.getString(5);
                channel.isArena = cursor.getInt(6) == 1;
                channels.add(channel);
            }
        }
        return channels;
    }
}
