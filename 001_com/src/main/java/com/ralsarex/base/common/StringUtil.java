/*
 * Reads a database Blob fully into a UTF-8 string, and turns SQL and I/O failures into the
 * unchecked AppException.
 */
package com.ralsarex.base.common;

import com.ralsarex.base.exception.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

import org.apache.commons.io.IOUtils;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * The blob's content as UTF-8 text; a null blob gives null.
	 */
	public static String readBlobAsString(Blob blob) {
		if (blob == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = blob.getBinaryStream();
			return IOUtils.toString(is, "UTF-8");
		} catch (SQLException e) {
			throw new AppException(e);
		} catch (IOException e) {
			throw new AppException(e);
		} finally {
			// Runs on success and on failure, and closeQuietly also copes with is still being null
			// when getBinaryStream threw.
			IOUtils.closeQuietly(is);
		}
	}
}
