package com.selvarex.excel.start;

import android.net.InetAddresses;

import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs android.net.InetAddresses without the native address parser and calls every host name numeric,
 * so the OSS SDK refuses an https endpoint with a host name. This tells IPv4 and IPv6 literals from names.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {
    private static final Pattern NUMERIC = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}|\\[?[0-9a-fA-F:.]*:[0-9a-fA-F:.]*]?");

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return NUMERIC.matcher(address).matches();
    }
}
