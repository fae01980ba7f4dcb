/*
 * Collects small helpers of the device module: zero padding, Base64 encoding, pass-throughs to the
 * device core's byte and path utilities, and checks of location and network state. allowMulticast
 * is the only one with side effects. It holds a Wi-Fi multicast lock and works out the subnet
 * broadcast address.
 */
package com.jalnenor.devicemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.welteren.core.utils.PublicFunction;
import com.welteren.gcd10000.core.device.P2PNewDev;
import com.welteren.gcd10000.core.utils.Utils;

import java.net.InetAddress;

/**
 * Helpers of the device module.
 */
public class Dutil {

    /** "5" -> "05". */
    public static String addZero(String s) {
        // Pads only one missing character, so an empty string gives "0" and longer input comes
        // back unchanged.
        return s.length() < 2 ? "0" + s : s;
    }

    /**
     * Lets the app receive broadcast/multicast packets on Wi-Fi; returns the Wi-Fi's broadcast
     * address, null if it can't be had.
     */
    public static InetAddress allowMulticast(Activity activity) {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiManager.MulticastLock lock = wifi.createMulticastLock("device_search");
        // With reference counting off, repeated calls keep a single hold, and one release ends it.
        lock.setReferenceCounted(false);
        lock.acquire();
        DhcpInfo dhcp = wifi.getDhcpInfo();
        int broadcast = dhcp == null ? -1 : (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        try {
            // getByAddress rejects arrays that are not 4 or 16 bytes long, and any exception here
            // returns null.
            return InetAddress.getByAddress(Utils.intToByteArrayLittle(broadcast));
        } catch (Exception e) {
            return null;
        }
    }

    public static String base64(String s) {
        // getBytes uses the platform charset, which is UTF-8 on Android. NO_WRAP keeps the output
        // on one line.
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    public static String formatHexString(byte[] b, boolean autoTrim) {
        return P2PNewDev.formatHexString(b, autoTrim);
    }

    /** Binary digits padded with leading zeros to 16. */
    public static String get16chars(String binary) {
        return pad(binary, 16);
    }

    /** Binary digits padded with leading zeros to 32. */
    public static String get32chars(String binary) {
        return pad(binary, 32);
    }

    private static String pad(String s, int length) {
        StringBuilder sb = new StringBuilder();
        // Prepends length minus input-length zeros, so "101" padded to 16 becomes 13 zeros
        // followed by 101. Input at or over the length is unchanged.
        for (int i = s.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    public static String getImageOrVideoPath(Context context, String type, String did) {
        return Utils.getImageOrVideoPath(context, type, did);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true if either GPS or network location is on, and false if there is no location
        // service.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static byte[] subByte(byte[] b, int start, int length) {
        // Copies length bytes starting at start. System.arraycopy throws if that range runs past
        // the array.
        return PublicFunction.subByte(b, start, length);
    }
}
