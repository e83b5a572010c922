package com.ralsarex.ess.eface.comparator;

import com.ralsarex.ess.eface.base.IValueComparator;

public class StringComparator implements IValueComparator {

	@Override
	public int compareTo(Object first, Object second) {
		// Compared as strings, so "10" sorts before "9".
		return ("" + first).compareTo("" + second);
	}

	@Override
	public boolean check(Object value) {
		// Any text is a valid string bound.
		return true;
	}
}
