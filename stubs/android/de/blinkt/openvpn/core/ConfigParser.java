/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.ConfigParser (OpenVPN for Android, not served
 * here): reads an OpenVPN configuration (.ovpn text) and turns it into a VpnProfile. It reads the
 * options the stand-in service uses (remote, port, proto) and skips the others and inline blocks
 * such as <ca>...</ca>; a profile without a remote or with a bad port is a ConfigParseError.
 */
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;

/**
 * Calls go in order: parseConfig fills the shared options map, keyed by each line's lowercased
 * first word, with every occurrence's quote-stripped words; convertProfile then builds one
 * Connection per remote line, whose own port and proto (words 2 and 3) win over the last port or
 * proto line, else 1194 and udp, so "remote vpn.host 443 tcp" gives port 443 and mUseUdp false.
 */
public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String reason) {
            super(reason);
        }
    }

    private final HashMap<String, List<List<String>>> options = new HashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        String inlineTag = null;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (inlineTag != null) {
                if (line.equals("</" + inlineTag + ">"))
                    inlineTag = null;
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";"))
                continue;
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                inlineTag = line.substring(1, line.length() - 1);
                continue;
            }
            List<String> args = new ArrayList<>();
            for (String part : line.split("\\s+"))
                args.add(part.replace("\"", ""));
            String name = args.get(0).toLowerCase();
            List<List<String>> all = options.get(name);
            if (all == null) {
                all = new ArrayList<>();
                options.put(name, all);
            }
            all.add(args);
        }
        if (inlineTag != null)
            throw new ConfigParseError("No closing tag found for <" + inlineTag + ">");
    }

    private String last(String name, int index, String fallback) {
        List<List<String>> all = options.get(name);
        if (all == null)
            return fallback;
        List<String> args = all.get(all.size() - 1);
        return args.size() > index ? args.get(index) : fallback;
    }

    private static String checkPort(String port) throws ConfigParseError {
        try {
            int p = Integer.parseInt(port);
            if (p > 0 && p < 65536)
                return port;
        } catch (NumberFormatException ignored) {
        }
        throw new ConfigParseError("Invalid port: " + port);
    }

    public VpnProfile convertProfile() throws ConfigParseError, IOException {
        List<List<String>> remotes = options.get("remote");
        if (remotes == null)
            throw new ConfigParseError("No remote in the configuration");
        String defaultPort = checkPort(last("port", 1, "1194"));
        String defaultProto = last("proto", 1, "udp");
        VpnProfile profile = new VpnProfile("converted Profile");
        Connection[] connections = new Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            List<String> args = remotes.get(i);
            if (args.size() < 2)
                throw new ConfigParseError("remote without a host");
            Connection connection = new Connection();
            connection.mServerName = args.get(1);
            connection.mServerPort = args.size() > 2 ? checkPort(args.get(2)) : defaultPort;
            connection.mUseUdp = (args.size() > 3 ? args.get(3) : defaultProto).startsWith("udp");
            connections[i] = connection;
        }
        profile.mConnections = connections;
        return profile;
    }
}
