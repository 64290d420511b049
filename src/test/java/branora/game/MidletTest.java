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
