/*
 * Reads one connection's channel rows with raw SQL and pairs each row with its guide programmes.
 * Each public query passes its SQL and bound arguments to queryEntries. That method calls
 * queryChannels, which turns cursor rows into Channel objects through readChannel. It then asks
 * programDao for the programmes matching each channel's connection and EPG id. The delete
 * statement is built once in the constructor on the same database.
 */
package app.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** The channels table: reads of channels with their guide programmes. */
public class ChannelDaoImpl {
    public final SQLiteDatabase database;
    /** DELETE of every channel of one connection (? = the connection id). */
    public final AppDatabase.SharedStatement deleteByConnectionStatement;
    public final ProgramDaoImpl programDao;

    public ChannelDaoImpl(SQLiteDatabase database, ProgramDaoImpl programDao) {
        this.database = database;
        this.programDao = programDao;
        // Built once here with a single placeholder for the connection id.
        this.deleteByConnectionStatement = new AppDatabase.SharedStatement(database,
                "DELETE FROM channels WHERE connectionId = ?");
    }

    /** The history: the channels of a connection that have been played, last played first. */
    public List<ChannelEntry> getPlayedChannels(long connectionId) {
        // lastPlayed > 0 drops channels never played, and a NULL lastPlayed fails the test too;
        // the column itself is not copied into Channel.
        return queryEntries("SELECT * FROM channels WHERE connectionId = ? AND lastPlayed > 0 ORDER BY lastPlayed DESC",
                String.valueOf(connectionId));
    }

    /** The channels of a connection whose name matches a LIKE pattern ("star%"), by number. */
    public List<ChannelEntry> searchChannels(long connectionId, String pattern) {
        // The pattern is a bound argument, so the caller supplies the wildcards. SQLite's LIKE
        // ignores ASCII case by default, and id orders channels that share a number.
        return queryEntries("SELECT * FROM channels WHERE connectionId = ? AND name LIKE ? ORDER BY num, id",
                String.valueOf(connectionId), pattern);
    }

    List<ChannelEntry> queryEntries(String sql, String... args) {
        List<ChannelEntry> entries = new ArrayList<>();
        for (Channel channel : queryChannels(sql, args)) {
            // One programme lookup per channel, so a result of 200 channels costs 200 further
            // queries.
            entries.add(new ChannelEntry(channel, programDao.getPrograms(channel.connectionId, channel.epgChannelId)));
        }
        return entries;
    }

    List<Channel> queryChannels(String sql, String... args) {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                channels.add(readChannel(cursor));
            }
        } finally {
            // Closed in finally so a failure inside readChannel still releases the cursor.
            cursor.close();
        }
        return channels;
    }

    private static Channel readChannel(Cursor c) {
        Channel channel = new Channel();
        // Columns are found by name, so SELECT * works in any column order; a missing column
        // throws IllegalArgumentException.
        channel.id = c.getLong(c.getColumnIndexOrThrow("id"));
        channel.connectionId = c.getLong(c.getColumnIndexOrThrow("connectionId"));
        channel.num = c.getLong(c.getColumnIndexOrThrow("num"));
        channel.name = c.getString(c.getColumnIndexOrThrow("name"));
        channel.streamType = c.getString(c.getColumnIndexOrThrow("streamType"));
        channel.streamPath = c.getString(c.getColumnIndexOrThrow("streamPath"));
        channel.icon = c.getString(c.getColumnIndexOrThrow("icon"));
        channel.epgChannelId = c.getString(c.getColumnIndexOrThrow("epgChannelId"));
        channel.added = c.getString(c.getColumnIndexOrThrow("added"));
        channel.categoryId = c.getString(c.getColumnIndexOrThrow("categoryId"));
        channel.groupName = c.getString(c.getColumnIndexOrThrow("groupName"));
        channel.categoryOrder = c.getLong(c.getColumnIndexOrThrow("categoryOrder"));
        channel.customSid = c.getString(c.getColumnIndexOrThrow("customSid"));
        channel.tvArchive = c.getString(c.getColumnIndexOrThrow("tvArchive"));
        channel.directSource = c.getString(c.getColumnIndexOrThrow("directSource"));
        channel.tvArchiveDuration = c.getString(c.getColumnIndexOrThrow("tvArchiveDuration"));
        // Stored as integers; any nonzero value reads as true.
        channel.favourite = c.getInt(c.getColumnIndexOrThrow("favourite")) != 0;
        channel.locked = c.getInt(c.getColumnIndexOrThrow("locked")) != 0;
        return channel;
    }
}
