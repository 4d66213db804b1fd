/*
 * Plays every level on a fresh sketch. It checks each map file's shape, that 400 frames without
 * help never win, and that replaying the SOLUTIONS steps at their frames after a restart reaches E
 * within 600 frames.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelsTest {
	/** Each level's solution, the test's only data: level, frame, resource, tile x, tile y. */
	static final int[][] SOLUTIONS = {
		{ 0, 10, '2', 3, 17 },
		{ 1, 5, 'p', 9, 18 },
		{ 2, 5, 'X', 5, 17 },
		{ 3, 5, '1', 13, 16 },
		{ 4, 5, '1', 13, 16 }, { 4, 100, '1', 2, 12 }, // the second one bought with the coins
		{ 5, 5, 'X', 14, 13 }, { 5, 5, 'X', 16, 13 }, { 5, 40, 't', 10, 14 },
		{ 6, 220, 't', 3, 14 },
		{ 7, 10, 'X', 11, 18 }, { 7, 300, 'X', 6, 9 },
	};

	@Test
	public void eachLevelIsLostLeftAloneAndWonWithItsOwnResources() throws Exception {
		Player player = new Player();
		for(int level = 0; level < player.game.levelResources.length; level++) {
			String map = String.join("\n", player.game.loadStrings(level + ".txt"));
			// Top and bottom rows are 20 wall cells, with 1 to 18 inner rows between them, each
			// walled at both ends around 18 cells; the next line requires exactly one S and one E.
			assertTrue("level " + level, map.matches("[12]{20}(\n[12][012xcebptSE]{18}[12]){1,18}\n[12]{20}"));
			assertTrue("level " + level, map.matches("[^S]*S[^S]*") && map.matches("[^E]*E[^E]*"));

			player.load(level);
			assertFalse("level " + level + " is won left alone", player.frames(400));
			player.press('r');
			int frame = 0;
			for(int[] step : SOLUTIONS) {
				if(step[0] == level) {
					// Runs only the frames between steps; for level 5 that is 5, then 0, then 35.
					player.frames(step[1] - frame);
					frame = step[1];
					player.place((char) step[2], step[3], step[4]);
				}
			}
			assertTrue("level " + level + " is not won with its solution", player.frames(600));
			player.press('n');
			// n past the last level, 7, stays at 7.
			assertEquals(Math.min(level + 1, 7), player.game.currentLevel);
		}
	}
}
