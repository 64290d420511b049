package branora.game;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class ScoreTableTest extends MidletTest {

	/** Scores stay in descending order; a tie goes below the equal score, the last entry drops. */
	@Test
	public void quitMergesTheScoreIntoTheTable() {
		startMidlet();
		quitWithScore(50);
		quitWithScore(30);
		quitWithScore(20);
		quitWithScore(30);
		assertEquals(Arrays.asList("1.  000050", "2.  000030", "3.  000030", "4.  000020", "5.  000000"), highscores());
		quitWithScore(20);
		quitWithScore(20);
		quitWithScore(0);
		assertEquals(Arrays.asList("1.  000050", "2.  000030", "3.  000030", "4.  000020", "5.  000020"), highscores());
	}
}
