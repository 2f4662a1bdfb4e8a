/*
 * Stand-in for YouTube's watch page (by default https://www.youtube.com/watch?v={id}), from
 * which the app's own resolver (app.guide.YoutubeUrlTask) takes a trailer's media URL:
 *  - /watch?v={id}: an HTML page embedding "var ytInitialPlayerResponse = {...};" with
 *    videoDetails and, for an id listed in data/youtube/videos.json, streamingData.formats[0]
 *    (itag 18, mimeType video/mp4, url = this stand-in's /videoplayback); an unknown id gets
 *    playabilityStatus ERROR and no streamingData, as an unavailable video does.
 *  - /videoplayback?id={id}&itag=18: the media bytes the data names (data/media/...).
 * watchUrl() is what the settings place's YouTube watch prefix must be.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YoutubeServer extends StandInServer {

    public YoutubeServer() {
        this(defaultDataDir());
    }

    public YoutubeServer(Path dataDir) {
        super(dataDir);
    }

    /** http://127.0.0.1:PORT/watch?v= */
    public String watchUrl() {
        return url() + "/watch?v=";
    }

    private Map<String, Object> video(String id) {
        Object v = id == null ? null : Json.object(readJson("youtube/videos.json")).get(id);
        return v == null ? null : Json.object(v);
    }

    @Override
    protected void handle(HttpExchange exchange, Logged request) throws IOException {
        Map<String, String> p = parseQuery(request.query);
        String id = p.get("v") != null ? p.get("v") : p.get("id");
        Map<String, Object> video = video(id);
        if (request.path.equals("/watch")) {
            Map<String, Object> response = new LinkedHashMap<>();
            Map<String, Object> status = new LinkedHashMap<>();
            if (video == null) {
                status.put("status", "ERROR");
                status.put("reason", "Video unavailable");
                response.put("playabilityStatus", status);
            } else {
                status.put("status", "OK");
                response.put("playabilityStatus", status);
                Map<String, Object> format = new LinkedHashMap<>();
                format.put("itag", 18);
                format.put("url", url() + "/videoplayback?id=" + id + "&itag=18");
                format.put("mimeType", "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"");
                format.put("quality", "medium");
                format.put("qualityLabel", "360p");
                List<Object> formats = new ArrayList<>();
                formats.add(format);
                Map<String, Object> streaming = new LinkedHashMap<>();
                streaming.put("formats", formats);
                // Always empty in this stub, whereas YouTube's watch pages normally list adaptive
                // streams here.
                streaming.put("adaptiveFormats", new ArrayList<>());
                response.put("streamingData", streaming);
                Map<String, Object> details = new LinkedHashMap<>();
                details.put("videoId", id);
                details.put("title", video.get("title"));
                details.put("lengthSeconds", video.get("lengthSeconds"));
                response.put("videoDetails", details);
            }
            // "&" is written as \u0026 inside the script, as the real page does
            String json = Json.write(response).replace("&", "\\u0026");
            String title = video == null ? "" : String.valueOf(video.get("title")).replace("&", "&amp;").replace("<", "&lt;") + " - ";
            send(exchange, 200, "text/html", "<!DOCTYPE html><html><head><title>" + title + "YouTube</title></head><body>"
                    + "<div id=\"player\"></div><script>var ytInitialPlayerResponse = " + json + ";</script></body></html>");
        } else if (request.path.equals("/videoplayback") && video != null) {
            // Any itag gets the same media file here, unlike YouTube, whose videoplayback serves
            // the stream the itag names.
            send(exchange, 200, "video/mp4", readBytes(String.valueOf(video.get("media"))));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }
}
