import ddf.minim.AudioPlayer;
import processing.core.PApplet;

/** Starts the sketch as main() does and plays it through its own methods, as a player's mouse and keys do. */
class Player {
	static final String ICONS = "21Xtbep"; // the panel's icons, top to bottom, 40 pixels apart from y = 60
	final YouAreTheLevelDesigner_LD48_25 game = new YouAreTheLevelDesigner_LD48_25();
	int deaths;

	Player() throws InterruptedException {
		PApplet.runSketch(new String[] { "YouAreTheLevelDesigner_LD48_25" }, game);
		// runSketch returns at once; the level is ready only once levelMade is set.
		while(!game.levelMade) {
			Thread.sleep(20);
		}
		// From here a frame is drawn only on redraw(); the sleep lets one already started end.
		game.noLoop();
		Thread.sleep(200);
	}

	void load(int level) {
		game.currentLevel = level;
		game.loadLevel(level);
	}

	/** Runs n frames, each one drawn by the sketch's animation thread at its own frame rate, and counts the jumper's deaths (each one loads a new jumper); true once E is reached. */
	boolean frames(int n) throws InterruptedException {
		// Stops early once E is reached.
		for(int i = 0; i < n && game.jumper.moving; i++) {
			Object jumper = game.jumper;
			int frame = game.frameCount;
			game.redraw();
			// redraw() only asks for a frame; frameCount rising shows it was drawn.
			while(game.frameCount == frame) {
				Thread.sleep(1);
			}
			if(game.jumper != jumper) {
				deaths++;
			}
		}
		return !game.jumper.moving;
	}

	void press(char key) {
		game.key = key;
		game.keyPressed();
	}

	void click(int x, int y) {
		game.mouseX = x;
		game.mouseY = y;
		game.mousePressed();
	}

	/** Moves the mouse to the middle of tile (tx, ty), as draw() sees it. */
	void hover(int tx, int ty) {
		// 32-pixel tiles, so +16 is the middle.
		game.mouseX = tx * game.TILE_SIZE + 16;
		game.mouseY = ty * game.TILE_SIZE + 16;
		game.tileMouseX = tx;
		game.tileMouseY = ty;
	}

	void pick(char resource) {
		// Icon rows start at y 60, 40 apart; 76 is 16 pixels into a row.
		click(676, 76 + 40 * ICONS.indexOf(resource));
	}

	/** Drags a resource from its panel icon and lets go over tile (tx, ty). */
	void place(char resource, int tx, int ty) {
		pick(resource);
		hover(tx, ty);
		game.mouseReleased();
	}

	int count(char resource) {
		return game.resources.get(Character.toString(resource));
	}

	char tile(int tx, int ty) {
		return game.tileMap[ty].charAt(tx);
	}

	interface Action {
		void run() throws Exception;
	}

	/** Whether the sound plays during the action: it is rewound once it is silent, and a played one ends past 0. */
	boolean sounds(AudioPlayer sound, Action action) throws Exception {
		// Rewinding only once it is silent keeps a play still going from counting for this action.
		while(sound.isPlaying()) {
			Thread.sleep(10);
		}
		sound.rewind();
		action.run();
		// Gives the sound time to start before its position is read.
		Thread.sleep(150);
		return sound.position() > 0;
	}
}
