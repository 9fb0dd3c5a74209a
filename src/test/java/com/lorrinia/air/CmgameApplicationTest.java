/*
 * Checks that the application Robolectric creates at start is the manifest's CmgameApplication,
 * not the platform's default Application class.
 */
package com.lorrinia.air;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CmgameApplicationTest {

	@Test
	public void appStartCreatesTheManifestsApplication() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
	}
}
