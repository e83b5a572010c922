/*
 * Tells DataComparator whether a source is a query or a procedure call.
 */
package com.valvalio.efm.rpt.data.comparator;

public enum SqlSourceType {
	Procedure,
	Sql
}
