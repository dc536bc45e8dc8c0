// Stand-in for the video server's MQTT service and the battery cameras on it (not app code): a real
// MQTT broker (moquette, from Maven Central) on this machine at ssl://127.0.0.1:8883, where the
// app's MQTTClient connects for the seed cameras' vshost, and a camera stand-in inside the broker
// that answers a wake-up. The app publishes {"cmd":"wakeup"} on /<serv_id>/api/app/cam/<uid>/<sn>
// and listens on /<serv_id>/api/cam/app/<uid>/<sn>; a camera of that account that is on the
// network (alive not 0) answers there, after a short while, with {"cmd":"wakeup","errmsg":"ok"},
// the reply MQTTClient takes for a woken camera, and stays awake for a while (CameraEndpoints takes
// its config changes then). An offline camera answers nothing, so the app's 15 s timeout runs.
// The broker takes the user "app" with the video-server token of a live session (the login's
// vsstkn, as WebStandIn makes it). Its TLS key and certificate for 127.0.0.1 are made at start by
// the JDK's keytool; the app's JVM trusts them through the run's setting javax.net.ssl.trustStore,
// which start() points at a trust store holding the JDK's usual certificates and this one.
// Started once for the JVM by the tests and the start (start(web)).
package com.bradetro.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MqttStandIn {
    /** MQTTClient connects to ssl://<vshost>:8883. */
    public static final int PORT = 8883;
    /** How long a camera takes to wake and answer, in milliseconds. */
    static final long WAKE_MS = 500;
    /**
     * Where the running broker leaves its stop (a Runnable) in the system properties, so that a
     * start from another Robolectric sandbox of the same JVM (its own copy of this class) frees the
     * port first.
     */
    private static final String STOP = "bradetro.mqtt.stop";
    private static final Pattern COMMAND = Pattern.compile("^/([^/]+)/api/app/cam/([^/]+)/([^/]+)$");
    private static final String PASS = "stand-in";
    private static MqttStandIn running;

    private final WebStandIn web;
    private final Server broker = new Server();
    private final ScheduledExecutorService cameras = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "camera-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private boolean serving;

    private MqttStandIn(WebStandIn web) {
        this.web = web;
    }

    /** Starts the broker and the camera stand-in for this web stand-in, once for the JVM. */
    public static synchronized MqttStandIn start(WebStandIn web) throws IOException {
        if (running != null && running.web == web)
            return running;
        if (running != null)
            running.stop();
        Object other = System.getProperties().get(STOP);
        if (other instanceof Runnable)
            ((Runnable) other).run();
        MqttStandIn standIn = new MqttStandIn(web);
        standIn.run();
        running = standIn;
        return standIn;
    }

    /** False when another run on this machine kept the port: then no camera answers. */
    public boolean serving() {
        return serving;
    }

    /** The messages the cameras got, each as "topic payload", oldest first. */
    public List<String> heard() {
        synchronized (heard) {
            return new ArrayList<>(heard);
        }
    }

    public synchronized void stop() {
        if (serving)
            broker.stopServer();
        serving = false;
        cameras.shutdownNow();
        System.getProperties().remove(STOP);
        if (running == this)
            running = null;
    }

    private void run() throws IOException {
        Path dir = Files.createTempDirectory("mqtt-tls");
        dir.toFile().deleteOnExit();
        Path keys = dir.resolve("broker.p12"), trust = dir.resolve("trust.p12");
        keys.toFile().deleteOnExit();
        trust.toFile().deleteOnExit();
        try {
            makeKeys(keys, trust);
        } catch (GeneralSecurityException e) {
            throw new IOException("can't make the broker's TLS key", e);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "disabled");
        p.setProperty("ssl_port", Integer.toString(PORT));
        p.setProperty("jks_path", keys.toString());
        p.setProperty("key_store_type", "pkcs12");
        p.setProperty("key_store_password", PASS);
        p.setProperty("key_manager_password", PASS);
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("netty.epoll", "false");
        if (!waitForPort()) {
            System.err.println("[mqtt stand-in] port " + PORT + " is taken by another run on this machine: no MQTT broker for this run");
            return;
        }
        broker.startServer(new MemoryConfig(p), List.of(new Cameras()), null,
                (clientId, user, password) -> "app".equals(user) && password != null && liveToken(new String(password, StandardCharsets.UTF_8)),
                null);
        System.getProperties().put(STOP, (Runnable) this::stop);
        serving = true;
    }

    /** The login hands out "vsstkn-" and the session id as the video-server token (WebStandIn.login). */
    private boolean liveToken(String token) {
        return token.startsWith("vsstkn-") && web.state().sessionUid(token.substring("vsstkn-".length())) != null;
    }

    /** Another run on this machine may hold the port for a while: waits up to half a minute for it. */
    private static boolean waitForPort() throws IOException {
        for (int i = 0; ; i++) {
            try (ServerSocket s = new ServerSocket()) {
                s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
                return true;
            } catch (IOException busy) {
                if (i >= 30)
                    return false;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException(e);
                }
            }
        }
    }

    /** A key and certificate for 127.0.0.1 in keys, and that certificate beside the JDK's usual ones in trust. */
    private static void makeKeys(Path keys, Path trust) throws IOException, GeneralSecurityException {
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", PASS,
                "-alias", "broker", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").redirectErrorStream(true).start();
        try {
            if (p.waitFor() != 0)
                throw new IOException("keytool failed: " + new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        KeyStore mine = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            mine.load(in, PASS.toCharArray());
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        Path usual = Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts");
        if (Files.exists(usual)) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = Files.newInputStream(usual)) {
                jdk.load(in, null);
                for (Enumeration<String> a = jdk.aliases(); a.hasMoreElements(); ) {
                    String alias = a.nextElement();
                    if (jdk.isCertificateEntry(alias))
                        store.setCertificateEntry(alias, jdk.getCertificate(alias));
                }
            } catch (IOException | GeneralSecurityException unreadable) {
                // only the broker's own certificate is trusted then
            }
        }
        store.setCertificateEntry("bradetro-mqtt-stand-in", mine.getCertificate("broker"));
        try (OutputStream out = Files.newOutputStream(trust)) {
            store.store(out, PASS.toCharArray());
        }
    }

    /** The cameras: each answers a wake-up sent to it, when it is on the network. */
    private final class Cameras extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "camera-stand-in";
        }

        @Override
        public void onSessionLoopError(Throwable error) {
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            try {
                String topic = msg.getTopicName();
                String payload = msg.getPayload().toString(StandardCharsets.UTF_8);
                heard.add(topic + " " + payload);
                Matcher m = COMMAND.matcher(topic);
                if (m.matches())
                    command(m.group(1), m.group(2), m.group(3), payload);
            } finally {
                msg.getPayload().release();
            }
        }
    }

    private void command(String servId, String uid, String sn, String payload) {
        JsonObject cmd;
        try {
            cmd = JsonParser.parseString(payload).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return;
        }
        if (!cmd.has("cmd") || !"wakeup".equals(cmd.get("cmd").getAsString()))
            return;
        CameraEndpoints area = CameraEndpoints.of(web);
        JsonObject cam = area.cameraBySn(uid, sn);
        if (cam == null || cam.get("alive").getAsInt() == 0)
            return;
        cameras.schedule(() -> {
            area.woke(sn, "mqtt");
            JsonObject reply = new JsonObject();
            reply.addProperty("cmd", "wakeup");
            reply.addProperty("errmsg", "ok");
            broker.internalPublish(MqttMessageBuilders.publish()
                    .topicName("/" + servId + "/api/cam/app/" + uid + "/" + sn)
                    .retained(false)
                    .qos(MqttQoS.AT_LEAST_ONCE)
                    .payload(Unpooled.copiedBuffer(reply.toString(), StandardCharsets.UTF_8))
                    .build(), getClass().getSimpleName());
        }, WAKE_MS, TimeUnit.MILLISECONDS);
    }
}
