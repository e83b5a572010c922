/*
 * Opens classpath resources, reads them or plain files into text or lines, and closes objects
 * quietly. The reading helpers close the stream they read in a finally block, while methods that
 * return an InputStream leave closing to the caller. IOExceptions are wrapped as EsfException.
 */
package com.valvalio.ecs.esf.base.utils;

import com.valvalio.ecs.esf.base.exception.EsfException;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public abstract class InOutUtils {

	/**
	 * Skips null entries. A Closeable is closed and any IOException is printed. Then a public
	 * no-argument close method found by reflection is called through invokeQuietly, which also
	 * covers objects that have close but are not Closeable, and rethrows a RuntimeException from
	 * that call.
	 */
	public static void closeQuietly(final Object... objects) {
		for (final Object obj : objects) {
			if (obj != null) {

				if (obj instanceof Closeable) {
					try {
						((Closeable) obj).close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}

				final Method method = ClazzUtils.getMethod(obj.getClass().getName(), "close");
				if (method != null) {
					ClazzUtils.invokeQuietly(obj, method);
				}
			}
		}
	}

	public static InputStream readFileToStream(final String fileName) {
		final Resource res = new ClassPathResource(fileName);
		try {
			return res.getInputStream();
		} catch (final IOException e) {
			throw new EsfException(e);
		}
	}

	public static InputStream readUniqueClasspathResouces(final String classPathFileName) {
		final PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		Resource[] resources = null;
		try {
			// The classpath*: prefix searches every classpath root, and exactly one match is
			// required: none throws Resource not found, and two copies, for example in two jars,
			// throw Duplicated.
			resources = resolver.getResources("classpath*:" + classPathFileName);
		} catch (final IOException e) {
			throw new EsfException(e);
		}
		if (resources != null && resources.length > 1) {
			throw new EsfException("Duplicated Reousrces:" + classPathFileName);
		}
		if (resources != null && resources.length != 0) {
			try {
				return resources[0].getInputStream();
			} catch (final IOException e) {
				throw new EsfException(e);
			}
		} else {
			throw new EsfException("Resource not found:" + classPathFileName);
		}
	}

	public static String readFileToString(final String classPathFileName) {

		final Resource res = new ClassPathResource(classPathFileName);
		try {
			return readFileToString(res.getInputStream());
		} catch (final IOException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * Decodes as UTF-8 and closes the passed stream even when reading fails.
	 */
	public static String readFileToString(final InputStream is) {
		BufferedInputStream in = null;

		try {
			in = new BufferedInputStream(is);

			return IOUtils.toString(in, "UTF-8");
		} catch (final IOException e) {
			throw new EsfException(e);
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * fileName is a filesystem path, not a classpath one.
	 */
	public static String readFile(final String fileName) {

		InputStream is = null;
		BufferedInputStream in = null;
		try {
			is = new FileInputStream(fileName);
			in = new BufferedInputStream(is);

			return IOUtils.toString(in, "UTF-8");
		} catch (final IOException e) {
			throw new EsfException(e);
		} finally {
			closeQuietly(is, in);
		}
	}

	/**
	 * Decodes with the platform default charset and always closes inStream.
	 */
	public static List readLines(final InputStream inStream) {
		try {
			return IOUtils.readLines(inStream);
		} catch (final IOException e) {
			throw new EsfException(e);
		} finally {
			IOUtils.closeQuietly(inStream);
		}
	}

	public static <T> List<T> readLines(final String fileName) {
		final InputStream inStream = readFileToStream(fileName);
		return readLines(inStream);
	}
}
