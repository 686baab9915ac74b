/*
 * Taps the main menu's exit button and checks that the game loop thread ends within ten seconds.
 */
package de.ralmenia.castleartillery;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import de.ralmenia.castleartillery.menu.MenuScreenMain;

public class ExitTest {

	@Test
	public void exitEndsTheGameAfterTheScroll() throws InterruptedException {
		GameHarness.start();
		GameHarness.waitForScreen(MenuScreenMain.class);
		// This captures the game thread by running Thread::currentThread on it.
		Thread loop = GameHarness.run(Thread::currentThread);
		GameHarness.tapImageButton("exitBtn");
		loop.join(10000);
		assertFalse(loop.isAlive());
	}
}
