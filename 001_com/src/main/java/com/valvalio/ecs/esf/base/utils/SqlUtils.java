/*
 * Runs a classpath SQL script with the sqlplus client after making sure the script ends with an
 * exit or quit line, and echoes the client's output to standard out. Connection details come
 * either from the arguments or from the script's first line.
 */
package com.valvalio.ecs.esf.base.utils;

import com.valvalio.ecs.esf.base.exception.EsfException;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.ClassPathResource;

public abstract class SqlUtils {

	public static void execute(final String fileName, final String ip, final String db, final String user, final String passwd) {
		// Builds sqlplus user/passwd@ip/db @; exec then appends the script's absolute path to the
		// trailing @.
		final String command = String.format("sqlplus %s/%s@%s/%s @", user, passwd, ip, db);
		exec(command, fileName);

	}

	public static void execute(final String fileName) {
		// The script needs at least one line. If that line does not start with -- or does not hold
		// four fields, nothing runs.
		final String fileContent = (String) (InOutUtils.readLines(fileName)).toArray()[0];
		String conf = null;
		if (StrUtils.startsWith(fileContent, "--")) {
			conf = parse(fileContent);
		}
		if (conf == null) {
			return;
		}
		final String command = "sqlplus " + conf + " @";
		exec(command, fileName);
	}

	private static void exec(final String command, final String fileName) {
		Process process = null;
		BufferedReader in = null;

		try {
			updateSqlFile(fileName);
			final String[] cmd = StringUtils.split(command, ' ');
			// The command is split on spaces. getFile needs the classpath script to exist as a
			// real file.
			cmd[cmd.length - 1] += new ClassPathResource(fileName).getFile().getAbsolutePath();
			process = Runtime.getRuntime().exec(cmd);
			in = new BufferedReader(new InputStreamReader(process.getInputStream(), "GBK"));
			String currentLine = null;

			while ((currentLine = in.readLine()) != null) {

				System.out.println(" " + currentLine);
			}
		} catch (final IOException e) {
			throw new EsfException(e);
		} finally {
			IOUtils.closeQuietly(in);
			if (process != null) {
				process.destroy();
			}
		}

	}

	private static void updateSqlFile(final String fileName) throws IOException {
		final Object[] lines = InOutUtils.readLines(new ClassPathResource(fileName).getInputStream()).toArray();
		String lastLine = null;
		// Scans backwards for the last non-empty line. For the lines select 1;, exit and an empty
		// line, it finds exit, so nothing is appended; if every line is empty, exit is appended.
		for (int i = 1; i <= lines.length; i++) {
			if (!StringUtils.isEmpty((String) lines[lines.length - i])) {
				lastLine = (String) lines[lines.length - i];
				break;
			}
		}
		if (!"exit".equalsIgnoreCase(lastLine) && !"quit".equalsIgnoreCase(lastLine)) {
			final FileWriter out = new FileWriter(new ClassPathResource(fileName).getFile(), true);
			out.write("exit" + IOUtils.LINE_SEPARATOR);
			IOUtils.closeQuietly(out);
		}
	}

	// 首行格式: -- ip db user passwd
	private static String parse(final String config) {
		// Takes the text after the last dash: -- host db user pw gives user/pw@host/db.
		final String[] temp = StringUtils.split(StringUtils.substringAfterLast(config, "-").trim(), " ");
		return temp.length == 4 ? temp[2] + "/" + temp[3] + "@" + temp[0] + "/" + temp[1] : null;
	}
}
