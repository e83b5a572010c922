/*
 * Checks that OldPager.gotoPage reports the new start index through its callback, with page size
 * 10 over 25 rows; go resets the recorded index to -1 first, so a missing callback shows.
 */
package com.ralsarex.base.component;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OldPagerTest {

	private int pagedAt = -1;

	private OldPager pager = new OldPager(new IPagerSupport() {
		public void paging() throws Exception {
			pagedAt = pager.getStartIndex();
		}
	}, 10);

	private int go(String action) throws Exception {
		pagedAt = -1;
		pager.setGotoAction(action);
		pager.gotoPage();
		return pagedAt;
	}

	@Test
	public void gotoPageCallsBackWithStartIndex() throws Exception {
		pager.setTotalSize(25);
		assertEquals(10, go("next"));
		assertEquals(20, go("next"));
		assertEquals(20, go("next"));
		assertEquals(10, go("prev"));
		assertEquals(0, go("first"));
		assertEquals(20, go("last"));
		// Page numbers are 1-based: page 2 starts at 10, while pages 9 and 0 clamp to the last and
		// first pages.
		assertEquals(10, go("2"));
		assertEquals(20, go("9"));
		assertEquals(0, go("0"));
	}
}
