/*
 * Checks how DataStream treats null: a null name and units read back as empty strings, and a
 * never-set forward list reads back as an empty array.
 */
package com.pelviza.android.cloudconnector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataStreamTest {

	@Test
	public void nullInputsBecomeEmpty() {
		DataStream stream = new DataStream(null);
		assertEquals("", stream.getName());
		assertEquals("", stream.getUnits());
		assertArrayEquals(new String[0], stream.getForwardTo());
		stream.setForwardTo(new String[] {"/Test/2"});
		stream.setUnits("V");
		assertArrayEquals(new String[] {"/Test/2"}, stream.getForwardTo());
		// Clearing with null gives an empty array again, not null.
		stream.setForwardTo(null);
		assertArrayEquals(new String[0], stream.getForwardTo());
	}
}
