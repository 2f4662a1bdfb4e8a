/*
 * Stand-in for an Xtream-Codes IPTV portal (the "server URL" of a login, LoginActivity and the
 * vendor configuration's portal addresses). Every answer is computed from data/xtream/*.json:
 *  - /player_api.php?username=U&password=P (GET query, or POST urlencoded / multipart form as
 *    ConnectingActivity sends get_live_categories): without action, the account's user_info (status,
 *    exp_date computed from valid_days, ...) and server_info; wrong credentials give
 *    {"user_info":{"auth":0}}. Actions need an Active account: get_live_categories,
 *    get_vod_categories, get_series_categories, get_live_streams, get_vod_streams, get_series
 *    (filtered by category_id when given), get_vod_info&vod_id=, get_series_info&series_id=.
 *  - /xmltv.php?username=&password=: the XMLTV guide of the live channels, programme times
 *    computed around the current hour from epg.json.
 *  - /live|movie|series/U/P/{id}.{ext}: the stream's bytes (data/media/sample.ts or .mp4) for a
 *    stream, movie or episode id the data has; /live/U/P/{id}.m3u8 a computed HLS playlist.
 *  - /images/{name}.png: the art the data's icon URLs point at (data/images).
 * "{portal}" in the data becomes this server's url().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Requests are split by path. /player_api.php merges the query with any POSTed urlencoded or
 * multipart form, and form fields override query fields. It looks the credentials up in
 * accounts.json and answers the login object when there is no action or the account is not Active;
 * otherwise it answers the action's list or info. /xmltv.php and the stream paths need an Active
 * account and answer 401 otherwise. Each data file is re-read, with {portal} replaced, on every
 * call, so edits take effect without a restart, but url() must already work. A stream id must
 * exist in the data before media bytes are sent, and an .m3u8 request gets a three-segment
 * playlist that points back at the .ts path.
 */
public class XtreamPortalServer extends StandInServer {

    public XtreamPortalServer() {
        this(defaultDataDir());
    }

    public XtreamPortalServer(Path dataDir) {
        super(dataDir);
    }

    /** A data file with {portal} filled in, parsed. Read on each request, so answers follow the data. */
    private Object data(String name) {
        return Json.parse(readText("xtream/" + name).replace("{portal}", url()));
    }

    private Map<String, Object> account(String username, String password) {
        if (username == null || password == null)
            return null;
        for (Object o : Json.array(data("accounts.json"))) {
            Map<String, Object> a = Json.object(o);
            if (username.equals(a.get("username")) && password.equals(a.get("password")))
                return a;
        }
        return null;
    }

    private static boolean active(Map<String, Object> account) {
        return account != null && "Active".equals(account.get("status"));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    @Override
    protected void handle(HttpExchange exchange, Logged request) throws IOException {
        String path = request.path;
        if (path.equals("/player_api.php")) {
            playerApi(exchange, request);
        } else if (path.equals("/xmltv.php")) {
            Map<String, String> p = parseQuery(request.query);
            if (!active(account(p.get("username"), p.get("password")))) {
                send(exchange, 401, "text/plain", "unauthorised");
                return;
            }
            send(exchange, 200, "application/xml", xmltv());
        } else if (path.startsWith("/images/") && path.endsWith(".png") && !path.contains("..")) {
            Path file = dataDir.resolve(path.substring(1));
            if (Files.isRegularFile(file))
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            else
                send(exchange, 404, "text/plain", "no such image");
        } else {
            stream(exchange, request);
        }
    }

    // ---- player_api.php ----

    private void playerApi(HttpExchange exchange, Logged request) throws IOException {
        Map<String, String> p = parseQuery(request.query);
        String type = request.header("Content-Type");
        if (request.method.equals("POST") && type != null) {
            Map<String, String> form = type.startsWith("multipart/form-data") ? parseMultipart(type, request.body)
                    : type.startsWith("application/x-www-form-urlencoded") ? parseQuery(request.body) : new LinkedHashMap<>();
            p.putAll(form);
        }
        Map<String, Object> account = account(p.get("username"), p.get("password"));
        String action = p.get("action");
        if (action == null || action.isEmpty()) {
            sendJson(exchange, login(account));
            return;
        }
        if (!active(account)) {
            sendJson(exchange, login(account));
            return;
        }
        String categoryId = p.get("category_id");
        switch (action) {
            case "get_live_categories": sendJson(exchange, data("live_categories.json")); break;
            case "get_vod_categories": sendJson(exchange, data("vod_categories.json")); break;
            case "get_series_categories": sendJson(exchange, data("series_categories.json")); break;
            case "get_live_streams": sendJson(exchange, filter(data("live_streams.json"), categoryId)); break;
            case "get_vod_streams": sendJson(exchange, filter(data("vod_streams.json"), categoryId)); break;
            case "get_series": sendJson(exchange, filter(data("series.json"), categoryId)); break;
            case "get_vod_info": sendJson(exchange, vodInfo(p.get("vod_id"))); break;
            case "get_series_info": sendJson(exchange, seriesInfo(p.get("series_id"))); break;
            default: sendJson(exchange, new ArrayList<>());
        }
    }

    private Map<String, Object> login(Map<String, Object> account) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Object> user = new LinkedHashMap<>();
        answer.put("user_info", user);
        if (account == null) {
            user.put("auth", 0);
            return answer;
        }
        long validDays = ((Number) account.get("valid_days")).longValue();
        user.put("username", account.get("username"));
        user.put("password", account.get("password"));
        user.put("message", "");
        user.put("auth", 1);
        user.put("status", account.get("status"));
        // exp_date moves with the clock: each answer gives the current time plus valid_days days.
        // A listed account therefore never runs out, whereas a real portal reports a fixed expiry
        // time.
        user.put("exp_date", String.valueOf(now() + validDays * 86400L));
        user.put("is_trial", account.get("is_trial"));
        user.put("active_cons", account.get("active_cons"));
        user.put("created_at", account.get("created_at"));
        user.put("max_connections", account.get("max_connections"));
        user.put("allowed_output_formats", account.get("allowed_output_formats"));
        Map<String, Object> server = new LinkedHashMap<>();
        server.put("url", "127.0.0.1");
        server.put("port", url().substring(url().lastIndexOf(':') + 1));
        server.put("https_port", "");
        server.put("server_protocol", "http");
        server.put("rtmp_port", "");
        server.put("timezone", "UTC");
        server.put("timestamp_now", now());
        server.put("time_now", format("yyyy-MM-dd HH:mm:ss", now() * 1000L));
        answer.put("server_info", server);
        return answer;
    }

    private static List<Object> filter(Object list, String categoryId) {
        List<Object> out = new ArrayList<>();
        for (Object o : Json.array(list)) {
            if (categoryId == null || categoryId.isEmpty() || categoryId.equals(String.valueOf(Json.object(o).get("category_id"))))
                out.add(o);
        }
        return out;
    }

    private static Map<String, Object> byId(Object list, String field, String id) {
        if (id == null)
            return null;
        for (Object o : Json.array(list)) {
            if (id.equals(String.valueOf(Json.object(o).get(field))))
                return Json.object(o);
        }
        return null;
    }

    private Map<String, Object> vodInfo(String vodId) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Object> movie = byId(data("vod_streams.json"), "stream_id", vodId);
        if (movie == null) {
            answer.put("info", new ArrayList<>());
            answer.put("movie_data", new ArrayList<>());
            return answer;
        }
        Object info = Json.object(data("vod_info.json")).get(vodId);
        Map<String, Object> movieData = new LinkedHashMap<>();
        for (String key : new String[]{"stream_id", "name", "added", "category_id", "container_extension", "custom_sid", "direct_source"})
            movieData.put(key, movie.get(key));
        answer.put("info", info != null ? info : new LinkedHashMap<>());
        answer.put("movie_data", movieData);
        return answer;
    }

    private Map<String, Object> seriesInfo(String seriesId) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Object> series = byId(data("series.json"), "series_id", seriesId);
        Map<String, Object> detail = seriesId == null ? null : Json.object(Json.object(data("series_info.json")).get(seriesId));
        if (series == null) {
            // No info for a series the list lacks, as a portal answers; its seasons and episodes if the data has them.
            answer.put("seasons", detail != null ? detail.get("seasons") : new ArrayList<>());
            answer.put("info", new ArrayList<>());
            answer.put("episodes", detail != null ? detail.get("episodes") : new ArrayList<>());
            return answer;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : new String[]{"name", "cover", "plot", "cast", "director", "genre", "releaseDate", "last_modified",
                "rating", "rating_5based", "backdrop_path", "youtube_trailer", "episode_run_time", "category_id"})
            info.put(key, series.get(key));
        answer.put("seasons", detail != null ? detail.get("seasons") : new ArrayList<>());
        answer.put("info", info);
        answer.put("episodes", detail != null ? detail.get("episodes") : new LinkedHashMap<>());
        return answer;
    }

    // ---- xmltv.php ----

    private static String format(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String xml(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String xmltv() {
        Map<String, Object> epg = Json.object(data("epg.json"));
        Map<String, Object> programmes = Json.object(epg.get("channels"));
        long hour = 3600_000L;
        long start0 = System.currentTimeMillis() / hour * hour - ((Number) epg.get("start_hours")).longValue() * hour;
        StringBuilder out = new StringBuilder();
        out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"xtream stand-in\">\n");
        List<Object> channels = Json.array(data("live_streams.json"));
        for (Object o : channels) {
            Map<String, Object> c = Json.object(o);
            String id = String.valueOf(c.get("epg_channel_id"));
            if (id.isEmpty() || !programmes.containsKey(id))
                continue;
            out.append("  <channel id=\"").append(xml(id)).append("\">\n    <display-name>").append(xml(c.get("name")))
                    .append("</display-name>\n");
            if (!String.valueOf(c.get("stream_icon")).isEmpty())
                out.append("    <icon src=\"").append(xml(c.get("stream_icon"))).append("\"/>\n");
            out.append("  </channel>\n");
        }
        for (Map.Entry<String, Object> e : programmes.entrySet()) {
            long start = start0;
            for (Object p : Json.array(e.getValue())) {
                List<Object> programme = Json.array(p);
                long stop = start + ((Number) programme.get(1)).longValue() * 60_000L;
                out.append("  <programme start=\"").append(format("yyyyMMddHHmmss", start)).append(" +0000\" stop=\"")
                        .append(format("yyyyMMddHHmmss", stop)).append(" +0000\" channel=\"").append(xml(e.getKey())).append("\">\n")
                        .append("    <title>").append(xml(programme.get(0))).append("</title>\n")
                        .append("    <desc>").append(xml(programme.get(2))).append("</desc>\n  </programme>\n");
                start = stop;
            }
        }
        out.append("</tv>\n");
        return out.toString();
    }

    // ---- streams ----

    private void stream(HttpExchange exchange, Logged request) throws IOException {
        String[] parts = request.path.split("/");
        // "", kind, user, password, id.ext
        if (parts.length != 5 || !parts[4].contains(".")) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        String kind = parts[1];
        String id = parts[4].substring(0, parts[4].lastIndexOf('.'));
        String ext = parts[4].substring(parts[4].lastIndexOf('.') + 1);
        if (!active(account(decode(parts[2]), decode(parts[3])))) {
            send(exchange, 401, "text/plain", "unauthorised");
            return;
        }
        boolean known;
        switch (kind) {
            case "live": known = byId(data("live_streams.json"), "stream_id", id) != null; break;
            case "movie": known = byId(data("vod_streams.json"), "stream_id", id) != null; break;
            case "series": known = episodeExists(id); break;
            default: known = false;
        }
        if (!known) {
            send(exchange, 404, "text/plain", "no such stream");
            return;
        }
        if (ext.equals("m3u8")) {
            String segment = "/" + kind + "/" + parts[2] + "/" + parts[3] + "/" + id + ".ts";
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++)
                playlist.append("#EXTINF:10.0,\n").append(url()).append(segment).append("?segment=").append(i).append('\n');
            send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toString());
            return;
        }
        boolean ts = ext.equals("ts");
        String type = ts ? "video/mp2t" : ext.equals("mp4") ? "video/mp4" : ext.equals("mkv") ? "video/x-matroska"
                : ext.equals("avi") ? "video/x-msvideo" : "application/octet-stream";
        send(exchange, 200, type, readBytes(ts ? "media/sample.ts" : "media/sample.mp4"));
    }

    private boolean episodeExists(String id) {
        for (Object series : Json.object(data("series_info.json")).values())
            for (Object season : Json.object(Json.object(series).get("episodes")).values())
                if (byId(season, "id", id) != null)
                    return true;
        return false;
    }

    // ---- forms ----

    /** The fields of a multipart/form-data body (as OkHttp's MultipartBody writes it). */
    static Map<String, String> parseMultipart(String contentType, String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0)
            return fields;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0)
                continue;
            String headers = part.substring(0, headerEnd);
            int n = headers.indexOf("name=\"");
            if (n < 0)
                continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            fields.put(name, value);
        }
        return fields;
    }

}
