// Stand-in for a camera set up over Bluetooth (not app code): a Solo 2, Solo 3, Solo Eco or Ring 2 in
// setup mode, as the phone's Bluetooth (Robolectric's adapter, LE scanner, device and GATT shadows)
// sees it. It advertises under its serial number; a GATT connection finds its setup service (a request
// characteristic the app writes, a reply characteristic it reads), and each request (0xFE, length,
// command, fields, big-endian, as AddCameraFragment15/42 build and parse them) gets one reply, from
// its own state: the camera of stubs/host/seed-addcam.json in setup mode (serial, Bluetooth address,
// the Wi-Fi networks it sees: its own list, else the seed's) and the network it was given. Given a
// network it sees with its password, it joins it and reports itself online to SetupEndpoints with no
// account (the requests carry none); else the reply carries an error.
package com.bradetro.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public final class BleCameraStandIn {
    static final UUID SERVICE = UUID.fromString("7F012020-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID REQUEST = UUID.fromString("7F012021-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID REPLY = UUID.fromString("7F012022-B5A3-F393-E0A9-E50E24DCCA9E");
    static final int SET_WIFI = 0x0003, SCAN_WIFI = 0x0004, GET_WIFI = 0x0005, ANSWER = 0x8000;
    static final int OK = 0, ERROR = 1;

    private final SetupEndpoints setup;
    private final JsonObject camera;
    private final JsonArray networks;
    private final BluetoothGattCharacteristic reply =
            new BluetoothGattCharacteristic(REPLY, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
    /** The network the camera was given and joined, "" before. */
    private String joined = "";

    private BleCameraStandIn(SetupEndpoints setup, JsonObject camera, JsonArray networks) {
        this.setup = setup;
        this.camera = camera;
        this.networks = networks;
    }

    /**
     * Puts the seed camera with this serial in setup mode: it advertises, so that a scan of the
     * phone's Bluetooth (which must be on) finds it, and it accepts a connection.
     */
    public static BleCameraStandIn setupMode(WebStandIn web, String sn) {
        SetupEndpoints setup = SetupEndpoints.of(web);
        JsonObject cam = setup.seedCamera(sn);
        BleCameraStandIn camera = new BleCameraStandIn(setup, cam,
                cam.has("networks") ? cam.getAsJsonArray("networks") : setup.seed.getAsJsonArray("networks"));
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(cam.get("ble").getAsString());
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(sn);
        shadow.setGattConnectionInterceptor(camera::connected);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, null, -50, System.nanoTime()));
        return camera;
    }

    /** The network the camera was given and joined ("" before). */
    public synchronized String joined() {
        return joined;
    }

    /** The app connected: the camera offers its setup service and reports the connection a moment later. */
    private void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(REQUEST,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(reply);
        shadow.addDiscoverableService(service);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                answer(c.getValue());
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                synchronized (BleCameraStandIn.this) {
                    app.onCharacteristicRead(g, c, value, status);
                    c.setValue((byte[]) null); // each reply is read once
                }
            }
        });
        String address = gatt.getDevice().getAddress();
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }

    /** Answers one request by leaving the reply in the reply characteristic. */
    private synchronized void answer(byte[] request) {
        if (request == null || request.length < 4 || (request[0] & 0xff) != 0xfe)
            return;
        int command = ((request[2] & 0xff) << 8) | (request[3] & 0xff);
        ByteBuffer r = ByteBuffer.allocate(42);
        r.put((byte) 0xfe).put((byte) 0).putShort((short) (ANSWER | command));
        switch (command) {
            case SCAN_WIFI:
                r.putShort((short) OK).putShort((short) networks.size());
                break;
            case GET_WIFI: {
                int index = request.length > 5 ? request[5] & 0xff : -1;
                if (index < 0 || index >= networks.size()) {
                    r.putShort((short) ERROR);
                    break;
                }
                JsonObject net = networks.get(index).getAsJsonObject();
                r.putShort((short) OK).putShort((short) index).put(field(net.get("ssid").getAsString(), 32))
                        .put((byte) net.get("signal").getAsInt()).put((byte) net.get("security").getAsInt());
                break;
            }
            case SET_WIFI: {
                String ssid = text(request, 4, 32), password = text(request, 36, 64);
                JsonObject net = null;
                for (int i = 0; i < networks.size(); i++)
                    if (networks.get(i).getAsJsonObject().get("ssid").getAsString().equals(ssid))
                        net = networks.get(i).getAsJsonObject();
                boolean ok = net != null && (net.get("security").getAsInt() == 0 || net.get("password").getAsString().equals(password));
                r.putShort((short) (ok ? OK : ERROR));
                if (ok) {
                    joined = ssid;
                    setup.online(camera.get("sn").getAsString(), ""); // told no account: the first to ask pairs it
                }
                break;
            }
            default:
                r.putShort((short) ERROR);
        }
        byte[] out = new byte[r.position()];
        System.arraycopy(r.array(), 0, out, 0, out.length);
        out[1] = (byte) (out.length - 4);
        reply.setValue(out);
    }

    /** A zero-padded text field of the protocol. */
    private static byte[] field(String s, int length) {
        byte[] f = new byte[length];
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, f, 0, Math.min(b.length, length));
        return f;
    }

    /** The text of a zero-padded field of the request. */
    private static String text(byte[] request, int offset, int length) {
        int end = offset;
        while (end < offset + length && end < request.length && request[end] != 0)
            end++;
        return new String(request, offset, Math.max(0, end - offset), StandardCharsets.UTF_8);
    }
}
