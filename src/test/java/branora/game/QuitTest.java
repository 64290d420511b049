/*
 * Checks that Quit stores the level and the score table in the record store "ant1.1.5", and that
 * the next start reads both back.
 */
package branora.game;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class QuitTest extends MidletTest {

	@Test
	public void quitSavesLevelAndScoresForTheNextStart() throws Exception {
		startMidlet();
		toMenu();
		choose("New Game");
		AntsGameFullCanvas game = waitFor(AntsGameFullCanvas.class);
		// 0x01020304 is 16909060, which is stored as bytes 1, 2, 3, 4 at the head of the 20-byte
		// score record.
		AntsAdventures.addCurScore(0x01020304);
		AntsAdventures.PARENT.nextCurLevel();
		game.keyPressed(SOFT);
		choose("Quit");
		waitForEnd();

		// four bytes each, most significant first
		RecordStore rs = RecordStore.openRecordStore("ant1.1.5", false);
		assertArrayEquals(new byte[] {0, 0, 0, 2}, rs.getRecord(1));
		byte[] scores = rs.getRecord(2);
		rs.closeRecordStore();
		assertEquals(20, scores.length);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 0, 0, 0, 0}, Arrays.copyOf(scores, 8));

		restartMidlet();
		// The saved score is listed first, without padding, and New Game resumes at the saved
		// level 2.
		assertEquals(Arrays.asList("1.  16909060", "2.  000000", "3.  000000", "4.  000000", "5.  000000"), highscores());
		choose("New Game");
		waitFor(AntsGameFullCanvas.class);
		assertEquals(2, AntsAdventures.getCurLevel());
	}
}
