/*
 * Checks a fresh start: the first screen is the splash, and with no game under way the menu has
 * five items, New Game first and no Continue..., so the later items sit one place higher.
 */
package branora.game;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest extends MidletTest {

	/**
	 * Captured in start, before any key has been pressed on the splash.
	 */
	static Object firstScreen;

	@BeforeClass
	public static void start() {
		startMidlet();
		firstScreen = current();
	}

	@Test
	public void splashThenShortMenu() {
		assertTrue(firstScreen instanceof AntsSplashScreen);
		AntsMainMenu menu = toMenu();
		assertEquals(5, menu.size());
		assertEquals("New Game", menu.getString(0));
		for (int i = 0; i < menu.size(); i++) {
			assertNotEquals("Continue...", menu.getString(i));
		}
	}

	@Test
	public void splashIgnoresKeysUntilRevealed() {
		toMenu();
		AntsSplashScreen splash = new AntsSplashScreen(AntsAdventures.PARENT, 3, "/title_128x128.png", null, false);
		// With frameTime 40, a key after the first or the second paint is ignored, and a key after
		// the third ends the splash.
		splash.frameTime = 40;
		TextSpy screen = TextSpy.install();
		splash.paint(screen);
		splash.keyPressed(KEY_5);
		splash.paint(screen);
		splash.keyPressed(KEY_5);
		assertFalse(splash.destroyed);
		splash.paint(screen);
		splash.keyPressed(KEY_5);
		assertTrue(splash.destroyed);
	}

	/** Without "Continue..." the items after New Game move up one place. */
	@Test
	public void shortMenuShiftsItemsAfterNewGame() {
		toMenu();
		// In the five-item menu, index 1 opens Help, 2 Highscores and 3 About.
		select(1);
		waitFor(AntsInstructions.class).keyPressed(KEY_5);
		waitFor(AntsMainMenu.class);
		select(2);
		waitFor(AntsHighScore.class).keyPressed(KEY_5);
		waitFor(AntsMainMenu.class);
		select(3);
		waitFor(AntsAbout.class).keyPressed(KEY_5);
		assertEquals(5, waitFor(AntsMainMenu.class).size());
	}
}
