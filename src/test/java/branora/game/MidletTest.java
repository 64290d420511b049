package branora.game;

import java.awt.Graphics2D;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the MIDlet headless, as the emulator does, and drives its screens through their own key
 * and command handlers. One MIDlet per JVM: each test class runs in its own fork.
 */
abstract class MidletTest {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT = -6, KEY_5 = 53, POUND = 35;

	/** A screen buffer that also records every string drawn on it. */
	static class TextSpy extends J2SEDisplayGraphics {
		final List<String> texts = new Vector<String>();
		final J2SEMutableImage img;

		private TextSpy(J2SEMutableImage img, Graphics2D g) {
			super(g, img);
			this.img = img;
		}

		/** Puts a new spy in place of the canvases' shared offscreen buffer. */
		static TextSpy install() {
			J2SEMutableImage img = new J2SEMutableImage(176, 220);
			Graphics2D g = (Graphics2D) img.getImage().getGraphics();
			g.setClip(0, 0, 176, 220);
			TextSpy spy = new TextSpy(img, g);
			PNCanvas.offscreenGraphics = spy;
			return spy;
		}

		public void drawString(String s, int x, int y, int anchor) {
			texts.add(s);
			super.drawString(s, x, y, anchor);
		}

		int rgb(int x, int y) {
			return ((java.awt.image.BufferedImage) img.getImage()).getRGB(x, y) & 0xFFFFFF;
		}
	}

	static void startMidlet() {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "branora.game.AntsAdventures"});
		waitFor(AntsSplashScreen.class);
	}

	/** Starts the MIDlet again in the same emulator, with the same record stores. */
	static void restartMidlet() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitFor(AntsSplashScreen.class);
	}

	static boolean running() {
		return MIDletBridge.getCurrentMIDlet() == AntsAdventures.PARENT;
	}

	static void waitForEnd() {
		for (int i = 0; running(); i++) {
			if (i > 1000) throw new AssertionError("the MIDlet did not end");
			sleep(10);
		}
	}

	static Displayable current() {
		return Display.getDisplay(AntsAdventures.PARENT).getCurrent();
	}

	@SuppressWarnings("unchecked")
	static <T> T waitFor(Class<T> type) {
		for (int i = 0; !type.isInstance(current()); i++) {
			if (i > 1000) throw new AssertionError("expected " + type.getSimpleName() + ", showing " + current());
			sleep(10);
		}
		return (T) current();
	}

	/** Presses a key on the splash until its reveal is over and it hands on. */
	static void pressThrough(AntsSplashScreen splash) {
		for (int i = 0; !splash.destroyed; i++) {
			if (i > 1000) throw new AssertionError("the splash never took a key");
			splash.keyPressed(KEY_5);
			sleep(10);
		}
	}

	/** Passes the splash, if it still shows, and waits for the menu. */
	static AntsMainMenu toMenu() {
		if (current() instanceof AntsSplashScreen) pressThrough((AntsSplashScreen) current());
		return waitFor(AntsMainMenu.class);
	}

	static void select(int index) {
		AntsMainMenu menu = (AntsMainMenu) current();
		menu.setSelectedIndex(index, true);
		menu.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, menu);
	}

	static void choose(String label) {
		AntsMainMenu menu = waitFor(AntsMainMenu.class);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getString(i).equals(label)) {
				select(i);
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** Plays a game that scores the given points, quits from the menu and starts the MIDlet again. */
	static void quitWithScore(int points) {
		toMenu();
		choose("New Game");
		AntsGameFullCanvas game = waitFor(AntsGameFullCanvas.class);
		AntsAdventures.addCurScore(points);
		game.keyPressed(SOFT);
		choose("Quit");
		waitForEnd();
		restartMidlet();
	}

	/** The lines of the Highscores screen. */
	static List<String> highscores() {
		TextSpy screen = TextSpy.install();
		toMenu();
		choose("Highscores");
		waitFor(AntsHighScore.class).keyPressed(KEY_5);
		waitFor(AntsMainMenu.class);
		return screen.texts.subList(screen.texts.indexOf("Highscores") + 1, screen.texts.size());
	}

	interface CellTest {
		boolean at(int c, int r);
	}

	/** The arrow keys by the ant's direction numbers: up, down, left, right. */
	static final int[] KEYS = {UP, DOWN, LEFT, RIGHT};
	static final int[] DC = {0, 0, -1, 1};
	static final int[] DR = {-1, 1, 0, 0};

	/** New Game from the menu, then paused, so that the test drives update with chosen times. */
	static AntsGameFullCanvas newGame() {
		toMenu();
		choose("New Game");
		AntsGameFullCanvas game = waitFor(AntsGameFullCanvas.class);
		pause(game);
		return game;
	}

	static void pause(AntsGameFullCanvas game) {
		game.paused = true;
		sleep(50);
	}

	static Ant ant(AntsGameFullCanvas game) {
		return field(game.ant_level, "ant");
	}

	static void tick(AntsGameFullCanvas game, long ms) {
		game.frameTime = ms;
		game.update();
	}

	static int[] antCell(Ant ant) {
		return new int[] {ant.getRefPixelX() / 24, ant.getRefPixelY() / 24};
	}

	static boolean vegetation(Boloto b, int c, int r) {
		if (c < 0 || c >= b.getColumns() || r < 0 || r >= b.getRows()) return false;
		int tile = b.getCell(c, r);
		return tile >= 2 && tile <= 12;
	}

	/** A vegetation cell with no fly and no berry on it. */
	static boolean free(Boloto b, int c, int r) {
		return vegetation(b, c, r) && b.enemy.checkTile(c, r) <= 0 && b.bonus.checkTile(c, r) <= 0;
	}

	/** The first cell of rows 1..30 that passes, building the level anew while none does. */
	static int[] find(AntsGameFullCanvas game, CellTest test) {
		for (int tries = 0; tries < 30; tries++) {
			for (int r = 1; r < 31; r++) {
				for (int c = 0; c < 32; c++) {
					if (test.at(c, r)) return new int[] {c, r};
				}
			}
			game.Restart();
		}
		throw new AssertionError("no such cell");
	}

	/** Puts the ant on a cell, as at its start, and lets it end thinking there, facing down. */
	static void placeAnt(AntsGameFullCanvas game, int c, int r) {
		ant(game).setStartPos(c * 24 + 12, r * 24 + 12);
		tick(game, 1000);
	}

	/**
	 * Holds the keys until the ant starts a jump or stops to think, then lets go and waits for it
	 * to end. Gives the state it had started.
	 */
	static int press(AntsGameFullCanvas game, int... keys) {
		Ant ant = ant(game);
		for (int k : keys) game.keyPressed(k);
		for (int i = 0; i < 5 && ant.state < ant.JUMP_UP; i++) tick(game, 200);
		int started = ant.state;
		for (int k : keys) game.keyReleased(k);
		tick(game, 1000);
		return started;
	}

	/**
	 * Turns the ant, facing down, to the right, lets the bubbles alone run until the cell on its
	 * right shows the tile, then tries the step there. Gives the state the ant took.
	 */
	static int stepRightWhen(AntsGameFullCanvas game, int tile) {
		Ant ant = ant(game);
		Boloto b = ant.boloto;
		int cell = b.getCell(antCell(ant)[0] + 1, antCell(ant)[1]);
		game.keyPressed(RIGHT);
		tick(game, 200);
		tick(game, 200);
		for (int i = 0; b.getAnimatedTile(cell) != tile; i++) {
			if (i > 40) throw new AssertionError("the bubble never showed " + tile);
			b.update(280);
		}
		tick(game, 0);
		int started = ant.state;
		game.keyReleased(RIGHT);
		tick(game, 1000);
		return started;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
