/*
 * Checks EspNetUtil: it takes the local address from the Wi-Fi connection info of a Context,
 * builds an InetAddress from a span of a byte array, and turns a colon-separated BSSID into six
 * bytes. Robolectric shadows supply the WifiManager and WifiInfo.
 */
package com.bradetro.shared.external_project.aifa.esp_touch.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EspNetUtilTest {

    @Test
    public void localAddressIsTheWifiAddressInNetworkOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The shadowed WifiInfo carries this address, and getLocalInetAddress must return it with
        // its octets in the same order.
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);

        assertEquals("192.168.1.23", EspNetUtil.getLocalInetAddress(context).getHostAddress());
    }

    @Test
    public void addressBytesAreReadUnsignedFromTheOffset() {
        // Bytes 2 to 5 hold the address; 192, 168 and 254 are negative as Java bytes, so each must
        // be read unsigned to print as 192.168.0.254.
        byte[] data = {9, 9, (byte) 192, (byte) 168, 0, (byte) 254, 9};

        assertEquals("192.168.0.254", EspNetUtil.parseInetAddr(data, 2, 4).getHostAddress());
    }

    @Test
    public void bssidHexFieldsBecomeBytes() {
        // Each field is two hex digits in either case: aa and FF give 0xAA and 0xFF, and 00 gives
        // 0.
        assertArrayEquals(new byte[] {(byte) 0xAA, 0x0B, 0, (byte) 0xFF, 0x10, 0x7f},
                EspNetUtil.parseBssid2bytes("aa:0b:00:FF:10:7f"));
    }
}
