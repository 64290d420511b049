/*
 * JUnit tests that drive one paused game canvas, shared by every test and opened once in start,
 * through level building, steps, berries, throws, fly hits and level completion. Frame times go in
 * through tick, so each update sees a chosen time. Because the tests share one game, toLevel and
 * find rebuild the field with Restart when a test needs another level or another kind of cell.
 */
package branora.game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest extends MidletTest {

	/**
	 * Set once by start, so each test begins with whatever level and score the tests before it
	 * left.
	 */
	static AntsGameFullCanvas game;

	@BeforeClass
	public static void start() {
		startMidlet();
		game = newGame();
	}

	/** Paints the paused game once, after the repaint that Restart asked for. */
	static TextSpy paint() {
		// Running the queued repaint before the spy is installed keeps the spy's texts to the
		// single paint call below.
		game.serviceRepaints();
		TextSpy screen = TextSpy.install();
		// The 1x1 image only supplies a Graphics; rgb then reads the spy's 176x220 buffer, which
		// is also what install places in PNCanvas.offscreenGraphics.
		game.paint(Image.createImage(1, 1).getGraphics());
		return screen;
	}

	static void toLevel(int level) {
		// nextCurLevel is called until the goal is reached, and a level already at or past the
		// goal stays as it is before Restart rebuilds the field.
		while (AntsAdventures.getCurLevel() < level) {
			AntsAdventures.PARENT.nextCurLevel();
		}
		game.Restart();
	}

	static int shown(PNBonus pool) {
		int n = 0;
		for (int i = 0; i < pool.count; i++) {
			// Only non-null, visible entries among the first count slots are counted.
			if (pool.bonus[i] != null && pool.bonus[i].isVisible()) n++;
		}
		return n;
	}

	@Test
	public void newGameBuildsTheLevelAndTheAntTurnsThenJumps() {
		TextSpy screen = TextSpy.install();
		game.keyPressed(SOFT);
		choose("New Game");
		waitFor(AntsGameFullCanvas.class);
		int level = AntsAdventures.getCurLevel();
		// Polls every 10 ms, for at most about 10 s, until the level's loading text has been
		// drawn.
		for (int i = 0; !screen.texts.contains("Prepare level " + level + " ..."); i++) {
			assertTrue(i < 1000);
			sleep(10);
		}
		pause(game);
		Ant ant = ant(game);
		Boloto b = ant.boloto;
		int[] at = antCell(ant);
		int dir = -1;
		// Rebuilds the level up to 30 times until the cell above, left or right of the start is
		// vegetation; of these, the last one found in the order 0, 2, 3 is taken.
		for (int tries = 0; dir < 0; tries++) {
			assertTrue(tries < 30);
			at = antCell(ant);
			assertTrue(b.getCell(at[0], at[1]) >= 3 && b.getCell(at[0], at[1]) <= 5);
			for (int d : new int[] {0, 2, 3}) {
				if (vegetation(b, at[0] + DC[d], at[1] + DR[d])) dir = d;
			}
			if (dir < 0) game.Restart();
		}
		// As in placeAnt, one 1000 ms tick lets the start state end before any key goes down.
		tick(game, 1000);
		game.keyPressed(KEYS[dir]);
		tick(game, 200);
		// After the first 200 ms the ant has only turned (state IDLE_UP + dir) and is still on its
		// cell; the two further ticks and the release let the move finish.
		assertEquals(ant.IDLE_UP + dir, ant.state);
		assertArrayEquals(at, antCell(ant));
		tick(game, 200);
		tick(game, 200);
		game.keyReleased(KEYS[dir]);
		tick(game, 1000);
		assertArrayEquals(new int[] {at[0] + DC[dir], at[1] + DR[dir]}, antCell(ant));

		// The right-hand neighbour holds a negative, animated tile, a bubble, which stepRightWhen
		// runs until it shows 9.
		int[] side = find(game, (c, r) -> free(b, c, r) && c < 31 && b.getCell(c + 1, r) < 0);
		placeAnt(game, side[0], side[1]);
		// 3 is the right direction, so JUMP_UP + 3 means the jump onto the bubble showing 9
		// started, and the ant lands one column right.
		assertEquals(ant.JUMP_UP + 3, stepRightWhen(game, 9));
		assertArrayEquals(new int[] {side[0] + 1, side[1]}, antCell(ant));

		screen = paint();
		assertTrue(screen.texts.contains("Level" + level + " Score:" + AntsAdventures.getCurScore()));
		assertEquals(0xFF4040, screen.rgb(5, 5));
	}

	@Test
	public void berriesGiveAmmoAndAThrowKillsAFly() {
		// Level 2 is used because level 1 has no flies.
		toLevel(2);
		Ant ant = ant(game);
		Boloto b = ant.boloto;
		int[] spot = find(game, (c, r) -> free(b, c, r));
		placeAnt(game, spot[0], spot[1]);
		// With no ammo, POUND throws nothing: the bullet stays hidden and the ant is left in
		// IDLE_UP + 1.
		press(game, POUND);
		assertFalse(ant.bullet.isVisible());
		assertEquals(ant.IDLE_UP + 1, ant.state);

		// both cells on one field: a Restart after the berry would take its ammo away
		int[] near, fly;
		PNSprite[] flies;
		// A Restart inside the berry search replaces b.enemy.bonus, and the loop then repeats so
		// that the fly cell and the berry cell come from the same layout.
		do {
			fly = find(game, (c, r) -> free(b, c, r) && b.enemy.checkTile(c, r - 1) > 0);
			flies = b.enemy.bonus;
			near = find(game, (c, r) -> free(b, c, r) && b.bonus.checkTile(c, r + 1) > 0);
		} while (flies != b.enemy.bonus);
		int k = 0;
		while (b.bonus.col[k] != near[0] || b.bonus.row[k] != near[1] + 1) k++;
		int kind = b.bonus.bonus[k].getFrame();
		int score = AntsAdventures.getCurScore();
		placeAnt(game, near[0], near[1]);
		// Stepping down onto the berry adds 20 points and one bullet of that kind, and takes the
		// berry out of the pool.
		press(game, DOWN);
		assertEquals(near[1] + 1, antCell(ant)[1]);
		assertEquals(score + 20, AntsAdventures.getCurScore());
		assertEquals(1, ant.bullet.getAllCount());
		assertEquals(1, ant.bullet.getCount(kind));
		assertEquals(0, b.bonus.checkTile(near[0], near[1] + 1));
		TextSpy screen = paint();
		assertEquals(0x800080, screen.rgb(113, 5));

		placeAnt(game, fly[0], fly[1]);
		press(game, UP);
		// The fly above blocks the step, so the ant stays on its cell, now facing up for the
		// throw.
		assertArrayEquals(fly, antCell(ant));
		score = AntsAdventures.getCurScore();
		game.keyPressed(POUND);
		tick(game, 20);
		game.keyReleased(POUND);
		// Ticks 20 ms at a time while the throw lasts, at most 60 times; the hit adds 100 points
		// and spends the only bullet.
		for (int i = 0; i < 60 && ant.state == ant.THROW_UP; i++) tick(game, 20);
		assertEquals(score + 100, AntsAdventures.getCurScore());
		assertEquals(0, ant.bullet.getAllCount());
		// After four 300 ms ticks the hit fly is gone: checkTile no longer reports it, and neither
		// does a point at the centre of its 24-pixel cell.
		for (int i = 0; i < 4; i++) tick(game, 300);
		assertEquals(0, b.enemy.checkTile(fly[0], fly[1] - 1));
		assertFalse(b.getEnemy(fly[0] * 24 + 12, (fly[1] - 1) * 24 + 12) > 0);
	}

	@Test
	public void reachingTheTopRowCompletesTheLevel() {
		Ant ant = ant(game);
		Boloto b = ant.boloto;
		int level = AntsAdventures.getCurLevel();
		// Row 1 is the first row find searches; from there a step up completes the level for 200
		// points.
		int[] edge = find(game, (c, r) -> r == 1 && free(b, c, r));
		placeAnt(game, edge[0], edge[1]);
		int score = AntsAdventures.getCurScore();
		press(game, UP);
		tick(game, 20);
		assertTrue(game.ant_level.isCompleted());
		assertEquals(score + 200, AntsAdventures.getCurScore());

		TextSpy screen = TextSpy.install();
		// Resuming lets the game thread show the congratulations and move to the next level; the
		// loop waits up to about 10 s for the level number to change.
		game.resume();
		for (int i = 0; AntsAdventures.getCurLevel() == level; i++) {
			assertTrue(i < 1000);
			sleep(10);
		}
		pause(game);
		assertTrue(screen.texts.contains("Congratulations,"));
		assertTrue(screen.texts.contains("you've made it !"));
		assertFalse(game.ant_level.isCompleted());

		game.keyPressed(SOFT);
		choose("New Game");
		waitFor(AntsGameFullCanvas.class);
		pause(game);
		// After a completed level, New Game starts at the following level.
		assertEquals(level + 1, AntsAdventures.getCurLevel());
	}

	/** Level 1 has five berries and no flies; each later one 12..15 berries and 13..16 flies. */
	@Test
	public void everyLevelGetsItsBerriesAndFlies() {
		for (int i = 0; i < 5; i++) {
			int level = AntsAdventures.getCurLevel();
			Boloto b = ant(game).boloto;
			// For example, level 2 expects 15 - 2 = 13 berries and 16 - 2 = 14 flies, level 4
			// expects 15 and 16, and level 5 expects 14 and 15.
			assertEquals(level == 1 ? 5 : 15 - level % 4, shown(b.bonus));
			assertEquals(level == 1 ? 0 : 16 - level % 4, shown(b.enemy));
			// Each pass goes up one level through Restart, so five levels in a row, starting from
			// the current one, are checked.
			toLevel(level + 1);
		}
	}

	/**
	 * Water (a bubble showing 1 or 13..15), wall (tile 1) and a fly stop a step: the ant thinks and
	 * stays. A bubble showing 12 bears it.
	 */
	@Test
	public void waterWallAndFlyBlockAStep() {
		toLevel(2);
		Ant ant = ant(game);
		Boloto b = ant.boloto;
		CellTest[] blocked = {
			(c, r) -> b.getCell(c, r) == 1,
			(c, r) -> b.enemy.checkTile(c, r) > 0,
		};
		for (CellTest what : blocked) {
			int[] at = find(game, (c, r) -> free(b, c, r) && c < 31 && what.at(c + 1, r));
			placeAnt(game, at[0], at[1]);
			// THINK_UP + 3 is the state the ant takes when its step to the right is refused.
			assertEquals(ant.THINK_UP + 3, press(game, RIGHT));
			assertArrayEquals(at, antCell(ant));
		}
		int[] at = find(game, (c, r) -> free(b, c, r) && c < 31 && b.getCell(c + 1, r) < 0);
		// The same bubble cell serves each time: showing 1 or 13 it turns the ant back, showing 12
		// it carries the ant one column right.
		for (int tile : new int[] {1, 13, 12}) {
			placeAnt(game, at[0], at[1]);
			int step = tile == 12 ? 1 : 0;
			assertEquals(step > 0 ? ant.JUMP_UP + 3 : ant.THINK_UP + 3, stepRightWhen(game, tile));
			assertArrayEquals(new int[] {at[0] + step, at[1]}, antCell(ant));
		}
	}

	/** A throw takes the kind held most, the lower kind on a tie; the next waits for the reload. */
	@Test
	public void throwTakesTheMostHeldKindThenReloads() {
		PNBullet bullet = ant(game).bullet;
		bullet.Clear();
		bullet.Add(0);
		bullet.Add(4);
		assertFalse(bullet.isCharged());
		bullet.Add(1);
		bullet.Add(2);
		bullet.Add(2);
		bullet.Add(3);
		bullet.Add(3);
		bullet.startBullet(-1000, -1000, 0, 1);
		assertEquals(4, bullet.getFrame());
		assertEquals(1, bullet.getCount(1));
		assertEquals(2, bullet.getCount(2));
		while (bullet.isVisible()) bullet.update(100);
		// Once the shot has ended, 1900 ms more leave the bullet uncharged, and another 100 ms
		// charge it.
		bullet.update(1900);
		assertFalse(bullet.isCharged());
		bullet.update(100);
		assertTrue(bullet.isCharged());
		bullet.startBullet(-1000, -1000, 0, 1);
		assertEquals(5, bullet.getFrame());
	}

	/** A point hits a fly only inside its sprite, edges included, and only once. */
	@Test
	public void flyHitBox() {
		toLevel(2);
		Boloto b = ant(game).boloto;
		int[] at = find(game, (c, r) -> b.enemy.checkTile(c, r) > 0);
		int k = 0;
		while (b.enemy.col[k] != at[0] || b.enemy.row[k] != at[1]) k++;
		PNSprite fly = b.enemy.bonus[k];
		int right = fly.getX() + fly.getWidth(), bottom = fly.getY() + fly.getHeight();
		assertEquals(0, b.getEnemy(fly.getX() - 1, bottom));
		assertEquals(0, b.getEnemy(right + 1, bottom));
		assertEquals(0, b.getEnemy(right, bottom + 1));
		// checkEnemy reports the hit without using it up; getEnemy gives 1 the first time and 0
		// after, so a fly is hit only once.
		assertEquals(1, b.checkEnemy(right, bottom));
		assertEquals(1, b.getEnemy(right, bottom));
		assertEquals(0, b.getEnemy(right, bottom));
	}
}
