/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.OpenVPNService (OpenVPN for Android, not
 * served here). It builds no tunnel: started with a profile's intent (VpnProfile.prepareStartService)
 * it takes that profile from ProfileManager and opens a TCP connection to the profile's remote(s),
 * in order. The state follows that connection: CONNECTING, then CONNECTED while the socket is
 * open. When no remote answers or the remote closes, it does as OpenVPN does with the library's
 * default profile (connect-retry 2, no connect-retry-max): RECONNECTING, a 2 s wait, and the
 * remotes again, until stopVPN is called or the service is destroyed (NOPROCESS, not connected).
 * Each state goes to VpnStatus and out as the library's "de.blinkt.openvpn.VPN_STATUS"
 * broadcast (extras "status" = level name, "detailstatus" = state name), on the main thread.
 */
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int CONNECT_RETRY_MS = 2000;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TcpManagement mManagement;

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals(START_SERVICE))
            return mBinder;
        return super.onBind(intent);
    }

    public OpenVPNManagement getManagement() {
        return mManagement;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a restart by the system, starts nothing here; the real service
        // falls back to the last connected profile.
        String uuid = intent == null ? null : intent.getStringExtra(getPackageName() + ".profileUUID");
        VpnProfile profile = uuid == null ? null : ProfileManager.get(this, uuid);
        if (mManagement != null)
            mManagement.stopVPN(true);
        if (profile == null) {
            updateState("NOPROCESS", "No profile to start", ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // No VpnService.Builder is used, so this connects even without VpnService.prepare being
        // granted, unlike the real service.
        mManagement = new TcpManagement(profile);
        mManagement.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mManagement != null && mManagement.halt())
            updateState("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
        super.onDestroy();
    }

    private void updateState(final String state, final String msg, final ConnectionStatus level) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A resid of 0 makes VpnStatus use its built-in English label, where the real
                // service passes a string resource.
                VpnStatus.updateStateString(state, msg, 0, level);
                Intent status = new Intent("de.blinkt.openvpn.VPN_STATUS");
                status.putExtra("status", level.toString());
                status.putExtra("detailstatus", state);
                sendBroadcast(status);
            }
        });
    }

    /** The "connection": a TCP socket to the first remote of the profile that accepts one. */
    private class TcpManagement extends Thread implements OpenVPNManagement {
        private final VpnProfile profile;
        private volatile Socket socket;
        private volatile boolean stopped;

        TcpManagement(VpnProfile profile) {
            this.profile = profile;
        }

        @Override
        public void run() {
            String lastError = "No remote";
            boolean anyEnabled = false;
            for (Connection connection : profile.mConnections)
                anyEnabled |= connection.mEnabled;
            if (!anyEnabled) {
                end(lastError);
                return;
            }
            while (!stopped) {
                for (Connection connection : profile.mConnections) {
                    if (stopped || !connection.mEnabled)
                        continue;
                    String remote = connection.mServerName + ":" + connection.mServerPort;
                    updateState("CONNECTING", remote, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
                    Socket s = new Socket();
                    try {
                        int timeout = connection.mConnectTimeout > 0 ? connection.mConnectTimeout * 1000 : CONNECT_TIMEOUT_MS;
                        s.connect(new InetSocketAddress(connection.mServerName, Integer.parseInt(connection.mServerPort)), timeout);
                    } catch (IOException | RuntimeException e) {
                        lastError = remote + " " + e.getMessage();
                        closeQuietly(s);
                        continue;
                    }
                    socket = s;
                    if (stopped) {
                        closeQuietly(s);
                        return;
                    }
                    updateState("CONNECTED", remote, ConnectionStatus.LEVEL_CONNECTED);
                    try {
                        InputStream in = s.getInputStream();
                        byte[] buffer = new byte[1024];
                        while (in.read(buffer) != -1) {
                            // the stand-in carries no traffic; it only waits for the remote to close
                        }
                    } catch (IOException ignored) {
                    }
                    closeQuietly(s);
                    lastError = remote + " closed the connection";
                    break;
                }
                synchronized (this) {
                    if (stopped)
                        return;
                    updateState("RECONNECTING", lastError, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
                    try {
                        wait(CONNECT_RETRY_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }

        /** The profile has no remote to try: the service stops. */
        private void end(String message) {
            if (halt()) {
                updateState("NOPROCESS", message, ConnectionStatus.LEVEL_NOTCONNECTED);
                stopSelf();
            }
        }

        synchronized boolean halt() {
            boolean wasRunning = !stopped;
            stopped = true;
            Socket s = socket;
            if (s != null)
                closeQuietly(s);
            notifyAll();
            return wasRunning;
        }

        @Override
        public boolean stopVPN(boolean replaceConnection) {
            boolean wasRunning = halt();
            if (wasRunning && !replaceConnection) {
                updateState("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
                stopSelf();
            }
            return wasRunning;
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
