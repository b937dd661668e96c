/*
 * Checks that SDK185Utl.init, given only the application context, fills Config185SDK from the
 * shipped sdk185.properties.
 */
package com.soltalia.main;

import static org.junit.Assert.assertEquals;

import com.soltalia.utl.Config185SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@Test
	public void initLoadsTheShippedSettings() {
		// An application context is enough here, with no activity running.
		SDK185Utl.getIntence().init(RuntimeEnvironment.getApplication());

		Config185SDK config = Config185SDK.getInstance();
		assertEquals("1", config.getChannel());
		assertEquals("1001", config.getGameId());
		assertEquals("demo", config.getGameId185());
		assertEquals("true", config.getShowFloat());
	}
}
