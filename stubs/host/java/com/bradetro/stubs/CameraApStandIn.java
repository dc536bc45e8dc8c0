// Stand-in for a camera in setup mode (not app code): the setup end of its own access point, which
// AddCameraApi reaches on port 5501 (the app is pointed at this machine by the system property
// "bradetro.camera", read in AddCameraApi.camAddr). It answers the app's binary requests ("SUIC",
// length, command, then the command's fields, little-endian) as AddCameraApi parses the replies,
// from its own state: the camera of stubs/host/seed-addcam.json that is in setup mode (its serial
// and owner), the Wi-Fi networks it sees (their names, signal, security and passwords) and the
// network it was given. Given a network it sees with its password, it takes the account, joins the
// network and reports itself online to the web stand-in (SetupEndpoints); a wrong password or a
// network it does not see is a configuration error (SETUP_ERR_CONFIG).
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class CameraApStandIn {
    /** The app's setting that points the camera's setup addresses here. */
    public static final String SETTING = "bradetro.camera";
    static final int PORT = 5501;
    static final int CHECKUID = 1, FILLWIFI = 2, SCAN_WIFI = 3, GET_WIFI = 4, SWITCH_MODE = 5;
    static final int ERR_OK = 0, ERR_CONFIG = 3, ERR_UID_EMPTY = 5, ERR_UID_THESAME = 6, ERR_UID_CONFLICT = 7, ERR_UNKNOWN = 8;

    /**
     * Where the running stand-in leaves its stop (a Runnable) in the system properties, so that a
     * start from another Robolectric sandbox of the same JVM (its own copy of this class) frees the
     * port first.
     */
    private static final String STOP = "bradetro.camera.stop";
    private static CameraApStandIn running;

    private final WebStandIn web;
    private final ServerSocket server;
    /** The camera in setup mode (a camera of the seed), or null when none is. */
    private JsonObject camera;
    /** The network the camera was last given, "" before. */
    private String joined = "";
    private int mode;

    private CameraApStandIn(WebStandIn web) throws IOException {
        this.web = web;
        server = new ServerSocket();
        server.setReuseAddress(true);
        // a stand-in closed a moment ago frees the port once its accepting thread has woken
        for (int tries = 0; ; tries++) {
            try {
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 5);
                break;
            } catch (java.net.BindException e) {
                if (tries == 30)
                    throw e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
        Thread t = new Thread(this::serve, "camera-ap-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** The stand-in for this web stand-in, listening on 127.0.0.1:5501, with the app's setting pointed at it. */
    public static synchronized CameraApStandIn start(WebStandIn web) throws IOException {
        if (running == null || running.web != web) {
            if (running != null)
                running.server.close();
            Object other = System.getProperties().get(STOP);
            if (other instanceof Runnable)
                ((Runnable) other).run();
            running = new CameraApStandIn(web);
            ServerSocket server = running.server;
            System.getProperties().put(STOP, (Runnable) () -> {
                try {
                    server.close();
                } catch (IOException ignored) {
                    // already closed
                }
            });
            System.setProperty(SETTING, "127.0.0.1");
        }
        return running;
    }

    /** Puts the seed camera with this serial in setup mode (its light blinks, its access point is up). */
    public synchronized void setupMode(String sn) {
        camera = SetupEndpoints.of(web).seedCamera(sn);
        joined = "";
    }

    /** The seed camera with this serial is cabled to the home router: it reports itself online with no account. */
    public void plugIn(String sn) {
        SetupEndpoints.of(web).online(sn, "");
    }

    /** The camera's access point name. */
    public synchronized String accessPoint() {
        return camera.get("ap").getAsString();
    }

    /** The network the camera was given and joined ("" before). */
    public synchronized String joined() {
        return joined;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] head = new byte[12];
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                byte[] body = new byte[Math.max(0, h.getInt(4) - 12)];
                in.readFully(body);
                byte[] reply = answer(h.getInt(8), ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
                OutputStream out = s.getOutputStream();
                out.write(reply);
                out.flush();
            } catch (IOException e) {
                // a closed server or a caller that went away: wait for the next one
            }
        }
    }

    private synchronized byte[] answer(int command, ByteBuffer body) {
        ByteBuffer r = ByteBuffer.allocate(88).order(ByteOrder.LITTLE_ENDIAN);
        r.put("SUIC".getBytes(StandardCharsets.US_ASCII)).putInt(88);
        if (camera == null)
            return r.array(); // no camera in setup mode answers with an empty serial
        JsonArray networks = SetupEndpoints.of(web).seed.getAsJsonArray("networks");
        switch (command) {
            case CHECKUID: {
                String uid = text(body, 64 + 128, 64), owner = camera.get("uid").getAsString();
                r.put(serial()).putInt(owner.isEmpty() ? ERR_UID_EMPTY : owner.equals(uid) ? ERR_UID_THESAME : ERR_UID_CONFLICT);
                break;
            }
            case FILLWIFI: {
                String ssid = text(body, 0, 64), password = text(body, 64, 128), uid = text(body, 192, 64);
                JsonObject net = network(networks, ssid);
                boolean ok = net != null && (net.get("security").getAsInt() == 0 || net.get("password").getAsString().equals(password));
                r.put(serial()).putInt(ok ? ERR_OK : ERR_CONFIG);
                if (ok) {
                    joined = ssid;
                    camera.addProperty("uid", uid);
                    SetupEndpoints.of(web).online(camera.get("sn").getAsString(), uid);
                }
                break;
            }
            case SCAN_WIFI:
                r.putInt(networks.size()).putInt(ERR_OK);
                break;
            case GET_WIFI: {
                int index = body.getInt(0);
                if (index < 0 || index >= networks.size()) {
                    r.putInt(index).put(new byte[72]).putInt(ERR_UNKNOWN);
                    break;
                }
                JsonObject net = networks.get(index).getAsJsonObject();
                r.putInt(index).put(field(net.get("ssid").getAsString(), 64))
                        .putInt(net.get("signal").getAsInt()).putInt(net.get("security").getAsInt()).putInt(ERR_OK);
                break;
            }
            case SWITCH_MODE:
                mode = 1 - mode;
                r.putInt(ERR_OK);
                break;
            default:
                r.putInt(ERR_UNKNOWN);
        }
        return r.array();
    }

    private byte[] serial() {
        return field(camera.get("sn").getAsString(), 32);
    }

    private static JsonObject network(JsonArray networks, String ssid) {
        for (int i = 0; i < networks.size(); i++)
            if (networks.get(i).getAsJsonObject().get("ssid").getAsString().equals(ssid))
                return networks.get(i).getAsJsonObject();
        return null;
    }

    /** A zero-padded text field of the protocol. */
    private static byte[] field(String s, int length) {
        byte[] f = new byte[length];
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, f, 0, Math.min(b.length, length));
        return f;
    }

    /** The text of a zero-padded field (what follows its first zero byte is padding). */
    private static String text(ByteBuffer body, int offset, int length) {
        int end = offset;
        while (end < offset + length && end < body.limit() && body.get(end) != 0)
            end++;
        byte[] b = new byte[end - offset];
        for (int i = 0; i < b.length; i++)
            b[i] = body.get(offset + i);
        return new String(b, StandardCharsets.UTF_8);
    }
}
