/*
 * Checks the per-month price on the payment screen: parsing a store price records its value, its
 * currency symbol and its layout, and format then writes another amount in that same layout. One
 * store string puts the symbol first and uses a dot for decimals; the other puts the symbol after
 * a space and uses a comma.
 */
package com.cydelix.mobile.android.en.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payment screen's per-month price: a store price is parsed, then another amount is written in its layout. */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatterTest {

	@Test
	public void perMonthPriceKeepsTheStoreLayout() {
		NumberFormatter before = new NumberFormatter();
		assertTrue(before.parse("$1,234.50"));
		assertEquals(1234.5f, before.getValue(), 0.001f);
		assertEquals("$", before.getCurrencySymbol());
		// 1234.5 / 12 = 102.875, written with two decimals and the symbol in front as $102.87.
		assertEquals("$102.87", before.format(1234.5f / 12));

		NumberFormatter after = new NumberFormatter();
		assertTrue(after.parse("59,99 €"));
		// 59.99 / 12 is about 4.9992; it comes out as 4,99 rather than 5,00, keeping the comma and
		// the trailing symbol.
		assertEquals("4,99 €", after.format(59.99f / 12));
	}

	@Test
	public void noAmountIsRefused() {
		// A string with no digits in it is refused.
		assertFalse(new NumberFormatter().parse("free"));
	}
}
