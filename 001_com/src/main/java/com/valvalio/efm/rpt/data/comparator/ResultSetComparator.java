/*
 * Compares two result sets row by row, writing each side's column names and rows tab-separated to
 * fileNamePrefix_left.txt and fileNamePrefix_right.txt, and deletes both files when the results
 * match. State builds up in fields and both cursors are read to the end, so each instance serves
 * one comparison.
 */
package com.valvalio.efm.rpt.data.comparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ObjectUtils;

public class ResultSetComparator {
	private final ResultSet r1, r2;
	private int columnCount1;
	private int columnCount2;
	final private String fileNamePrefix;

	private boolean isEquals = true;
	private boolean isLeftResultEnded;
	private boolean isRightResultEnded;
	
	public ResultSetComparator(final ResultSet r1, final ResultSet r2, final String fileNamePrefix) {
		this.r1 = r1;
		this.r2 = r2;
		this.fileNamePrefix = fileNamePrefix;
	}


//	v0: 结果集字段不相同	
//	v1: 	有相同字段的结果集,但字段相同记录数不同
//	v2: 	有相同字段的结果集,两条记录中的字段数据不相同
	public boolean equals() {
		// Checked exceptions, whether from JDBC or from opening the output files, are rethrown
		// wrapped in RuntimeException.
		try {
			return equalsImpl();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private boolean equalsImpl()  throws Exception{
		PrintStream leftPs = null;
		PrintStream rightPs = null;
		// first compare column counts
		
		String fileNameLeft = fileNamePrefix + "_left.txt";
		String fileNameRight = fileNamePrefix + "_right.txt";

		try {
			leftPs = new PrintStream(new FileOutputStream(fileNameLeft));
			rightPs = new PrintStream(new FileOutputStream(fileNameRight));
			if (! compareColumnCount( leftPs, rightPs)) {
				isEquals = false;
			}
			// Each pass advances both cursors. The loop keeps going after a mismatch so the files
			// hold the complete results, and it stops only when both sides have ended.
			do {
				equalsLine( leftPs, rightPs);
			} while (! (isLeftResultEnded && isRightResultEnded) );
		} finally {
			IOUtils.closeQuietly(leftPs);
			IOUtils.closeQuietly(rightPs);
			// An exception thrown while isEquals is still true also deletes the files.
			if (isEquals){
				deleteFile(fileNameLeft);
				deleteFile(fileNameRight);
			}
		}
		return isEquals;
	}

	private void deleteFile(String fileName) {
		File file = new File(fileName);
		if (file.exists()){
			if (file.delete()){
			}
		}
	}


	private boolean compareColumnCount(PrintStream leftFos, PrintStream rightFos) throws SQLException {
		final ResultSetMetaData m1 = r1.getMetaData();
		final ResultSetMetaData m2 = r2.getMetaData();
		columnCount1 = m1.getColumnCount();
		columnCount2 = m2.getColumnCount();
		
		writeResultHeader(leftFos, m1, columnCount1);
		writeResultHeader(rightFos, m2, columnCount2);
		
		return columnCount1 == columnCount2;
	}


	private void writeResultHeader(PrintStream out, final ResultSetMetaData metaData, int columnCount) throws SQLException {
		for (int i = 1; i <= columnCount; i++) {
			out.append(metaData.getColumnName(i)).append('\t');
		}
		out.println();
	}

	private void equalsLine(final PrintStream leftFos, final PrintStream rightFos) throws SQLException{
		isLeftResultEnded = writeResultRecord(isLeftResultEnded, leftFos, r1, columnCount1);
		isRightResultEnded = writeResultRecord(isRightResultEnded, rightFos, r2, columnCount2);
		
		if (!isEquals) { return; }
		
		// With 3 left rows and 2 right rows, the third pass finds the left side not ended and the
		// right side ended, which marks the results unequal.
		if (isLeftResultEnded  != isRightResultEnded) {
			isEquals = false;
		} else if (isLeftResultEnded || isRightResultEnded) {
			// nothing to do. already ended
		} else {
			// Reached only while isEquals is true, which means the column counts match, so
			// columnCount1 is in range for both sides.
			compareRecord();
		}
	}

	private void compareRecord() throws	SQLException {
		for (int i = 1; i <= columnCount1; i++) {
			// ObjectUtils.equals treats two nulls as equal, but values of different classes, such
			// as Integer and BigDecimal, differ even when numerically equal.
			if (! ObjectUtils.equals(r1.getObject(i), r2.getObject(i))) {
				isEquals = false;
				break;
			}
		}
	}
 	
	private boolean writeResultRecord(boolean isEnded, final PrintStream out, final ResultSet rs, int columnCount) throws SQLException {
		// Once a side has ended, next is not called on it again. Null values print as the text
		// null.
		isEnded = isEnded || !rs.next();
		if (!isEnded){
			for (int i = 1; i <= columnCount; i++) {
				out.print(rs.getObject(i));
				out.print('\t');
			}
			out.println();
		}
		return isEnded;
	}
}
