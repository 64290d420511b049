package branora.game;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class GameOverTest extends MidletTest {

	/** From its start cell the ant jumps onto a bubble and stays there until it sinks. */
	@Test
	public void fourthDeathEndsTheGame() throws Exception {
		startMidlet();
		AntsGameFullCanvas game = newGame();
		Ant ant = ant(game);
		Boloto b = ant.boloto;
		int[] start = antCell(ant);
		for (int tries = 0; b.getCell(start[0] + 1, start[1]) >= 0; tries++) {
			assertTrue(tries < 30);
			game.Restart();
			start = antCell(ant);
		}
		tick(game, 1000);
		AntsAdventures.addCurScore(70);
		for (int death = 1; death <= 4; death++) {
			assertEquals(ant.JUMP_UP + 3, stepRightWhen(game, 9));
			for (int i = 0; ant.state < ant.DIE_UP; i++) {
				assertTrue(i < 40);
				assertArrayEquals(new int[] {start[0] + 1, start[1]}, antCell(ant));
				tick(game, 280);
			}
			tick(game, 4000);
			if (death < 4) {
				assertEquals(death, ant.lifes.getFrame());
				tick(game, 20);
				assertArrayEquals(start, antCell(ant));
				tick(game, 1000);
			}
		}
		assertTrue(ant.isGameOver());
		// the drowned cell turned to wall; a point on the field's right edge lies outside it
		assertEquals(1, b.getCell(start[0] + 1, start[1]));
		b.setSpriteNum(32 * 24, 31 * 24, 5);
		assertEquals(7, b.getCell(31, 31));

		game.resume();
		AntsSplashScreen over = waitFor(AntsSplashScreen.class);
		RecordStore rs = RecordStore.openRecordStore("ant1.1.5", false);
		assertArrayEquals(new byte[] {0, 0, 0, 70}, java.util.Arrays.copyOf(rs.getRecord(2), 4));
		rs.closeRecordStore();
		pressThrough(over);
		waitForEnd();
	}
}
