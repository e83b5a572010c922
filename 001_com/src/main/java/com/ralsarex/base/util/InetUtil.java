/*
 * Returns this host's IP address as text, and wraps a failed local host lookup in the unchecked
 * AppException.
 */
package com.ralsarex.base.util;

import com.ralsarex.base.exception.AppException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Address of this server.
 */
public class InetUtil {

	public String getIp() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			throw new AppException(e);
		}
	}
}
