/*
 * Finds this device's IPv4 address by walking its network interfaces.
 */
package com.game.usdk.xutils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机 IP 地址
 */
public class IpUtils {

    /**
     * 第一个处于启用状态、非回环接口的 IPv4 地址，没有时返回 ""
     */
    public static String getIpAddressString() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A 4-byte address is IPv4, so IPv6 addresses are skipped; the first match in
                    // enumeration order is returned.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when no interface qualifies or when enumeration throws, for example when
        // Collections.list is given a null interface list.
        return "";
    }
}
