/*
 * Stores the app's data in one SQLite file: it defines the schema, keeps one helper per
 * application context, and reads and writes connections, accounts, live channels, movies, series,
 * saved players and VPN servers. Callers get the helper from getInstance, then either call its
 * methods or use the DAOs in the database field, which are built on first request and share the
 * writable connection from getWritableDatabase. Favourite, lock and last-played marks are written
 * twice, into the content row and into flags keyed by connection, kind and stream key. Each bulk
 * insert looks those keys up before writing a row. The "All" and "Favourites" entries are built in
 * code, never stored, and are matched by name, ignoring case.
 */
package app.guide;

/*
 * The app's database over the platform SQLite (no Room), one per application: getInstance(Context).
 * Its field `database` holds the DAOs: connectionDao(), channelDao() (ChannelDaoImpl),
 * getProgramDao() (ProgramDaoImpl), vodStreamDao(), seriesDao(), getServerDao(), getPlayerDao().
 * getGroups(id, true) lists the live groups, getGroups(id, false) every channel; findChannel finds
 * the startup channel; getChannelsForGroup gives a group's channels.
 * setFavourite / setChannelLocked take (connectionId, channel row id, flag).
 * Tables: connections, user_info, channels, programmes, categories (stored category names per
 * connection and kind "live" / "vod" / "series"), movies, series, players, vpn_servers, and flags
 * (favourite / lock marks and last-played times by stream key, so a reload, which deletes and
 * re-inserts a connection's rows, keeps them).
 * Live groups: getGroups(id, true) lists "All" and "Favourites" first, then the channels' groups;
 * getChannelsForGroup gives every channel for "All" and the favourites for "Favourites".
 * channelDao().getPlayedChannels(id) is the history (played channels, last played first; see
 * setLastPlayed).
 * getCategories / getSeriesCategories(id, true) list "All", "Favourites" and the stored names
 * (addVodCategory / addSeriesCategory; getCategoryNames) first, with categoryId = the name, then
 * the portal's categories; getVodsByCategory / getSeriesByCategory give every item for "All", the
 * favourites for "Favourites", and otherwise the items of that category id or name.
 * deleteCategory(connectionId, name) removes a stored "live" category name;
 * deleteChannels(connectionId, categoryId, forgetFlags) removes the channels of that category id
 * (and, when forgetFlags, their marks).
 */

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class AppDatabase extends SQLiteOpenHelper {
    public static final String NAME = "app.db";
    /**
     * Raising this makes onUpgrade drop and recreate every table, so saved connections, marks and
     * lists do not survive a version change.
     */
    public static final int VERSION = 1;
    /**
     * These are the names of the synthetic groups and categories. Readers compare them ignoring
     * case, so "all" or "FAVOURITES" select the same lists.
     */
    public static final String ALL = "All";
    public static final String FAVOURITES = "Favourites";

    /**
     * The cached helper. getInstance replaces it when it was made for another application context,
     * and reads and writes it only under the class lock.
     */
    private static AppDatabase instance;

    /**
     * Created with the helper; each DAO inside it is built on its first request.
     */
    public final Daos database;
    /**
     * The application context: getInstance compares it by identity, and channelOrder uses it to
     * read the sort preference.
     */
    private final Context appContext;

    /** The one database of the application (a new application, as each test host is, opens its own). */
    public static synchronized AppDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The contexts are compared by identity, so a different Application object, as a new
        // process or test host has, gets a fresh helper instead of the cached one.
        if (instance == null || instance.appContext != appContext) {
            instance = new AppDatabase(appContext);
        }
        return instance;
    }

    /**
     * The constructor does not open the file, since SQLiteOpenHelper opens it on the first
     * getWritableDatabase. The null factory gives the platform's default cursors.
     */
    public AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
        appContext = context;
        database = new Daos();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no tables, on the first db() call. In connections, -1
        // defaults mark update times and last ids not yet set; elsewhere, 0 defaults mean
        // unmarked, unnumbered or never played.
        db.execSQL("CREATE TABLE connections (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, domainUrl TEXT,"
                + " username TEXT, password TEXT, type TEXT, timestamp INTEGER NOT NULL DEFAULT -1, epgUrl TEXT,"
                + " xmltvUrl TEXT, vodUrl TEXT, epgMode TEXT, epgOffset TEXT, groupNumbering TEXT,"
                + " isSelected INTEGER NOT NULL DEFAULT 0, extraInfo TEXT, decodedKey TEXT,"
                + " skipConnect INTEGER NOT NULL DEFAULT 0, lastChannelId INTEGER NOT NULL DEFAULT -1,"
                + " lastProgramId INTEGER NOT NULL DEFAULT -1, vodUpdatedAt INTEGER NOT NULL DEFAULT -1,"
                + " seriesUpdatedAt INTEGER NOT NULL DEFAULT -1)");
        db.execSQL("CREATE TABLE user_info (connectionId INTEGER PRIMARY KEY, username TEXT, status TEXT,"
                + " expDate TEXT, isTrial TEXT, activeConnections TEXT, createdAt TEXT, maxConnections TEXT)");
        db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, connectionId INTEGER NOT NULL,"
                + " num INTEGER NOT NULL DEFAULT 0, name TEXT, streamType TEXT, streamPath TEXT, icon TEXT,"
                + " epgChannelId TEXT, added TEXT, categoryId TEXT, groupName TEXT,"
                + " categoryOrder INTEGER NOT NULL DEFAULT 0, customSid TEXT, tvArchive TEXT, directSource TEXT,"
                + " tvArchiveDuration TEXT, favourite INTEGER NOT NULL DEFAULT 0, locked INTEGER NOT NULL DEFAULT 0,"
                + " lastPlayed INTEGER NOT NULL DEFAULT 0)");
        // Serves filtering by connectionId alone, and by connectionId plus groupName as
        // getChannelsForGroup and the GROUP BY of getGroups do.
        db.execSQL("CREATE INDEX channels_connection ON channels (connectionId, groupName)");
        db.execSQL("CREATE TABLE programmes (id INTEGER PRIMARY KEY AUTOINCREMENT, connectionId INTEGER NOT NULL,"
                + " channelId TEXT, title TEXT, description TEXT, startTime INTEGER NOT NULL,"
                + " endTime INTEGER NOT NULL)");
        // Covers lookups by connection, channel and start time.
        db.execSQL("CREATE INDEX programmes_channel ON programmes (connectionId, channelId, startTime)");
        // The UNIQUE key lets addCategory use INSERT OR IGNORE, so adding a name twice keeps one
        // row with its first id, and that id fixes the name's place in getCategoryNames.
        db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT, connectionId INTEGER NOT NULL,"
                + " kind TEXT NOT NULL, name TEXT NOT NULL, UNIQUE (connectionId, kind, name))");
        db.execSQL("CREATE TABLE movies (id INTEGER PRIMARY KEY AUTOINCREMENT, connectionId INTEGER NOT NULL,"
                + " num INTEGER NOT NULL DEFAULT 0, title TEXT, streamType TEXT, streamId TEXT, streamIcon TEXT,"
                + " rating INTEGER NOT NULL DEFAULT 0, rating5Based INTEGER NOT NULL DEFAULT 0, added TEXT,"
                + " categoryId TEXT, category TEXT, categoryOrder INTEGER NOT NULL DEFAULT 0, customSid TEXT,"
                + " extension TEXT, directSource TEXT, favorite INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE INDEX movies_connection ON movies (connectionId, categoryId)");
        db.execSQL("CREATE TABLE series (id INTEGER PRIMARY KEY AUTOINCREMENT, connectionId INTEGER NOT NULL,"
                + " num INTEGER NOT NULL DEFAULT 0, name TEXT, categoryId TEXT, categoryName TEXT,"
                + " categoryOrder INTEGER NOT NULL DEFAULT 0, seriesId TEXT, cover TEXT, plot TEXT, cast TEXT,"
                + " director TEXT, genre TEXT, rating INTEGER NOT NULL DEFAULT 0,"
                + " rating5Based INTEGER NOT NULL DEFAULT 0, releaseDate TEXT, lastModified TEXT, backdropPath TEXT,"
                + " youtubeTrailer TEXT, episodeRunTime TEXT, favorite INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE INDEX series_connection ON series (connectionId, categoryId)");
        // packageName is the key, so PlayerDao.insert of a known package replaces its row instead
        // of adding one.
        db.execSQL("CREATE TABLE players (packageName TEXT PRIMARY KEY, label TEXT)");
        db.execSQL("CREATE TABLE vpn_servers (id INTEGER PRIMARY KEY AUTOINCREMENT, hostName TEXT, ip TEXT,"
                + " score TEXT, ping TEXT, speed TEXT, country TEXT, countryShort TEXT, numVpnSessions TEXT,"
                + " uptime TEXT, totalUsers TEXT, totalTraffic TEXT, logType TEXT, operator TEXT, message TEXT,"
                + " configData TEXT, source INTEGER NOT NULL DEFAULT 0, tier INTEGER NOT NULL DEFAULT 0)");
        // One mark row per connection, kind ("live", "movie" or "series") and stream key;
        // favourite, locked and lastPlayed share that row and start at 0.
        db.execSQL("CREATE TABLE flags (connectionId INTEGER NOT NULL, kind TEXT NOT NULL, streamKey TEXT NOT NULL,"
                + " favourite INTEGER NOT NULL DEFAULT 0, locked INTEGER NOT NULL DEFAULT 0,"
                + " lastPlayed INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (connectionId, kind, streamKey))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table, the flags included, then rebuilds the current schema; no data is
        // carried over.
        for (String table : new String[]{"connections", "user_info", "channels", "programmes", "categories",
                "movies", "series", "players", "vpn_servers", "flags"}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * getWritableDatabase returns the same open connection after its first call, and that first
     * call runs onCreate on an empty file.
     */
    private SQLiteDatabase db() {
        return getWritableDatabase();
    }

    /**
     * Converts each value with String.valueOf, so a null becomes the text "null". Text such as "7"
     * still matches INTEGER columns like connectionId, because SQLite applies the column's integer
     * affinity to the argument in the comparison.
     */
    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * One compiled statement shared by its callers: acquire() hands it out with no bindings
     * (compiling another while it is in use), release() gives it back.
     */
    public static class SharedStatement {
        public final SQLiteDatabase database;
        public final String sql;
        private SQLiteStatement statement;
        private boolean inUse;

        public SharedStatement(SQLiteDatabase database, String sql) {
            this.database = database;
            this.sql = sql;
        }

        /**
         * When the statement is free, hands out the cached one, compiling it on first use and
         * clearing old bindings, so the caller must bind every parameter. When it is already out,
         * compiles a separate statement, so two callers never share bindings.
         */
        public synchronized SQLiteStatement acquire() {
            if (inUse) {
                return database.compileStatement(sql);
            }
            inUse = true;
            if (statement == null) {
                statement = database.compileStatement(sql);
            }
            statement.clearBindings();
            return statement;
        }

        /**
         * Only the cached statement clears inUse; any other is a one-off from acquire and is
         * closed here. If a caller never releases the cached one, inUse stays set and every later
         * acquire compiles its own statement.
         */
        public synchronized void release(SQLiteStatement released) {
            if (released == statement) {
                inUse = false;
            } else {
                released.close();
            }
        }
    }

    // ---------------------------------------------------------------- DAOs

    /** The DAOs (the `database` field). */
    public class Daos {
        /**
         * Each DAO is null until its getter builds it under the Daos lock; after that the same
         * instance is returned.
         */
        private ConnectionDao connectionDao;
        private ProgramDaoImpl programDao;
        private ChannelDaoImpl channelDao;
        private VodStreamDao vodStreamDao;
        private SeriesDao seriesDao;
        private ServerDao serverDao;
        private PlayerDao playerDao;

        public synchronized ConnectionDao connectionDao() {
            if (connectionDao == null) {
                connectionDao = new ConnectionDao();
            }
            return connectionDao;
        }

        public synchronized ProgramDaoImpl getProgramDao() {
            if (programDao == null) {
                // ProgramDaoImpl and ChannelDaoImpl are given the open SQLiteDatabase itself, so
                // asking for either opens the file and creates the schema if needed.
                programDao = new ProgramDaoImpl(db());
            }
            return programDao;
        }

        public synchronized ChannelDaoImpl channelDao() {
            if (channelDao == null) {
                // Built with the same program DAO instance that getProgramDao returns.
                channelDao = new ChannelDaoImpl(db(), getProgramDao());
            }
            return channelDao;
        }

        public synchronized VodStreamDao vodStreamDao() {
            if (vodStreamDao == null) {
                vodStreamDao = new VodStreamDao();
            }
            return vodStreamDao;
        }

        public synchronized SeriesDao seriesDao() {
            if (seriesDao == null) {
                seriesDao = new SeriesDao();
            }
            return seriesDao;
        }

        public synchronized ServerDao getServerDao() {
            if (serverDao == null) {
                serverDao = new ServerDao();
            }
            return serverDao;
        }

        public synchronized PlayerDao getPlayerDao() {
            if (playerDao == null) {
                playerDao = new PlayerDao();
            }
            return playerDao;
        }
    }

    /** The connections table. */
    public class ConnectionDao {
        /** Stores a new connection and sets its id. */
        public long insert(ConnectionInfo connectionInfo) {
            // insert returns the new row id, or -1 when the row could not be stored, and either
            // value becomes the object's id.
            connectionInfo.id = db().insert("connections", null, connectionValues(connectionInfo));
            return connectionInfo.id;
        }

        /** The id of the newest connection with this name and address; -1 when there is none. */
        public long findId(String name, String domainUrl) {
            // Sorting by id descending makes a re-added connection with the same name and address
            // win. Both arguments are bound as strings and must be non-null, since rawQuery cannot
            // bind a null string.
            Cursor cursor = db().rawQuery("SELECT id FROM connections WHERE name = ? AND domainUrl = ? ORDER BY id DESC LIMIT 1",
                    new String[]{name, domainUrl});
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : -1;
            } finally {
                cursor.close();
            }
        }

        /** The connections of one type, oldest first. */
        public List<ConnectionInfo> findByType(String type) {
            // Ordering by id gives insertion order, because AUTOINCREMENT ids only grow.
            return queryConnections("SELECT * FROM connections WHERE type = ? ORDER BY id", type);
        }
    }

    /** The movies table. */
    public class VodStreamDao {
        public void deleteVodStreams(long connectionId) {
            // Removes all of a connection's movies. Their favourite marks stay in flags, so the
            // next insertVodStreams restores them.
            db().delete("movies", "connectionId = ?", args(connectionId));
        }

        /** Stores a connection's movies, each keeping the favourite mark its stream id had. */
        public void insertVodStreams(List<VodModel> movies, long connectionId) {
            // The batch is one transaction: an exception skips setTransactionSuccessful, so
            // endTransaction rolls back every row of the batch. The passed models are changed in
            // place (connectionId and favorite).
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                for (VodModel movie : movies) {
                    movie.connectionId = connectionId;
                    // The favourite is read from flags by streamId, overriding the model's value;
                    // a null streamId reads as not favourite.
                    movie.favorite = isFlagged(connectionId, "movie", movie.streamId, "favourite");
                    db.insert("movies", null, vodValues(movie));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /** The movies of a connection whose title matches a LIKE pattern ("star%"). */
        public List<VodModel> searchByTitle(long connectionId, String pattern) {
            // The caller supplies the wildcards. SQLite's LIKE ignores case for ASCII letters, so
            // "star%" also finds "Star Trek".
            return queryVods("SELECT * FROM movies WHERE connectionId = ? AND title LIKE ? ORDER BY title",
                    String.valueOf(connectionId), pattern);
        }
    }

    /** The series table. */
    public class SeriesDao {
        public void deleteSeries(long connectionId) {
            // Removes all of a connection's series; their favourite marks stay in flags under kind
            // "series".
            db().delete("series", "connectionId = ?", args(connectionId));
        }

        /** Stores a connection's series, each keeping the favourite mark its series id had. */
        public void insertSeries(List<SeriesModel> seriesList, long connectionId) {
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                for (SeriesModel series : seriesList) {
                    series.connectionId = connectionId;
                    // Looked up by seriesId under kind "series"; a null seriesId reads as not
                    // favourite.
                    series.favorite = isFlagged(connectionId, "series", series.seriesId, "favourite");
                    db.insert("series", null, seriesValues(series));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /** The series of a connection whose name matches a LIKE pattern ("star%"). */
        public List<SeriesModel> searchByTitle(long connectionId, String pattern) {
            return querySeries("SELECT * FROM series WHERE connectionId = ? AND name LIKE ? ORDER BY name",
                    String.valueOf(connectionId), pattern);
        }
    }

    /** The VPN servers table (the last VPNGate list). */
    public class ServerDao {
        public List<ServerEntry> getAll() {
            List<ServerEntry> servers = new ArrayList<>();
            // Ordering by id returns the servers in the order insertAll stored them.
            Cursor c = db().rawQuery("SELECT * FROM vpn_servers ORDER BY id", null);
            try {
                while (c.moveToNext()) {
                    ServerEntry s = new ServerEntry();
                    s.hostName = c.getString(c.getColumnIndexOrThrow("hostName"));
                    s.ip = c.getString(c.getColumnIndexOrThrow("ip"));
                    s.score = c.getString(c.getColumnIndexOrThrow("score"));
                    s.ping = c.getString(c.getColumnIndexOrThrow("ping"));
                    s.speed = c.getString(c.getColumnIndexOrThrow("speed"));
                    s.country = c.getString(c.getColumnIndexOrThrow("country"));
                    s.countryShort = c.getString(c.getColumnIndexOrThrow("countryShort"));
                    s.numVpnSessions = c.getString(c.getColumnIndexOrThrow("numVpnSessions"));
                    s.uptime = c.getString(c.getColumnIndexOrThrow("uptime"));
                    s.totalUsers = c.getString(c.getColumnIndexOrThrow("totalUsers"));
                    s.totalTraffic = c.getString(c.getColumnIndexOrThrow("totalTraffic"));
                    s.logType = c.getString(c.getColumnIndexOrThrow("logType"));
                    s.operator = c.getString(c.getColumnIndexOrThrow("operator"));
                    s.message = c.getString(c.getColumnIndexOrThrow("message"));
                    s.configData = c.getString(c.getColumnIndexOrThrow("configData"));
                    s.source = c.getInt(c.getColumnIndexOrThrow("source"));
                    s.tier = c.getInt(c.getColumnIndexOrThrow("tier"));
                    servers.add(s);
                }
            } finally {
                c.close();
            }
            return servers;
        }

        /** Replaces the stored list with these servers. */
        public void insertAll(List<ServerEntry> servers) {
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                // The delete and the inserts share one transaction, so a failure part-way rolls
                // back to the previous list rather than leaving it empty or partial.
                db.delete("vpn_servers", null, null);
                for (ServerEntry s : servers) {
                    ContentValues v = new ContentValues();
                    v.put("hostName", s.hostName);
                    v.put("ip", s.ip);
                    v.put("score", s.score);
                    v.put("ping", s.ping);
                    v.put("speed", s.speed);
                    v.put("country", s.country);
                    v.put("countryShort", s.countryShort);
                    v.put("numVpnSessions", s.numVpnSessions);
                    v.put("uptime", s.uptime);
                    v.put("totalUsers", s.totalUsers);
                    v.put("totalTraffic", s.totalTraffic);
                    v.put("logType", s.logType);
                    v.put("operator", s.operator);
                    v.put("message", s.message);
                    v.put("configData", s.configData);
                    v.put("source", s.source);
                    v.put("tier", s.tier);
                    db.insert("vpn_servers", null, v);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /** The saved external players table. */
    public class PlayerDao {
        public List<AppInfo> getAll() {
            List<AppInfo> players = new ArrayList<>();
            // Sorted by label with SQLite's default BINARY collation, which puts upper-case ASCII
            // letters before lower-case ones.
            Cursor c = db().rawQuery("SELECT * FROM players ORDER BY label", null);
            try {
                while (c.moveToNext()) {
                    AppInfo app = new AppInfo();
                    app.packageName = c.getString(c.getColumnIndexOrThrow("packageName"));
                    app.label = c.getString(c.getColumnIndexOrThrow("label"));
                    players.add(app);
                }
            } finally {
                c.close();
            }
            return players;
        }

        /** Saves a player (one row per package). */
        public void insert(AppInfo app) {
            ContentValues v = new ContentValues();
            v.put("packageName", app.packageName);
            v.put("label", app.label);
            // CONFLICT_REPLACE on the packageName key: saving a package that is already stored
            // rewrites its label.
            db().insertWithOnConflict("players", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }

        /** Removes a saved player. */
        public void delete(AppInfo app) {
            // Matches by packageName only; the label is not compared.
            db().delete("players", "packageName = ?", new String[]{app.packageName});
        }
    }

    // ---------------------------------------------------------------- connections

    /** The saved connection: the selected one, else the newest. Null when none is saved. */
    public ConnectionInfo loadConnectionInfo() {
        // Selected rows (1) sort first, and the highest id breaks ties. Example: rows 3 (selected)
        // and 5 give 3; with neither selected they give 5.
        List<ConnectionInfo> list = queryConnections("SELECT * FROM connections ORDER BY isSelected DESC, id DESC LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public void updateConnection(ConnectionInfo connectionInfo) {
        // Writes every column from the object, isSelected and the update times included. A value
        // stored by setActiveConnection or the update-time setters after this object was read is
        // therefore overwritten with the object's own.
        db().update("connections", connectionValues(connectionInfo), "id = ?", args(connectionInfo.id));
    }

    /** Marks this connection selected and the others not (-1 clears the selection). */
    public void setActiveConnection(long id) {
        // (id = ?) is 1 for the matching row and 0 for every other, so one statement moves the
        // selection. AUTOINCREMENT ids start at 1, so -1 sets every row to 0.
        db().execSQL("UPDATE connections SET isSelected = (id = ?)", new Object[]{id});
    }

    /** Sets the connection's last channel download time (ConnectionInfo.timestamp). */
    public void saveLastUpdate(long millis, long connectionId) {
        setConnectionLong("timestamp", millis, connectionId);
    }

    public void setVodUpdatedAt(long millis, long connectionId) {
        setConnectionLong("vodUpdatedAt", millis, connectionId);
    }

    public void setSeriesUpdatedAt(long millis, long connectionId) {
        setConnectionLong("seriesUpdatedAt", millis, connectionId);
    }

    /**
     * Changes one column and leaves the rest of the row; an unknown id changes no row.
     */
    private void setConnectionLong(String column, long value, long connectionId) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        db().update("connections", v, "id = ?", args(connectionId));
    }

    /**
     * Columns are read by name, so any SELECT * query fits. isSelected and skipConnect turn 0 or 1
     * into booleans.
     */
    private List<ConnectionInfo> queryConnections(String sql, String... selectionArgs) {
        List<ConnectionInfo> list = new ArrayList<>();
        Cursor c = db().rawQuery(sql, selectionArgs);
        try {
            while (c.moveToNext()) {
                ConnectionInfo ci = new ConnectionInfo();
                ci.id = c.getLong(c.getColumnIndexOrThrow("id"));
                ci.name = c.getString(c.getColumnIndexOrThrow("name"));
                ci.domainUrl = c.getString(c.getColumnIndexOrThrow("domainUrl"));
                ci.username = c.getString(c.getColumnIndexOrThrow("username"));
                ci.password = c.getString(c.getColumnIndexOrThrow("password"));
                ci.type = c.getString(c.getColumnIndexOrThrow("type"));
                ci.timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp"));
                ci.epgUrl = c.getString(c.getColumnIndexOrThrow("epgUrl"));
                ci.xmltvUrl = c.getString(c.getColumnIndexOrThrow("xmltvUrl"));
                ci.vodUrl = c.getString(c.getColumnIndexOrThrow("vodUrl"));
                ci.epgMode = c.getString(c.getColumnIndexOrThrow("epgMode"));
                ci.epgOffset = c.getString(c.getColumnIndexOrThrow("epgOffset"));
                ci.groupNumbering = c.getString(c.getColumnIndexOrThrow("groupNumbering"));
                ci.isSelected = c.getInt(c.getColumnIndexOrThrow("isSelected")) != 0;
                ci.extraInfo = c.getString(c.getColumnIndexOrThrow("extraInfo"));
                ci.decodedKey = c.getString(c.getColumnIndexOrThrow("decodedKey"));
                ci.skipConnect = c.getInt(c.getColumnIndexOrThrow("skipConnect")) != 0;
                ci.lastChannelId = c.getLong(c.getColumnIndexOrThrow("lastChannelId"));
                ci.lastProgramId = c.getLong(c.getColumnIndexOrThrow("lastProgramId"));
                ci.vodUpdatedAt = c.getLong(c.getColumnIndexOrThrow("vodUpdatedAt"));
                ci.seriesUpdatedAt = c.getLong(c.getColumnIndexOrThrow("seriesUpdatedAt"));
                list.add(ci);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * id is not put, so insert gets a new AUTOINCREMENT id and update leaves the row's id
     * unchanged.
     */
    private static ContentValues connectionValues(ConnectionInfo ci) {
        ContentValues v = new ContentValues();
        v.put("name", ci.name);
        v.put("domainUrl", ci.domainUrl);
        v.put("username", ci.username);
        v.put("password", ci.password);
        v.put("type", ci.type);
        v.put("timestamp", ci.timestamp);
        v.put("epgUrl", ci.epgUrl);
        v.put("xmltvUrl", ci.xmltvUrl);
        v.put("vodUrl", ci.vodUrl);
        v.put("epgMode", ci.epgMode);
        v.put("epgOffset", ci.epgOffset);
        v.put("groupNumbering", ci.groupNumbering);
        v.put("isSelected", ci.isSelected ? 1 : 0);
        v.put("extraInfo", ci.extraInfo);
        v.put("decodedKey", ci.decodedKey);
        v.put("skipConnect", ci.skipConnect ? 1 : 0);
        v.put("lastChannelId", ci.lastChannelId);
        v.put("lastProgramId", ci.lastProgramId);
        v.put("vodUpdatedAt", ci.vodUpdatedAt);
        v.put("seriesUpdatedAt", ci.seriesUpdatedAt);
        return v;
    }

    // ---------------------------------------------------------------- user info

    /** Stores the account of userInfo.connectionId (replacing the one stored before). */
    public void saveUserInfo(UserInfo userInfo) {
        ContentValues v = new ContentValues();
        v.put("connectionId", userInfo.connectionId);
        v.put("username", userInfo.username);
        v.put("status", userInfo.status);
        v.put("expDate", userInfo.expDate);
        v.put("isTrial", userInfo.isTrial);
        v.put("activeConnections", userInfo.activeConnections);
        v.put("createdAt", userInfo.createdAt);
        v.put("maxConnections", userInfo.maxConnections);
        // connectionId is the primary key, so REPLACE deletes the old row and writes this one
        // whole; any field null here becomes null in the table.
        db().insertWithOnConflict("user_info", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores userInfo as the account of this connection. */
    public void updateUserInfo(UserInfo userInfo, long connectionId) {
        // Changes the passed object's connectionId before saving it.
        userInfo.connectionId = connectionId;
        saveUserInfo(userInfo);
    }

    /** The stored account of a connection; null when none is stored. */
    public UserInfo getUserInfo(long connectionId) {
        Cursor c = db().rawQuery("SELECT * FROM user_info WHERE connectionId = ?", args(connectionId));
        try {
            // A connection whose account was never stored yields null, which callers have to
            // handle.
            if (!c.moveToFirst()) {
                return null;
            }
            UserInfo u = new UserInfo();
            u.connectionId = c.getLong(c.getColumnIndexOrThrow("connectionId"));
            u.username = c.getString(c.getColumnIndexOrThrow("username"));
            u.status = c.getString(c.getColumnIndexOrThrow("status"));
            u.expDate = c.getString(c.getColumnIndexOrThrow("expDate"));
            u.isTrial = c.getString(c.getColumnIndexOrThrow("isTrial"));
            u.activeConnections = c.getString(c.getColumnIndexOrThrow("activeConnections"));
            u.createdAt = c.getString(c.getColumnIndexOrThrow("createdAt"));
            u.maxConnections = c.getString(c.getColumnIndexOrThrow("maxConnections"));
            return u;
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- channels

    /** Stores channels (each with its connectionId), each keeping the marks its stream had. */
    public void saveChannels(List<Channel> channels) {
        SQLiteDatabase db = db();
        // One transaction covers the batch, and the flags lookups read through the same connection
        // inside it.
        db.beginTransaction();
        try {
            for (Channel ch : channels) {
                // favourite, locked and lastPlayed come from flags by streamPath, overriding what
                // the channel objects carry. Missing rows or a null streamPath give 0.
                ch.favourite = isFlagged(ch.connectionId, "live", ch.streamPath, "favourite");
                ch.locked = isFlagged(ch.connectionId, "live", ch.streamPath, "locked");
                ContentValues v = new ContentValues();
                v.put("connectionId", ch.connectionId);
                v.put("num", ch.num);
                v.put("name", ch.name);
                v.put("streamType", ch.streamType);
                v.put("streamPath", ch.streamPath);
                v.put("icon", ch.icon);
                v.put("epgChannelId", ch.epgChannelId);
                v.put("added", ch.added);
                v.put("categoryId", ch.categoryId);
                v.put("groupName", ch.groupName);
                v.put("categoryOrder", ch.categoryOrder);
                v.put("customSid", ch.customSid);
                v.put("tvArchive", ch.tvArchive);
                v.put("directSource", ch.directSource);
                v.put("tvArchiveDuration", ch.tvArchiveDuration);
                v.put("favourite", ch.favourite ? 1 : 0);
                v.put("locked", ch.locked ? 1 : 0);
                v.put("lastPlayed", flagValue(ch.connectionId, "live", ch.streamPath, "lastPlayed"));
                // Stores the new row id on the channel, or -1 if the insert failed. setFavourite
                // and the other mark setters take this id.
                ch.id = db.insert("channels", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Removes a stored live category name of a connection (see getCategoryNames). */
    public void deleteCategory(long connectionId, String name) {
        // Only touches the stored name list. The channels of that group stay; deleteChannels
        // removes them by category id.
        db().delete("categories", "connectionId = ? AND kind = 'live' AND name = ?", args(connectionId, name));
    }

    /** Removes the channels of one category id of a connection, and their marks if forgetFlags. */
    public void deleteChannels(long connectionId, String categoryId, boolean forgetFlags) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The flags go first because their subquery finds stream paths through the channels
            // rows that the next delete removes. connectionId is bound twice, once for each query
            // level.
            if (forgetFlags) {
                db.execSQL("DELETE FROM flags WHERE connectionId = ? AND kind = 'live' AND streamKey IN"
                                + " (SELECT streamPath FROM channels WHERE connectionId = ? AND categoryId = ?)",
                        new Object[]{connectionId, connectionId, categoryId});
            }
            db.delete("channels", "connectionId = ? AND categoryId = ?", args(connectionId, categoryId));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * grouped: the group list, "All" and "Favourites" first, then one row per channel group in the
     * portal's order (name = groupName = the group); not grouped: every channel, in the chosen order.
     */
    public List<Channel> getGroups(long connectionId, boolean grouped) {
        ChannelDaoImpl dao = database.channelDao();
        // Not grouped: every channel as a full Channel row, in channelOrder's order.
        if (!grouped) {
            return dao.queryChannels("SELECT * FROM channels WHERE connectionId = ?" + channelOrder(),
                    String.valueOf(connectionId));
        }
        List<Channel> groups = new ArrayList<>();
        groups.add(groupRow(connectionId, ALL));
        groups.add(groupRow(connectionId, FAVOURITES));
        // A group's position is the lowest categoryOrder among its channels, with the name
        // breaking ties, and channels without a groupName form no group. Example: News with orders
        // 4 and 2 and Sports with order 3 give 2 and 3, so News comes first.
        Cursor c = db().rawQuery("SELECT groupName, MIN(categoryOrder) AS o FROM channels WHERE connectionId = ?"
                + " AND groupName IS NOT NULL GROUP BY groupName ORDER BY o, groupName", args(connectionId));
        try {
            while (c.moveToNext()) {
                groups.add(groupRow(connectionId, c.getString(0)));
            }
        } finally {
            c.close();
        }
        return groups;
    }

    /**
     * A group row carries only connectionId and the name, set in both name and groupName; its id
     * and other fields keep Channel's defaults.
     */
    private static Channel groupRow(long connectionId, String group) {
        Channel row = new Channel();
        row.connectionId = connectionId;
        row.name = group;
        row.groupName = group;
        return row;
    }

    /** The channel lists' ORDER BY for the order chosen in Settings: by name, name descending, or number. */
    private String channelOrder() {
        // The preference is read on every call, so a change in Settings affects the next query.
        // Any other value, null included, sorts by number; num and id break ties in every order,
        // so equal names stay in a stable order.
        String order = new AppPreferences(appContext).getSortOrder();
        return "A - Z".equals(order) ? " ORDER BY name COLLATE NOCASE, num, id"
                : "Z - A".equals(order) ? " ORDER BY name COLLATE NOCASE DESC, num, id" : " ORDER BY num, id";
    }

    /** The channels of a group ("All": every channel; "Favourites": the favourites), in the chosen order. */
    public List<ChannelEntry> getChannelsForGroup(long connectionId, String groupName) {
        ChannelDaoImpl dao = database.channelDao();
        // The names are compared ignoring case, so a portal group spelled "all" or "favourites" is
        // answered by these branches, not by the groupName query.
        if (ALL.equalsIgnoreCase(groupName)) {
            return dao.queryEntries("SELECT * FROM channels WHERE connectionId = ?" + channelOrder(),
                    String.valueOf(connectionId));
        }
        if (FAVOURITES.equalsIgnoreCase(groupName)) {
            return dao.queryEntries("SELECT * FROM channels WHERE connectionId = ? AND favourite = 1" + channelOrder(),
                    String.valueOf(connectionId));
        }
        // groupName is bound as given and must equal the stored text exactly, case included.
        return dao.queryEntries("SELECT * FROM channels WHERE connectionId = ? AND groupName = ?" + channelOrder(),
                String.valueOf(connectionId), groupName);
    }

    /** The channel with this number; null when there is none. */
    public ChannelEntry getChannelByNumber(long connectionId, long number) {
        // Several rows may share a number; the earliest inserted (lowest id) is returned.
        List<ChannelEntry> list = database.channelDao().queryEntries(
                "SELECT * FROM channels WHERE connectionId = ? AND num = ? ORDER BY id LIMIT 1",
                String.valueOf(connectionId), String.valueOf(number));
        return list.isEmpty() ? null : list.get(0);
    }

    /** The channel last watched, stored by name or by number; null when there is none. */
    public ChannelEntry findChannel(long connectionId, String lastChannel) {
        if (lastChannel == null) {
            return null;
        }
        // lastChannel may be a name or a number: CAST(num AS TEXT) lets "12" match num 12. The
        // same row test also accepts a channel named "12", and the lowest id wins among matches.
        List<ChannelEntry> list = database.channelDao().queryEntries(
                "SELECT * FROM channels WHERE connectionId = ? AND (name = ? OR CAST(num AS TEXT) = ?) ORDER BY id LIMIT 1",
                String.valueOf(connectionId), lastChannel, lastChannel);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Marks or unmarks a channel (by row id) as a favourite. */
    public void setFavourite(long connectionId, long id, boolean favourite) {
        setChannelFlag(connectionId, id, "favourite", favourite);
    }

    /** Locks or unlocks a channel (by row id) behind the parental PIN. */
    public void setChannelLocked(long connectionId, long id, boolean locked) {
        setChannelFlag(connectionId, id, "locked", locked);
    }

    /** Stores when a channel (by row id) last started playing: the history screen's order. */
    public void setLastPlayed(long connectionId, long id, long playedAtMillis) {
        setChannelFlag(connectionId, id, "lastPlayed", playedAtMillis);
    }

    /**
     * Booleans become 1 or 0, so favourite, locked and lastPlayed all take the long path below.
     */
    private void setChannelFlag(long connectionId, long id, String column, boolean value) {
        setChannelFlag(connectionId, id, column, value ? 1 : 0);
    }

    private void setChannelFlag(long connectionId, long id, String column, long value) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues v = new ContentValues();
            v.put(column, value);
            // Updates the channel row, then copies the same value into flags under the row's
            // streamPath, so the mark survives a delete and reload. Both writes share one
            // transaction, so an exception keeps neither.
            db.update("channels", v, "connectionId = ? AND id = ?", args(connectionId, id));
            Cursor c = db.rawQuery("SELECT streamPath FROM channels WHERE connectionId = ? AND id = ?", args(connectionId, id));
            try {
                // Without a streamPath there is no key, so the mark is kept only in the channels
                // row and is gone after a reload.
                if (c.moveToFirst() && c.getString(0) != null) {
                    setFlagValue(connectionId, "live", c.getString(0), column, value);
                }
            } finally {
                c.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- marks kept across reloads

    private boolean isFlagged(long connectionId, String kind, String key, String column) {
        return flagValue(connectionId, kind, key, column) != 0;
    }

    /**
     * A null key gives 0 without a query, and a missing flags row also gives 0, so unmarked and
     * never-seen streams read the same. column is placed in the SQL text and must be one of the
     * flags columns.
     */
    private long flagValue(long connectionId, String kind, String key, String column) {
        if (key == null) {
            return 0;
        }
        Cursor c = db().rawQuery("SELECT " + column + " FROM flags WHERE connectionId = ? AND kind = ? AND streamKey = ?",
                args(connectionId, kind, key));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    private void setFlag(long connectionId, String kind, String key, String column, boolean value) {
        setFlagValue(connectionId, kind, key, column, value ? 1 : 0);
    }

    private void setFlagValue(long connectionId, String kind, String key, String column, long value) {
        SQLiteDatabase db = db();
        // First makes sure the row exists, which is ignored when it already does and so keeps its
        // other marks, then sets only this column. Example: setting locked on a key whose
        // favourite is 1 leaves favourite at 1.
        db.execSQL("INSERT OR IGNORE INTO flags (connectionId, kind, streamKey) VALUES (?, ?, ?)",
                new Object[]{connectionId, kind, key});
        db.execSQL("UPDATE flags SET " + column + " = ? WHERE connectionId = ? AND kind = ? AND streamKey = ?",
                new Object[]{value, connectionId, kind, key});
    }

    // ---------------------------------------------------------------- movies and series

    public void addVodCategory(long connectionId, String name) {
        addCategory(connectionId, "vod", name);
    }

    public void addSeriesCategory(long connectionId, String name) {
        addCategory(connectionId, "series", name);
    }

    private void addCategory(long connectionId, String kind, String name) {
        // A name already stored for this connection and kind is skipped by the UNIQUE key, so its
        // first id and position remain.
        db().execSQL("INSERT OR IGNORE INTO categories (connectionId, kind, name) VALUES (?, ?, ?)",
                new Object[]{connectionId, kind, name});
    }

    /** The category names stored for a connection, of kind "live", "vod" or "series". */
    public ArrayList<String> getCategoryNames(long connectionId, String kind) {
        ArrayList<String> names = new ArrayList<>();
        // Ordering by id gives the order in which names were first added.
        Cursor c = db().rawQuery("SELECT name FROM categories WHERE connectionId = ? AND kind = ? ORDER BY id",
                args(connectionId, kind));
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return names;
    }

    /** "All", "Favourites", then the stored names of this kind other than these two. */
    private List<String> extraCategories(long connectionId, String kind) {
        List<String> names = new ArrayList<>();
        names.add(ALL);
        names.add(FAVOURITES);
        for (String name : getCategoryNames(connectionId, kind)) {
            // Stored names equal to "All" or "Favourites" in any case are dropped, so each of
            // those two appears once, first.
            if (!ALL.equalsIgnoreCase(name) && !FAVOURITES.equalsIgnoreCase(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The movie categories (rows with categoryId and category = the name): with extras, "All",
     * "Favourites" and the stored names first; then the movies' categories in the portal's order.
     */
    public List<VodModel> getCategories(long connectionId, boolean withExtras) {
        List<VodModel> categories = new ArrayList<>();
        if (withExtras) {
            // Each extra row uses the name as both categoryId and category, so getVodsByCategory
            // later matches that name against each movie's category column.
            for (String name : extraCategories(connectionId, "vod")) {
                VodModel row = new VodModel();
                row.connectionId = connectionId;
                row.categoryId = name;
                row.category = name;
                row.title = name;
                categories.add(row);
            }
        }
        // Groups by categoryId. With MIN(), SQLite fills the bare category column from the row
        // that holds the minimum order. Categories sort by that minimum, then by name; movies
        // without a categoryId are left out.
        Cursor c = db().rawQuery("SELECT categoryId, category, MIN(categoryOrder) AS o FROM movies WHERE connectionId = ?"
                + " AND categoryId IS NOT NULL GROUP BY categoryId ORDER BY o, category", args(connectionId));
        try {
            while (c.moveToNext()) {
                VodModel row = new VodModel();
                row.connectionId = connectionId;
                row.categoryId = c.getString(0);
                row.category = c.getString(1);
                row.title = row.category;
                row.categoryOrder = c.getLong(2);
                categories.add(row);
            }
        } finally {
            c.close();
        }
        return categories;
    }

    /** The series categories, as getCategories gives the movie ones. */
    public List<SeriesModel> getSeriesCategories(long connectionId, boolean withExtras) {
        List<SeriesModel> categories = new ArrayList<>();
        if (withExtras) {
            // Each extra row uses the name as both categoryId and categoryName, so
            // getSeriesByCategory matches it against categoryName.
            for (String name : extraCategories(connectionId, "series")) {
                SeriesModel row = new SeriesModel();
                row.connectionId = connectionId;
                row.categoryId = name;
                row.categoryName = name;
                categories.add(row);
            }
        }
        // Grouped and ordered as the movie categories are, by lowest categoryOrder and then
        // categoryName.
        Cursor c = db().rawQuery("SELECT categoryId, categoryName, MIN(categoryOrder) AS o FROM series WHERE connectionId = ?"
                + " AND categoryId IS NOT NULL GROUP BY categoryId ORDER BY o, categoryName", args(connectionId));
        try {
            while (c.moveToNext()) {
                SeriesModel row = new SeriesModel();
                row.connectionId = connectionId;
                row.categoryId = c.getString(0);
                row.categoryName = c.getString(1);
                row.categoryOrder = c.getLong(2);
                categories.add(row);
            }
        } finally {
            c.close();
        }
        return categories;
    }

    /** The movies of a category ("All": every movie; "Favourites": the favourites). */
    public List<VodModel> getVodsByCategory(long connectionId, String categoryId) {
        if (ALL.equalsIgnoreCase(categoryId)) {
            // Ordered by num, then id, so the portal's numbering holds and insertion order breaks
            // ties.
            return queryVods("SELECT * FROM movies WHERE connectionId = ? ORDER BY num, id", String.valueOf(connectionId));
        }
        if (FAVOURITES.equalsIgnoreCase(categoryId)) {
            return queryVods("SELECT * FROM movies WHERE connectionId = ? AND favorite = 1 ORDER BY num, id",
                    String.valueOf(connectionId));
        }
        // The argument is matched against both columns, so portal ids and stored names, whose
        // categoryId is the name, both find their movies.
        return queryVods("SELECT * FROM movies WHERE connectionId = ? AND (categoryId = ? OR category = ?) ORDER BY num, id",
                String.valueOf(connectionId), categoryId, categoryId);
    }

    /** The series of a category ("All": every series; "Favourites": the favourites). */
    public List<SeriesModel> getSeriesByCategory(long connectionId, String categoryId) {
        if (ALL.equalsIgnoreCase(categoryId)) {
            return querySeries("SELECT * FROM series WHERE connectionId = ? ORDER BY num, id", String.valueOf(connectionId));
        }
        if (FAVOURITES.equalsIgnoreCase(categoryId)) {
            return querySeries("SELECT * FROM series WHERE connectionId = ? AND favorite = 1 ORDER BY num, id",
                    String.valueOf(connectionId));
        }
        return querySeries("SELECT * FROM series WHERE connectionId = ? AND (categoryId = ? OR categoryName = ?) ORDER BY num, id",
                String.valueOf(connectionId), categoryId, categoryId);
    }

    /** Marks or unmarks a movie (by stream id) as a favourite. */
    public void setVodFavourite(long connectionId, String streamId, boolean favourite) {
        // Updates every row with this streamId now, then records the flag so the next
        // insertVodStreams restores the mark.
        db().execSQL("UPDATE movies SET favorite = ? WHERE connectionId = ? AND streamId = ?",
                new Object[]{favourite ? 1 : 0, connectionId, streamId});
        setFlag(connectionId, "movie", streamId, "favourite", favourite);
    }

    /** Marks or unmarks a series (by series id) as a favourite. */
    public void setSeriesFavourite(long connectionId, String seriesId, boolean favourite) {
        // Same two steps as setVodFavourite, keyed by seriesId under kind "series".
        db().execSQL("UPDATE series SET favorite = ? WHERE connectionId = ? AND seriesId = ?",
                new Object[]{favourite ? 1 : 0, connectionId, seriesId});
        setFlag(connectionId, "series", seriesId, "favourite", favourite);
    }

    private List<VodModel> queryVods(String sql, String... selectionArgs) {
        List<VodModel> list = new ArrayList<>();
        Cursor c = db().rawQuery(sql, selectionArgs);
        try {
            while (c.moveToNext()) {
                VodModel m = new VodModel();
                // The row id is not read, so these models carry no database id; rows are
                // identified by streamId.
                m.connectionId = c.getLong(c.getColumnIndexOrThrow("connectionId"));
                m.num = c.getLong(c.getColumnIndexOrThrow("num"));
                m.title = c.getString(c.getColumnIndexOrThrow("title"));
                m.streamType = c.getString(c.getColumnIndexOrThrow("streamType"));
                m.streamId = c.getString(c.getColumnIndexOrThrow("streamId"));
                m.streamIcon = c.getString(c.getColumnIndexOrThrow("streamIcon"));
                m.rating = c.getInt(c.getColumnIndexOrThrow("rating"));
                m.rating5Based = c.getInt(c.getColumnIndexOrThrow("rating5Based"));
                m.added = c.getString(c.getColumnIndexOrThrow("added"));
                m.categoryId = c.getString(c.getColumnIndexOrThrow("categoryId"));
                m.category = c.getString(c.getColumnIndexOrThrow("category"));
                m.categoryOrder = c.getLong(c.getColumnIndexOrThrow("categoryOrder"));
                m.customSid = c.getString(c.getColumnIndexOrThrow("customSid"));
                m.extension = c.getString(c.getColumnIndexOrThrow("extension"));
                m.directSource = c.getString(c.getColumnIndexOrThrow("directSource"));
                m.favorite = c.getInt(c.getColumnIndexOrThrow("favorite")) != 0;
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * id is left out, so each insert gets a new AUTOINCREMENT id.
     */
    private static ContentValues vodValues(VodModel m) {
        ContentValues v = new ContentValues();
        v.put("connectionId", m.connectionId);
        v.put("num", m.num);
        v.put("title", m.title);
        v.put("streamType", m.streamType);
        v.put("streamId", m.streamId);
        v.put("streamIcon", m.streamIcon);
        v.put("rating", m.rating);
        v.put("rating5Based", m.rating5Based);
        v.put("added", m.added);
        v.put("categoryId", m.categoryId);
        v.put("category", m.category);
        v.put("categoryOrder", m.categoryOrder);
        v.put("customSid", m.customSid);
        v.put("extension", m.extension);
        v.put("directSource", m.directSource);
        v.put("favorite", m.favorite ? 1 : 0);
        return v;
    }

    private List<SeriesModel> querySeries(String sql, String... selectionArgs) {
        List<SeriesModel> list = new ArrayList<>();
        Cursor c = db().rawQuery(sql, selectionArgs);
        try {
            while (c.moveToNext()) {
                SeriesModel s = new SeriesModel();
                // Like queryVods, the row id is not read; seriesId identifies a series.
                s.connectionId = c.getLong(c.getColumnIndexOrThrow("connectionId"));
                s.num = c.getLong(c.getColumnIndexOrThrow("num"));
                s.name = c.getString(c.getColumnIndexOrThrow("name"));
                s.categoryId = c.getString(c.getColumnIndexOrThrow("categoryId"));
                s.categoryName = c.getString(c.getColumnIndexOrThrow("categoryName"));
                s.categoryOrder = c.getLong(c.getColumnIndexOrThrow("categoryOrder"));
                s.seriesId = c.getString(c.getColumnIndexOrThrow("seriesId"));
                s.cover = c.getString(c.getColumnIndexOrThrow("cover"));
                s.plot = c.getString(c.getColumnIndexOrThrow("plot"));
                s.cast = c.getString(c.getColumnIndexOrThrow("cast"));
                s.director = c.getString(c.getColumnIndexOrThrow("director"));
                s.genre = c.getString(c.getColumnIndexOrThrow("genre"));
                s.rating = c.getInt(c.getColumnIndexOrThrow("rating"));
                s.rating5Based = c.getInt(c.getColumnIndexOrThrow("rating5Based"));
                s.releaseDate = c.getString(c.getColumnIndexOrThrow("releaseDate"));
                s.lastModified = c.getString(c.getColumnIndexOrThrow("lastModified"));
                s.backdropPath = c.getString(c.getColumnIndexOrThrow("backdropPath"));
                s.youtubeTrailer = c.getString(c.getColumnIndexOrThrow("youtubeTrailer"));
                s.episodeRunTime = c.getString(c.getColumnIndexOrThrow("episodeRunTime"));
                s.favorite = c.getInt(c.getColumnIndexOrThrow("favorite")) != 0;
                list.add(s);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * id is left out, so each insert gets a new AUTOINCREMENT id, and the favorite boolean is
     * stored as 1 or 0.
     */
    private static ContentValues seriesValues(SeriesModel s) {
        ContentValues v = new ContentValues();
        v.put("connectionId", s.connectionId);
        v.put("num", s.num);
        v.put("name", s.name);
        v.put("categoryId", s.categoryId);
        v.put("categoryName", s.categoryName);
        v.put("categoryOrder", s.categoryOrder);
        v.put("seriesId", s.seriesId);
        v.put("cover", s.cover);
        v.put("plot", s.plot);
        v.put("cast", s.cast);
        v.put("director", s.director);
        v.put("genre", s.genre);
        v.put("rating", s.rating);
        v.put("rating5Based", s.rating5Based);
        v.put("releaseDate", s.releaseDate);
        v.put("lastModified", s.lastModified);
        v.put("backdropPath", s.backdropPath);
        v.put("youtubeTrailer", s.youtubeTrailer);
        v.put("episodeRunTime", s.episodeRunTime);
        v.put("favorite", s.favorite ? 1 : 0);
        return v;
    }
}
