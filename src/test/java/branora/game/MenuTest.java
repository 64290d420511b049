/*
 * Menu tests on one MIDlet, started in start. Pausing a game opens a six-item menu with
 * Continue... preselected; continuing resumes the same canvas with its level and score, while New
 * Game resets them to level 1 and score 0. Help and About open and close with a key, and a fresh
 * score table shows five zero lines.
 */
package branora.game;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends MidletTest {

	@BeforeClass
	public static void start() {
		startMidlet();
		toMenu();
	}

	@Test
	public void pauseContinueAndNewGame() {
		toMenu();
		choose("New Game");
		AntsGameFullCanvas game = waitFor(AntsGameFullCanvas.class);
		AntsAdventures.addCurScore(40);
		int level = AntsAdventures.getCurLevel();

		game.keyPressed(SOFT);
		AntsMainMenu menu = waitFor(AntsMainMenu.class);
		assertTrue(game.isPaused());
		assertEquals(6, menu.size());
		assertEquals("Continue...", menu.getString(1));
		assertEquals(1, menu.getSelectedIndex());

		select(1);
		assertSame(game, waitFor(AntsGameFullCanvas.class));
		assertFalse(game.isPaused());
		assertTrue(AntsAdventures.PARENT.threadGame.isAlive());
		assertEquals(level, AntsAdventures.getCurLevel());
		assertEquals(40, AntsAdventures.getCurScore());

		// Key code -5 also leaves the game for the menu.
		game.keyPressed(-5);
		waitFor(AntsMainMenu.class);
		choose("New Game");
		assertSame(game, waitFor(AntsGameFullCanvas.class));
		assertFalse(game.isPaused());
		assertEquals(0, AntsAdventures.getCurScore());
		assertEquals(1, AntsAdventures.getCurLevel());
		// Ends on the menu, which the other tests expect to find.
		game.keyPressed(SOFT);
	}

	@Test
	public void helpShowsInstructions() {
		TextSpy screen = TextSpy.install();
		choose("Help");
		waitFor(AntsInstructions.class).keyPressed(KEY_5);
		assertTrue(screen.texts.contains("Help"));
		assertTrue(screen.texts.contains("[#] or [*]"));
		waitFor(AntsMainMenu.class);
	}

	@Test
	public void highscoresShowsTheTable() {
		assertEquals(Arrays.asList("1.  000000", "2.  000000", "3.  000000", "4.  000000", "5.  000000"), highscores());
	}

	@Test
	public void aboutShowsCredits() {
		TextSpy screen = TextSpy.install();
		choose("About");
		waitFor(AntsAbout.class).keyPressed(SOFT);
		assertTrue(screen.texts.contains("About"));
		waitFor(AntsMainMenu.class);
	}
}
