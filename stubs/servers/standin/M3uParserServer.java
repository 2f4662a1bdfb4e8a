/*
 * Stand-in for the M3U parser service ConnectingActivity asks for an M3U playlist connection
 * (by default http://203.0.113.10:8080/m3u-parser-simple.php?url=<playlist URL>):
 *  - /m3u-parser-simple.php?url=<URL>: fetches that URL and parses its #EXTINF lines into
 *    [{id, tvtitle, tvmedia, tvlogo, tvid, tvgroup}] (id counts from 1; tvmedia is the line after
 *    the #EXTINF; the rest are its title after the comma and its tvg-logo, tvg-id, group-title).
 *    The app appends the URL unencoded, so everything after "url=" is the URL. A playlist that
 *    cannot be fetched gives 502.
 *  - /playlist/{file}: a playlist file from data/m3u ("{self}" becomes this server's url()).
 *  - /media/{id}.ts: stream bytes (data/media/sample.ts); /images/{name}.png: data/images.
 * parserUrl() (ending in "?url=") is what the settings place's M3U parser address must be.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3uParserServer extends StandInServer {
    public static final String PARSER_PATH = "/m3u-parser-simple.php";
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z0-9-]+)=\"([^\"]*)\"");

    public M3uParserServer() {
        this(defaultDataDir());
    }

    public M3uParserServer(Path dataDir) {
        super(dataDir);
    }

    /** http://127.0.0.1:PORT/m3u-parser-simple.php?url= (the playlist URL is appended) */
    public String parserUrl() {
        return url() + PARSER_PATH + "?url=";
    }

    /** The address of a playlist file of data/m3u served by this stand-in. */
    public String playlistUrl(String file) {
        return url() + "/playlist/" + file;
    }

    @Override
    protected void handle(HttpExchange exchange, Logged request) throws IOException {
        String path = request.path;
        if (path.equals(PARSER_PATH)) {
            String target = targetUrl(request.query);
            if (target == null) {
                send(exchange, 400, "text/plain", "url missing");
                return;
            }
            String playlist;
            try {
                playlist = fetch(target);
            } catch (IOException | RuntimeException e) {
                send(exchange, 502, "text/plain", "could not fetch " + target + ": " + e.getMessage());
                return;
            }
            sendJson(exchange, parse(playlist));
        } else if (path.startsWith("/playlist/") && !path.contains("..")) {
            Path file = dataDir.resolve("m3u").resolve(path.substring("/playlist/".length()));
            if (Files.isRegularFile(file))
                send(exchange, 200, "audio/x-mpegurl", new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{self}", url()));
            else
                send(exchange, 404, "text/plain", "no such playlist");
        } else if (path.matches("/media/[A-Za-z0-9_-]+\\.ts")) {
            send(exchange, 200, "video/mp2t", readBytes("media/sample.ts"));
        } else if (path.startsWith("/images/") && path.endsWith(".png") && !path.contains("..")
                && Files.isRegularFile(dataDir.resolve(path.substring(1)))) {
            send(exchange, 200, "image/png", readBytes(path.substring(1)));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    /** Everything after the first "url=" (decoded when it was sent encoded). */
    static String targetUrl(String rawQuery) {
        if (rawQuery == null)
            return null;
        int at = rawQuery.startsWith("url=") ? 0 : rawQuery.indexOf("&url=") + 1;
        if (at == 0 && !rawQuery.startsWith("url="))
            return null;
        String value = rawQuery.substring(at + 4);
        if (value.toLowerCase().startsWith("http%3a"))
            value = decode(value);
        return value.isEmpty() ? null : value;
    }

    private static String fetch(String target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(30_000);
        try {
            if (connection.getResponseCode() != 200)
                throw new IOException("HTTP " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The #EXTINF entries of a playlist as the parser service answers them. */
    static List<Object> parse(String playlist) {
        List<Object> channels = new ArrayList<>();
        Map<String, Object> pending = null;
        for (String raw : playlist.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF")) {
                String attributes = line;
                String title = "";
                int comma = firstCommaOutsideQuotes(line);
                if (comma >= 0) {
                    attributes = line.substring(0, comma);
                    title = line.substring(comma + 1).trim();
                }
                Map<String, String> attrs = new LinkedHashMap<>();
                Matcher m = ATTRIBUTE.matcher(attributes);
                while (m.find())
                    attrs.put(m.group(1).toLowerCase(), m.group(2));
                pending = new LinkedHashMap<>();
                pending.put("id", (long) channels.size() + 1);
                pending.put("tvtitle", title.isEmpty() ? attrs.getOrDefault("tvg-name", "") : title);
                pending.put("tvmedia", "");
                pending.put("tvlogo", attrs.getOrDefault("tvg-logo", ""));
                pending.put("tvid", attrs.getOrDefault("tvg-id", ""));
                pending.put("tvgroup", attrs.getOrDefault("group-title", ""));
            } else if (pending != null && !line.isEmpty() && !line.startsWith("#")) {
                pending.put("tvmedia", line);
                channels.add(pending);
                pending = null;
            }
        }
        return channels;
    }

    /** The comma that ends the attributes: the first one outside quotes (a title may hold commas). */
    private static int firstCommaOutsideQuotes(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"')
                quoted = !quoted;
            else if (c == ',' && !quoted)
                return i;
        }
        return -1;
    }
}
