/*
 * Starts a new sketch and checks its window size, that it starts on level 0, that every sound and
 * image is loaded, and that the first map's S has become a spawn point.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void startsOnLevelOneWithItsFilesLoaded() throws Exception {
		YouAreTheLevelDesigner_LD48_25 game = new Player().game;
		assertEquals(960, game.width);
		assertEquals(640, game.height);
		assertEquals(0, game.currentLevel);
		for(Object loaded : new Object[] { game.victory, game.jump0, game.jump1, game.jump2, game.hitBreakable, game.destroy, game.death, game.coin, game.placeTile,
				game.spring0, game.img1, game.img2, game.coinImg, game.enemyImg, game.spikeImage, game.startImage, game.finishImage, game.jumperImage,
				game.b10, game.b8, game.b6, game.b4, game.b2, game.tntImg, game.tempImg }) {
			assertNotNull(loaded);
		}
		assertEquals(32, game.jumperImage.width);

		String[] map = game.loadStrings("0.txt");
		assertEquals(map.length, game.tileMap.length);
		// The S at column 15 of row 9 becomes the jumper's spawn and is stored in tileMap as air
		// '0'.
		assertEquals('S', map[9].charAt(15));
		assertEquals(15, game.jumper.spawn.x, 0);
		assertEquals(9, game.jumper.spawn.y, 0);
		assertEquals('0', game.tileMap[9].charAt(15));
		// TreeMap sorts the keys, so the string compares in a fixed order.
		assertEquals("{1=0, 2=1, X=0, b=0, e=0, p=0, s=0, t=0}", new java.util.TreeMap<String, Integer>(game.resources).toString());
	}
}
