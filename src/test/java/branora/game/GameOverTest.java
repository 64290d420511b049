package branora.game;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class GameOverTest extends MidletTest {

	/** Two arrows held: the step is checked on the diagonal, but the ant jumps straight, into water. */
	@Test
	public void fourthDeathEndsTheGame() throws Exception {
		startMidlet();
		AntsGameFullCanvas game = newGame();
		Ant ant = ant(game);
		Boloto b = ant.boloto;
		int[] start = find(game, (c, r) -> free(b, c, r) && !vegetation(b, c, r - 1)
				&& vegetation(b, c + 1, r - 1) && b.enemy.checkTile(c + 1, r - 1) <= 0);
		placeAnt(game, start[0], start[1]);
		AntsAdventures.addCurScore(70);
		for (int death = 1; death <= 4; death++) {
			assertEquals(ant.THINK_UP, press(game, UP));
			assertEquals(ant.JUMP_UP, press(game, UP, RIGHT));
			assertArrayEquals(new int[] {start[0], start[1] - 1}, antCell(ant));
			tick(game, 20);
			assertEquals(ant.DIE_UP, ant.state);
			tick(game, 4000);
			if (death < 4) {
				assertEquals(death, ant.lifes.getFrame());
				tick(game, 20);
				assertArrayEquals(start, antCell(ant));
				tick(game, 1000);
			}
		}
		assertTrue(ant.isGameOver());

		game.resume();
		AntsSplashScreen over = waitFor(AntsSplashScreen.class);
		RecordStore rs = RecordStore.openRecordStore("ant1.1.5", false);
		assertArrayEquals(new byte[] {0, 0, 0, 70}, java.util.Arrays.copyOf(rs.getRecord(2), 4));
		rs.closeRecordStore();
		pressThrough(over);
		waitForEnd();
	}
}
