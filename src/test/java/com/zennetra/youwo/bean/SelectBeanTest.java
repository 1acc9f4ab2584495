/*
 * Checks the filter strings SelectBean builds from its tag, along with its default type lists and
 * sort.
 */
package com.zennetra.youwo.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** SelectBean: the list filters built from the chosen label. */
@RunWith(RobolectricTestRunner.class)
public class SelectBeanTest {

	@Test
	public void filtersNameTheLabelsTypeId() {
		SelectBean select = new SelectBean();
		assertEquals(Arrays.asList(SelectBean.allInterest), select.orderTypes);
		assertEquals(Arrays.asList(SelectBean.iCanLabel), select.canTypes);
		// With no tag, both filters are empty.
		assertEquals("", select.getFilter());
		assertEquals("", select.getICanFilter());

		select.tag = "跑腿";
		assertEquals("orderTypeId:7", select.getFilter());
		select.tag = "帮忙";
		assertEquals("canTypeId:2", select.getICanFilter());
		// Rebuilt on each call, not appended.
		assertEquals("canTypeId:2", select.getICanFilter());
		// The can lookup gives -1 for 跑腿, the same label that the order filter maps to
		// orderTypeId:7.
		assertEquals(-1, SelectBean.findCanTypeId("跑腿"));
		assertEquals(0, SelectBean.findOrderTypeId("新鲜"));
		assertTrue(select.sortby.startsWith("timeSpan3Min"));
	}
}
