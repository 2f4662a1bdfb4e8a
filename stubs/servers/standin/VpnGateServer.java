/*
 * Stand-in for the VPNGate list (by default http://www.vpngate.net/api/iphone/), which
 * ServerListFragment reads: /api/iphone/ answers data/vpngate/servers.csv ("*vpn_servers", the
 * "#HostName,..." header, rows of 15 fields, "*"), where "{ovpn:FILE}" becomes the base64 of
 * data/vpngate/FILE. Those OpenVPN profiles have remote 127.0.0.1 and a port: {open_port} is this
 * stand-in's tunnel endpoint, a TCP socket that accepts and holds connections (what the OpenVPN
 * stand-in service connects to; tunnelConnections() counts them), {closed_port} a loopback port
 * nothing listens on. apiUrl() is what the settings place's VPNGate address must be.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VpnGateServer extends StandInServer {
    public static final String API_PATH = "/api/iphone/";
    private static final Pattern OVPN = Pattern.compile("\\{ovpn:([A-Za-z0-9._-]+)\\}");

    private ServerSocket tunnel;
    private int closedPort;
    private final List<Socket> accepted = Collections.synchronizedList(new ArrayList<>());

    public VpnGateServer() {
        this(defaultDataDir());
    }

    public VpnGateServer(Path dataDir) {
        super(dataDir);
    }

    @Override
    public synchronized StandInServer start() throws IOException {
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = probe.getLocalPort();
        }
        // The tunnel endpoint only accepts and holds sockets and never reads or writes on them, so
        // no OpenVPN handshake ever completes, unlike a real VPNGate server.
        Thread acceptor = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    accepted.add(tunnel.accept());
                } catch (IOException e) {
                    return;
                }
            }
        }, "vpngate-stand-in-tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
        return super.start();
    }

    @Override
    public synchronized void stop() {
        super.stop();
        try {
            if (tunnel != null)
                tunnel.close();
            synchronized (accepted) {
                for (Socket s : accepted)
                    s.close();
            }
        } catch (IOException ignored) {
        }
    }

    public String apiUrl() {
        return url() + API_PATH;
    }

    public int openPort() {
        return tunnel.getLocalPort();
    }

    public int closedPort() {
        return closedPort;
    }

    /** How many TCP connections the tunnel endpoint has accepted. */
    public int tunnelConnections() {
        return accepted.size();
    }

    /** Closes the tunnel connections it holds, as a VPN server dropping its clients would. */
    public void dropTunnelConnections() throws IOException {
        synchronized (accepted) {
            for (Socket s : accepted)
                s.close();
        }
    }

    @Override
    protected void handle(HttpExchange exchange, Logged request) throws IOException {
        if (!request.path.equals(API_PATH) && !request.path.equals(API_PATH.substring(0, API_PATH.length() - 1))) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        Matcher m = OVPN.matcher(readText("vpngate/servers.csv"));
        StringBuffer csv = new StringBuffer();
        while (m.find()) {
            String profile = readText("vpngate/" + m.group(1))
                    .replace("{open_port}", String.valueOf(openPort()))
                    .replace("{closed_port}", String.valueOf(closedPort));
            m.appendReplacement(csv, Base64.getEncoder().encodeToString(profile.getBytes(StandardCharsets.UTF_8)));
        }
        m.appendTail(csv);
        send(exchange, 200, "text/plain", csv.toString());
    }
}
