/*
 * Drives the shared sketch through Player to check the designer's side: picking and buying panel
 * icons, placing each resource, the placement preview colour, TNT, and the r, m and n keys. Each
 * test starts with player.load, because every test in the class plays the one sketch that Playing
 * starts, so coins, stock and objects left by one test would otherwise carry into the next.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 4 to 9: the level designer picks, buys and places resources, uses TNT and the keys. */
public class DesignerTest extends Playing {
	/**
	 * Digits are read as charAt minus '0', so against ICONS "21Xtbep" a '2' costs 1 coin, and an
	 * 'e' or a 'p' costs 3.
	 */
	static final String PRICES = "1222233"; // the price of each icon's resource, in Player.ICONS' order

	/** Lets go of the mouse over the panel: what was picked goes back. */
	static void letGoOverThePanel() {
		// x 700 lies right of the icons that pick clicks at x 676, so the release lands on the
		// panel rather than on a tile.
		game.mouseX = 700;
		game.mouseReleased();
	}

	@Test
	public void pickingAnIconTakesOneLeftOrBuysOne() {
		// Level 0 starts with one '2', so this pick takes it from stock instead of buying it, and
		// letting go returns it, leaving the count at 1.
		player.load(0);
		player.pick('2');
		assertEquals('2', game.selectedResource);
		assertEquals(1, player.count('2'));
		letGoOverThePanel();
		assertEquals(' ', game.selectedResource);
		assertEquals(1, player.count('2'));

		for(int i = 0; i < 7; i++) {
			char resource = Player.ICONS.charAt(i);
			int price = PRICES.charAt(i) - '0';
			// With none in stock, a pick must buy. One coin short leaves nothing selected and the
			// coins untouched. The exact price selects the resource, adds one to stock and spends
			// the coins down to 0.
			game.resources.put(Character.toString(resource), 0);
			game.coins = price - 1;
			player.pick(resource);
			assertEquals(' ', game.selectedResource);
			assertEquals(price - 1, game.coins);
			game.coins = price;
			player.pick(resource);
			assertEquals(resource, game.selectedResource);
			assertEquals(1, player.count(resource));
			assertEquals(0, game.coins);
			letGoOverThePanel();
		}
	}

	@Test
	public void buyButtonsAddOneForItsPrice() {
		player.load(0);
		for(int i = 0; i < 7; i++) {
			char resource = Player.ICONS.charAt(i);
			int price = PRICES.charAt(i) - '0';
			int count = player.count(resource);
			game.coins = price - 1;
			// Buy buttons sit at x 912 in rows 40 pixels apart, one row per ICONS entry; for
			// example, i = 5 ('e', price 3) clicks y 277.
			player.click(912, 77 + 40 * i);
			assertEquals(count, player.count(resource));
			game.coins = price;
			player.click(912, 77 + 40 * i);
			assertEquals(count + 1, player.count(resource));
			assertEquals(0, game.coins);
		}
	}

	@Test
	public void placingPutsEachKindOnAnAirTileOnly() throws Exception {
		player.load(0);
		String kinds = "12btpe";
		for(int i = 0; i < kinds.length(); i++) {
			char resource = kinds.charAt(i);
			// Columns 3 to 8 of row 5 give each kind its own air tile.
			int x = 3 + i;
			game.resources.put(Character.toString(resource), 1);
			int objects = game.objects.size();
			assertTrue(player.sounds(game.placeTile, () -> player.place(resource, x, 5)));
			// An 'e' leaves the tile as air '0', a '2' writes '2', and each other kind here writes
			// '1'; the single one in stock is spent.
			assertEquals(resource == 'e' ? '0' : resource == '2' ? '2' : '1', player.tile(x, 5));
			assertEquals(0, player.count(resource));
			// Of these kinds, '1' and '2' add no object, and the other four each add one to
			// game.objects.
			assertEquals("12".indexOf(resource) < 0 ? objects + 1 : objects, game.objects.size());
		}
		assertEquals(5, game.objects.get(game.objects.size() - 1).hitbox.y); // the enemy, in its tile

		game.resources.put("1", 1);
		// A wall dropped on a tile that is not air is refused: it stays in stock, and the
		// selection is cleared anyway.
		player.place('1', 0, 5); // a wall already
		assertEquals(1, player.count('1'));
		assertEquals(' ', game.selectedResource);
		player.pick('1');
		letGoOverThePanel();
		assertEquals(1, player.count('1'));
	}

	@Test
	public void previewFrameIsGreenOverAFreeTileAndRedElsewhere() throws Exception {
		player.load(0);
		player.pick('2');
		player.hover(4, 5);
		player.frames(1);
		// Tile (4,5) is free on level 0, so one drawn frame strokes the preview green at alpha
		// 200, while the wall at (0,5) gives red.
		assertEquals(game.color(0, 255, 0, 200), game.g.strokeColor);
		player.hover(0, 5);
		player.frames(1);
		assertEquals(game.color(255, 0, 0, 200), game.g.strokeColor);
		letGoOverThePanel();
	}

	@Test
	public void tntClearsAWallWithItsObjectAndPictureAndNothingElse() throws Exception {
		player.load(0);
		game.resources.put("b", 1);
		game.resources.put("2", 1);
		player.place('b', 5, 5);
		player.place('2', 6, 5);
		// Two charges, so that one is spent on the breakable and the second can clear the floor.
		game.resources.put("X", 2);
		assertTrue(player.sounds(game.destroy, () -> player.place('X', 5, 5)));
		assertEquals('0', player.tile(5, 5));
		// The breakable placed first is objects index 0, and blowing up its tile deactivates it.
		assertFalse(game.objects.get(0).active);
		assertEquals(1, player.count('X'));
		// Pixel (112, 592) lies in tile (3,18) of the background buffer. It is opaque while the
		// floor is there and has alpha 0 once TNT removes it, so the picture goes too.
		assertEquals(255, game.alpha(game.bgBuffer.get(3 * 32 + 16, 18 * 32 + 16)), 0);
		player.place('X', 3, 18); // the floor
		assertEquals('0', player.tile(3, 18));
		assertEquals(0, game.alpha(game.bgBuffer.get(3 * 32 + 16, 18 * 32 + 16)), 0);

		game.resources.put("X", 1);
		int[][] refused = { { 5, 5 }, { 6, 5 }, { 1, 18 }, { 18, 17 } }; // air, 2, spikes, E
		for(int[] tile : refused) {
			char before = player.tile(tile[0], tile[1]);
			// Each refused target keeps its tile and spends no charge, so the count stays at 1
			// throughout the loop.
			player.place('X', tile[0], tile[1]);
			assertEquals(before, player.tile(tile[0], tile[1]));
			assertEquals(1, player.count('X'));
		}
	}

	@Test
	public void keysRestartMuteAndGoToTheNextLevelOnlyAfterTheExit() throws Exception {
		player.load(0);
		player.frames(10);
		// The '2' at (3,17) after 10 frames is level 0's solution in LevelsTest. The three coins
		// are set so the test can check that a restart clears them.
		player.place('2', 3, 17);
		game.coins = 3;
		// n is ignored while the jumper still moves, before E is reached.
		player.press('n');
		assertEquals(0, game.currentLevel);
		// Restart returns the placed '2' to stock, zeroes the coins and puts the jumper back at S,
		// x 15.
		player.press('r');
		assertEquals(1, player.count('2'));
		assertEquals(0, game.coins);
		assertEquals(15, game.jumper.origin.x, 0);

		player.press('m');
		assertTrue(game.mute);
		// While muted, placing plays no placeTile sound.
		assertFalse(player.sounds(game.placeTile, () -> player.place('2', 3, 17)));
		player.press('m');
		assertFalse(game.mute);

		// frames returns true once the jumper stops at E, within 400 frames.
		assertTrue(player.frames(400));
		player.press('n');
		assertEquals(1, game.currentLevel);
		assertEquals(2, game.jumper.spawn.x, 0); // level 2's S
		// Level 1 hands out one spring 'p'.
		assertEquals(1, player.count('p'));
	}

	@Test
	public void nothingFollowsTheLastLevel() throws Exception {
		player.load(7);
		String row = game.tileMap[17];
		// Level 7 is the last, so after this E is reached, n must keep level 7 and the same jumper
		// object, since a load would make a new jumper.
		game.tileMap[17] = row.substring(0, 3) + 'E' + row.substring(4); // an exit beside S
		assertTrue(player.frames(30));
		Object jumper = game.jumper;
		player.press('n');
		assertEquals(7, game.currentLevel);
		assertSame(jumper, game.jumper);
	}
}
