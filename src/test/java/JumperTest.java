import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 2 and 3: the jumper runs the level by itself, and the level objects act on it. */
public class JumperTest extends Playing {
	@Test
	public void turnsAtWallsAndBlocks() throws Exception {
		player.load(2); // from S the jumper walks right to a 2, then left to a 1
		player.frames(60);
		assertTrue(game.jumper.velocity.x < 0);
		player.frames(90);
		assertTrue(game.jumper.velocity.x > 0);
		// Still on row 17, so the turns took no jump.
		assertEquals(17, game.jumper.origin.y, 0);
	}

	@Test
	public void hopsOffAnEdgeAndDiesOnSpikes() throws Exception {
		player.load(5);
		player.frames(55);
		assertFalse(game.jumper.grounded);
		assertTrue(game.jumper.velocity.y < 0);
		// The count runs across tests, so it starts again at 0.
		player.deaths = 0;
		assertTrue(player.sounds(game.death, () -> player.frames(40)));
		assertEquals(1, player.deaths);
		assertEquals(2, game.jumper.origin.x, 0.5); // back at S
		assertEquals(13, game.jumper.origin.y, 0);
	}

	@Test
	public void wallJumpsOffWallsAndIsKnockedBackByBlocks() throws Exception {
		player.load(3);
		game.resources.put("1", 2);
		player.place('1', 13, 16); // the jumper hops out of the floor's hole into it
		player.place('1', 10, 13); // and on the way back into this one
		// The first wall jump plays jump1, the second in a row jump2.
		assertTrue(player.sounds(game.jump1, () -> player.frames(95)));
		assertEquals(1, game.jumper.consecutiveWallJumps);
		assertTrue(game.jumper.velocity.x < 0);
		assertTrue(player.sounds(game.jump2, () -> player.frames(15)));
		assertEquals(2, game.jumper.consecutiveWallJumps);
		assertTrue(game.jumper.velocity.x > 0);

		// With a 2 in the same place the jumper turns back without a wall jump or a rise.
		player.load(3);
		game.resources.put("2", 1);
		player.place('2', 13, 16);
		player.frames(92);
		assertTrue(game.jumper.velocity.x < 0);
		assertEquals(0, game.jumper.consecutiveWallJumps);
		assertTrue(game.jumper.velocity.y > -0.1f);
	}

	@Test
	public void stopsAtTheExit() throws Exception {
		player.load(0);
		player.frames(10);
		player.place('2', 3, 17);
		assertTrue(player.sounds(game.victory, () -> assertTrue(player.frames(400))));
		float x = game.jumper.origin.x;
		int frame = game.frameCount;
		// frames() stops once the jumper is still, so a frame is asked for here and given time to
		// draw.
		game.redraw(); // frames() runs none once E is reached
		Thread.sleep(100);
		assertTrue(game.frameCount > frame);
		assertEquals(x, game.jumper.origin.x, 0);
		assertFalse(game.jumper.moving);
	}

	@Test
	public void coinsCount() throws Exception {
		player.load(4);
		assertTrue(player.sounds(game.coin, () -> player.frames(90)));
		assertEquals(2, game.coins);
		assertFalse(game.objects.get(0).active);
	}

	@Test
	public void springLaunchesUpwards() throws Exception {
		player.load(1);
		player.place('p', 9, 18);
		player.frames(80);
		assertTrue(game.jumper.origin.y < 12); // a hop goes up less than 1.5 tiles
	}

	@Test
	public void breakableBreaksOnTheThirdHeadHit() throws Exception {
		player.load(3);
		game.resources.put("b", 1);
		player.place('b', 12, 16); // over the hole the jumper hops out of
		YouAreTheLevelDesigner_LD48_25.InteractiveObject block = game.objects.get(0);
		String hp = "";
		// Keeps each new hp, for at most 100 frames.
		for(int i = 0; i < 100 && block.active; i++) {
			player.frames(1);
			if(!hp.endsWith(" " + block.hp)) {
				hp += " " + block.hp;
			}
		}
		// Each head hit takes 4 from 10; the third leaves -2 and breaks it.
		assertEquals(" 10 6 2 -2", hp);
		assertFalse(block.active);
		assertEquals('0', player.tile(12, 16));
	}

	@Test
	public void temporaryPlatformGoesAfterThreeAndAHalfSeconds() throws Exception {
		player.load(7); // a t closes the start
		player.frames(60);
		assertEquals('1', player.tile(5, 17));
		// The platform goes by the clock, not by frames, so sleeping alone brings it to its end.
		Thread.sleep(2600);
		player.frames(1);
		assertEquals('0', player.tile(5, 17));
		assertEquals('t', game.objects.get(1).type); // after the b under E
		assertFalse(game.objects.get(1).active);
	}

	@Test
	public void enemyFallsIsStompedAndKillsOnATouch() throws Exception {
		player.load(3);
		game.resources.put("e", 2);
		player.place('e', 15, 5);
		player.place('e', 13, 16); // on the step that the jumper hops onto
		player.frames(15);
		// The first enemy fell from row 5 onto the floor row.
		assertEquals(17, game.objects.get(0).hitbox.y);
		player.frames(80);
		assertFalse(game.objects.get(1).active);
		// Stomping an enemy counts as a bounce.
		assertEquals(1, game.jumper.consecutiveWallJumps); // bounced off it
		assertTrue(game.jumper.velocity.y < -0.2f);

		player.load(2);
		game.resources.put("e", 1);
		player.place('e', 12, 17);
		player.deaths = 0;
		player.frames(30);
		assertEquals(1, player.deaths);
	}
}
