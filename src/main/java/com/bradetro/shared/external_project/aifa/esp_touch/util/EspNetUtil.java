/*
 * Turns Wi-Fi address data into Java values: the int IPv4 address from WifiManager or raw address
 * bytes become an InetAddress, and a colon-separated hex BSSID becomes a byte array. A failed
 * lookup is printed and gives null.
 */
package com.bradetro.shared.external_project.aifa.esp_touch.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class EspNetUtil {

	@SuppressWarnings("deprecation")
	public static InetAddress getLocalInetAddress(Context context)
	{
        // The Context must be able to supply the Wi-Fi system service.
        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        String ipStr = formatIpAddress(ip);
        InetAddress ia = null;
        try {
            ia = InetAddress.getByName(ipStr);
        } catch (UnknownHostException e) {
			e.printStackTrace();
        }

        return ia;
    }

    private static String formatIpAddress(int ipAddress)
    {
        byte[] ip = intToBytes(ipAddress);

        String strIp = "";
        for (int i = ip.length - 1; i >= 0; --i) {
            strIp += ip[i] & 0xFF;
            if (i > 0) {
                strIp += ".";
            }
        }

        return strIp;
    }

    private static byte[] intToBytes(int ipAddress)
    {
        byte[] bs = new byte[4];
        for (int i = 3; i >= 0; --i) {
            bs[i] = (byte) ((ipAddress >>> ((3 - i) * 8)) & 0xFF);
        }
        return bs;
    }
	
	public static InetAddress parseInetAddr(byte[] data, int offset, int count) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < count; ++i) {
            // Each byte is masked with 0xff so values above 127 print as 128–255, not as
            // negatives.
            int part = data[offset + i];
            buffer.append(Integer.toString(part & 0xff));
			if (i != count - 1) {
                buffer.append('.');
            }
		}
        InetAddress ia = null;
        try {
            ia = InetAddress.getByName(buffer.toString());
        } catch (UnknownHostException e) {
			e.printStackTrace();
        }

		return ia;
	}

	public static byte[] parseBssid2bytes(String bssid) {
		String[] strInfo = bssid.split(":");
		byte[] bytesInfo = new byte[strInfo.length];

        for (int i = 0; i < strInfo.length; i++)
        {
            // Each field is parsed as hex and cut to one byte; a non-hex field throws
            // NumberFormatException.
            bytesInfo[i] = (byte) Integer.parseInt(strInfo[i], 16);
        }

		return bytesInfo;
	}
}
