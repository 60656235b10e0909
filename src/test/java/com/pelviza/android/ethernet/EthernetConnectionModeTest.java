/*
 * Checks that getById maps the platform implementation's STATIC id back to the same constant and
 * returns null for an id no mode has.
 */
package com.pelviza.android.ethernet;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.ethernet.EthernetConnectionModeImpl;

import org.junit.Test;

public class EthernetConnectionModeTest {

	@Test
	public void getById() {
		assertSame(EthernetConnectionMode.STATIC, EthernetConnectionMode.getById(EthernetConnectionModeImpl.STATIC.getId()));
		assertNull(EthernetConnectionMode.getById(-7));
	}
}
