/*
 * Reads and writes the programmes table over a SQLiteDatabase handed in by the caller. insertAll
 * stores a batch in one transaction and writes each new row id back into its Program. getPrograms
 * reads the programmes of one channel of one connection, sorted by startTime. A prepared DELETE by
 * connection is kept as a shared statement.
 */
package app.guide;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** The programmes table (the XMLTV guide of each connection). */
public class ProgramDaoImpl {
    public final SQLiteDatabase database;
    /** DELETE of every programme of one connection (? = the connection id). */
    public final AppDatabase.SharedStatement deleteByConnectionStatement;

    public ProgramDaoImpl(SQLiteDatabase database) {
        this.database = database;
        this.deleteByConnectionStatement = new AppDatabase.SharedStatement(database,
                "DELETE FROM programmes WHERE connectionId = ?");
    }

    /** Stores programmes (each with its connectionId and XMLTV channelId) in one transaction. */
    public void insertAll(List<Program> programs) {
        // One transaction for the whole batch: if the loop throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row inserted so far.
        database.beginTransaction();
        try {
            for (Program program : programs) {
                ContentValues values = new ContentValues();
                values.put("connectionId", program.connectionId);
                values.put("channelId", program.channelId);
                values.put("title", program.title);
                values.put("description", program.description);
                values.put("startTime", program.startTime);
                values.put("endTime", program.endTime);
                // insert returns the new row id, or -1 when the row could not be inserted, and
                // that value is stored in program.id.
                program.id = database.insert("programmes", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The programmes of one guide channel, ordered by start time. */
    List<Program> getPrograms(long connectionId, String channelId) {
        List<Program> programs = new ArrayList<>();
        // A null or empty channelId returns an empty list, never null, without querying.
        if (channelId == null || channelId.isEmpty()) {
            return programs;
        }
        // Both values are bound as parameters, and ORDER BY startTime gives callers the programmes
        // in chronological order.
        Cursor cursor = database.rawQuery("SELECT * FROM programmes WHERE connectionId = ? AND channelId = ? ORDER BY startTime",
                new String[]{String.valueOf(connectionId), channelId});
        try {
            while (cursor.moveToNext()) {
                Program program = new Program();
                program.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                program.connectionId = cursor.getLong(cursor.getColumnIndexOrThrow("connectionId"));
                program.channelId = cursor.getString(cursor.getColumnIndexOrThrow("channelId"));
                program.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                program.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                program.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("startTime"));
                program.endTime = cursor.getLong(cursor.getColumnIndexOrThrow("endTime"));
                programs.add(program);
            }
        } finally {
            // Closed in finally, so a getColumnIndexOrThrow failure on a missing column still
            // releases the cursor.
            cursor.close();
        }
        return programs;
    }
}
