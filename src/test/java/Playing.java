import org.junit.BeforeClass;

/** A test class whose tests play one sketch, started as main() starts it before the first of them. */
abstract class Playing {
	static Player player;
	static YouAreTheLevelDesigner_LD48_25 game;

	@BeforeClass
	public static void start() throws Exception {
		player = new Player();
		game = player.game;
	}
}
