/*
 * Stand-in for the vendor's configuration server (the licence server of this rebrand), which
 * connect/LauncherActivity asks with POST {StreamResolver.getEndpointUrl()}{sourceId}, an empty
 * body and the header LauncherActivity.A(): K(). It answers from data/vendor/config.txt (or
 * another configuration file of data/vendor a test names) with the JSON keys named by the app's
 * own StreamResolver.getKeyName (passed in), portal URLs pointing at the Xtream portal stand-in,
 * and it ALWAYS refuses access: accessAllowed is "false" in every answer, with the error message
 * from the data. A request without the expected header gets 403. It also serves the update file
 * the configuration names (GET /update/<name>, from data/vendor/update/; {vendor} in the data
 * becomes its own address).
 * endpointUrl() is the address getEndpointUrl() must give (ending in "/config/").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

public class VendorConfigServer extends StandInServer {
    public static final String PATH = "/config/", UPDATE_PATH = "/update/";
    private static final int ACTIVE = 0, DATA = 1, ACCESS_ALLOWED = 10;

    private final IntFunction<String> keyName;
    private final String portalUrl;
    private final String configFile;
    private String headerName, headerValue;
    private final Map<Integer, String> values = new LinkedHashMap<>();

    /**
     * @param keyName   the app's StreamResolver::getKeyName
     * @param portalUrl the Xtream portal stand-in's url(), put where the data says {portal}
     */
    public VendorConfigServer(IntFunction<String> keyName, String portalUrl) {
        this("config.txt", keyName, portalUrl);
    }

    /** @param configFile the configuration's file in data/vendor (config.txt, or another for a test) */
    public VendorConfigServer(String configFile, IntFunction<String> keyName, String portalUrl) {
        super(defaultDataDir());
        this.configFile = configFile;
        this.keyName = keyName;
        this.portalUrl = portalUrl;
    }

    @Override
    public synchronized StandInServer start() throws IOException {
        values.clear();
        for (String line : readText("vendor/" + configFile).split("\n")) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] parts = line.split("\t", 2);
            if (parts[0].equals("header")) {
                int colon = parts[1].indexOf(':');
                headerName = parts[1].substring(0, colon).trim();
                headerValue = parts[1].substring(colon + 1).trim();
            } else {
                values.put(Integer.parseInt(parts[0].trim()), parts[1].trim().replace("{portal}", portalUrl));
            }
        }
        return super.start();
    }

    public String endpointUrl() {
        return url() + PATH;
    }

    @Override
    protected void handle(HttpExchange exchange, Logged request) throws IOException {
        String path = request.path;
        if (path.startsWith(UPDATE_PATH) && path.indexOf('/', UPDATE_PATH.length()) < 0) {
            Path file = dataDir.resolve("vendor/update").resolve(path.substring(UPDATE_PATH.length()));
            if (request.method.equals("GET") && Files.isRegularFile(file))
                send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file));
            else
                send(exchange, 404, "text/plain", "no such update");
            return;
        }
        if (!path.startsWith(PATH) || !path.substring(PATH.length()).matches("-?\\d+")) {
            send(exchange, 404, "text/plain", "no such configuration");
            return;
        }
        if (!request.method.equals("POST")) {
            send(exchange, 405, "text/plain", "POST only");
            return;
        }
        if (headerName == null || !headerValue.equals(request.header(headerName))) {
            send(exchange, 403, "application/json", "{\"error\":\"missing or wrong client key\"}");
            return;
        }
        Map<String, Object> item = new LinkedHashMap<>();
        Map<String, Object> answer = new LinkedHashMap<>();
        for (Map.Entry<Integer, String> e : values.entrySet()) {
            Object value = Json.parse(e.getValue().replace("{vendor}", url()));
            if (e.getKey() == ACTIVE)
                answer.put(keyName.apply(ACTIVE), value);
            else if (e.getKey() != ACCESS_ALLOWED && e.getKey() != DATA)
                item.put(keyName.apply(e.getKey()), value);
        }
        item.put(keyName.apply(ACCESS_ALLOWED), "false");
        List<Object> items = new ArrayList<>();
        items.add(item);
        answer.put(keyName.apply(DATA), items);
        sendJson(exchange, answer);
    }
}
