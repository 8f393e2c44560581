/*
 * Tests the SpringUtil singleton: loading beans from an XML file, unwrapping DataHolder beans to
 * the value they hold, and turning strings into simple types by type name.
 */
package org.garritra.broker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.garritra.broker.services.application.ws.DataHolder;
import org.junit.Test;

public class SpringUtilTest {

	@Test
	public void readsBeansAndUnwrapsDataHolders() throws Exception {
		SpringUtil util = SpringUtil.getInstance();
		util.configure("examples/util/beans.xml");
		assertEquals("hello broker", util.get("greeting"));
		assertTrue(util.get("held") instanceof DataHolder);
		// parseComplexType returns the held value for a DataHolder bean and the bean itself for
		// any other bean.
		assertEquals("held value", util.parseComplexType("held"));
		assertEquals("hello broker", util.parseComplexType("greeting"));
	}

	@Test
	public void parsesSimpleTypesAndFallsBackToTheString() throws Exception {
		SpringUtil util = SpringUtil.getInstance();
		assertEquals(Integer.valueOf(42), util.parseSimpleType("int", "42"));
		assertEquals(Double.valueOf(2.5), util.parseSimpleType("double", "2.5"));
		// A type name it doesn't convert, such as decimal, gives back the original string.
		assertEquals("42", util.parseSimpleType("decimal", "42"));
	}
}
