package com.brametix.util;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;

public class NetworkUtil {

	public static final String USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Safari/537.36";

	/**
	 * True when the URL's host is this machine or on a private network (loopback, site-local,
	 * link-local, unique-local or unspecified address), or cannot be resolved.
	 */
	public static boolean isInternalUrl(String url) {
		try {
			for (InetAddress a : InetAddress.getAllByName(new URL(url).getHost())) {
				if (a.isLoopbackAddress() || a.isSiteLocalAddress() || a.isLinkLocalAddress() || a.isAnyLocalAddress()
						|| (a instanceof Inet6Address && (a.getAddress()[0] & 0xfe) == 0xfc)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return true;
		}
	}
}
