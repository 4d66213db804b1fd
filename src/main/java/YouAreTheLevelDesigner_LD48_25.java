/*
 * A tile-map puzzle game built on Processing and Minim. A character walks by itself through a
 * level read from a text file, and the player places, removes or buys tiles to steer it to the
 * exit. Each frame, draw() copies a cached background of static tiles, steps and paints the Jumper
 * (which also updates and paints every InteractiveObject), then draws the inventory panel and a
 * cursor preview. loadLevel resets all shared state (tileMap, objects, resources, coins, jumper,
 * bgBuffer) on start, death, R and N. A mouse press takes or buys a resource, and the mouse
 * release drops it onto tileMap.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;

public class YouAreTheLevelDesigner_LD48_25 extends PApplet {
	
	String GAME_TITLE = "You Are The Level Designer!";
	
	Minim minim;
	AudioPlayer victory;
	AudioPlayer jump0;
	AudioPlayer jump1;
	AudioPlayer hitBreakable;
	AudioPlayer jump2;
	AudioPlayer destroy;
	AudioPlayer death;
	AudioPlayer coin;
	AudioPlayer placeTile;
	/**
	 * Every sound call is guarded by this flag, and the M key toggles it.
	 */
	boolean mute = false;
	@Override
	public void stop() {
		minim.stop();
		super.stop();
	}
	
	public void setup() {
		// bgBuffer gets the same size as the window, so mouseReleased can use width as the row
		// stride when it clears buffer pixels.
		size(960,640);
		bgBuffer = createGraphics(width,height);
		
		/// Audio loading:
		minim = new Minim(this);
		// Each player is rewound before play() wherever it is used, so a sound restarts instead of
		// being ignored while it is still playing.
		victory = minim.loadFile("victory.wav");
		jump0 = minim.loadFile("jump0.wav");
		jump1 = minim.loadFile("jump1.wav");
		jump2 = minim.loadFile("jump2.wav");
		hitBreakable = minim.loadFile("hitBreakable.wav");
		destroy = minim.loadFile("destroy.wav");
		death = minim.loadFile("death.wav");
		coin = minim.loadFile("coin.wav");
		placeTile = minim.loadFile("placeTile.wav");
		
		/// Image loading:
		spring0 = loadImage("spring0.png");
		img1 = loadImage("1.png");
		img2 = loadImage("2.png");
		coinImg = loadImage("coin.png");
		enemyImg = loadImage("enemy.png");
		spikeImage = loadImage("spikes.png");
		startImage = loadImage("start.png");
		finishImage = loadImage("finish.png");
		jumperImage = loadImage("jumper.png");
		b10 = loadImage("b10.png");
		b8 = loadImage("b8.png");
		b6 = loadImage("b6.png");
		b4 = loadImage("b4.png");
		b2 = loadImage("b2.png");
		tntImg = loadImage("tnt.png");
		tempImg = loadImage("temp.png");
		
		// This must come after the image loads, because loadLevel draws tile images into bgBuffer
		// and builds the first Jumper.
		loadLevel(currentLevel);
	}
	
	/**
	 * draw() steps the jumper only while this is true; loadLevel sets it only after the map and
	 * resources are rebuilt.
	 */
	boolean levelMade = false;
	boolean gameStarted = false;
	
	
	PGraphics bgBuffer;
	/**
	 * All game positions are in tile units and are multiplied by this to get pixels, e.g. tile
	 * (3,5) is drawn at pixel (96,160).
	 */
	int TILE_SIZE = 32;
	/**
	 * Added to velocity.y every frame while airborne, in tiles per frame squared.
	 */
	float GRAVITY_SCALAR = 0.015f;
	/**
	 * Sign multiplier for gravity and jumps; 1 makes jumps negative (up) and gravity positive
	 * (down).
	 */
	int gravityDirection = 1;
	/**
	 * Picks both the map file "<n>.txt" and the starting stock in levelResources.
	 */
	int currentLevel = 0;
	float SPIKE_CUSHION = 0.25f;
	
	/**
	 * One string per map row and one char per column, read as tileMap[row].charAt(col); edited
	 * during play and reloaded from file by loadLevel.
	 */
	String[] tileMap;
	
	Jumper jumper;
	
	
	/////////////////////////////////////////////////////////////////////////
	// INTERACTIVE OBJECT FEATURE:
	/////////////////////////////////////////////////////////////////////////
	ArrayList<InteractiveObject> objects = new ArrayList<InteractiveObject>();
	
	/////////////////////////////////////////////////////////////////////////
	// TILE DEFINITIONS:
	/////////////////////////////////////////////////////////////////////////
	char PLAYER_SPAWN = 'S';
	char PLAYER_EXIT = 'E';
	char WALL = '1';
	char AIR = '0';
	char DEATH = 'x';
	char COIN = 'c';
	
	float COIN_OFF_X = 0.1f;
	float COIN_OFF_Y = 0.1f;
	float COIN_SIZE = 0.8f;
	char SPRING = 'p';
	char BREAKABLE = 'b';
	char TEMPORARY = 't';
	char ENEMY = 'e';
	
	char WEAPON = 'w';
	char EXPLODE = 'X';
	
	char SWAP = 's';
	
	/**
	 * ' ' means nothing is held; any other char is the tile picked in mousePressed and waiting for
	 * mouseReleased.
	 */
	char selectedResource = ' ';
	
	int coins = 0;
	
	/**
	 * Recomputed by integer division in draw(), so the mouse handlers use the tile under the
	 * cursor as of the last frame.
	 */
	int tileMouseX;
	int tileMouseY;
	
	/**
	 * Keys are one-char strings. loadLevel puts all eight keys at 0, so get() on them returns a
	 * number rather than null.
	 */
	HashMap<String,Integer> resources = new HashMap<String,Integer>();
	
	PImage spring0;
	PImage img2;
	PImage coinImg;
	PImage enemyImg;
	PImage spikeImage;
	PImage startImage;
	PImage finishImage;
	PImage jumperImage;
	PImage img1;
	PImage b10;
	PImage b8;
	PImage b6;
	PImage b4;
	PImage b2;
	PImage tntImg;
	PImage tempImg;
	
	
	/**
	 * One string per level; loadLevel adds one unit per char, so "11bttX" gives 2 of '1', 1 of
	 * 'b', 2 of 't' and 1 of 'X'. Its length also limits how far N can advance.
	 */
	String[] levelResources = {"2","p","X","1","1","tXX","t","11bttX"};
	
	
	
	
	/////////////////////////////////////////////////////////////////////////
	// OBJECT CLASSES:
	/////////////////////////////////////////////////////////////////////////
	
	class InteractiveObject {
		char type;
		boolean active = true;
		/**
		 * Breakable blocks lose 4 per hit: 10, 6, 2, then -2, so the third hit removes the block.
		 */
		byte hp = 10;
		Rectangle hitbox;
		PImage graphic;
		/**
		 * Taken from millis() at creation; temporary platforms time their fade and despawn from
		 * it.
		 */
		int birthMillis;
		int DURATION = 3500; // milliseconds for temporary platform
		float ENEMY_BOOST = 0.1f;
		
		InteractiveObject(char type, Rectangle hitbox) {
			this.type = type;
			this.hitbox = hitbox;
			
			birthMillis = millis();
		}
		
		/**
		 * First sets touching if any of the jumper's five probe points lies inside the hitbox,
		 * then applies the behaviour for this object's type.
		 */
		public void update(Jumper jumper) {
			if(active) {
				boolean touching = false;
				
				PVector[] vectors = new PVector[5];
				vectors[0] = jumper.head;
				vectors[1] = jumper.leftHand;
				vectors[2] = jumper.rightHand;
				vectors[3] = jumper.leftFoot;
				vectors[4] = jumper.rightFoot;
				for(int k = 0; k < vectors.length; k++) {
					if(hitbox.contains(vectors[k].x,vectors[k].y)) {
						touching = true;
					}
				}
				switch(type) {
					case 'b':
						// A hit by the head, or by the top-left origin, costs hp and stops
						// vertical motion. knockDown then drops the jumper to the next whole row,
						// below the block.
						if(hitbox.contains(jumper.head.x, jumper.head.y)) {
							hp -= 4;
							jumper.velocity.y = 0;
							jumper.knockDown();
							
							if(!mute) {
								hitBreakable.rewind();
								hitBreakable.play();
							}
						} else if(hitbox.contains(jumper.origin.x,jumper.origin.y)) {
							hp -= 4;
							jumper.velocity.y = 0;
							jumper.knockDown();
							
							if(!mute) {
								hitBreakable.rewind();
								hitBreakable.play();
							}
						}
						// The block was stored as WALL in tileMap; writing AIR makes it passable
						// for the jumper's tile checks.
						if(hp <= 0) {
							active = false;
							// Disappear from the current map:
							String row = tileMap[hitbox.y];
							tileMap[hitbox.y] = row.substring(0,hitbox.x) + AIR + row.substring(hitbox.x + 1);
							
							if(!mute) {
								destroy.rewind();
								destroy.play();
							}
						}
						break;
					case 'c':
						if(touching) {
							coins++;
							active = false;
							
							if(!mute) {
								coin.rewind();
								coin.play();
							}
						}
						break;
					case 'e':
						if(touching) {
							// Feet are tested first, so landing on top stomps the enemy: vertical
							// speed is cleared, a boosted jump follows and the enemy is removed.
							if(hitbox.contains(jumper.rightFoot.x,jumper.rightFoot.y) || hitbox.contains(jumper.leftFoot.x,jumper.leftFoot.y)) {
								jumper.velocity.y = 0;
								jumper.jump(ENEMY_BOOST);
								active = false;
							} else if(hitbox.contains(jumper.rightHand.x,jumper.rightHand.y) || hitbox.contains(jumper.leftHand.x,jumper.leftHand.y) || hitbox.contains(jumper.head.x,jumper.head.y)) {
								// Kill the player:
								
								if(!mute) {
									death.rewind();
									death.play();
								}
								// Reloading replaces jumper, objects and tileMap while the caller
								// still loops over its own array copy of the old objects.
								loadLevel(currentLevel);
							}
						} else {
							// Enemy falls straight if there is space:
							if(hitbox.y + 1 < tileMap.length) {
								if(tileMap[hitbox.y+1].charAt(hitbox.x) == AIR) {
									// fall.
									hitbox.y++;
								}
							}
						}
						break;
					case 't':
						// despawn after DURATION milliseconds
						if(birthMillis + DURATION <= millis()) {
							active = false;
						
							
							// Disappear from the current map:
							String row = tileMap[hitbox.y];
							tileMap[hitbox.y] = row.substring(0,hitbox.x) + AIR + row.substring(hitbox.x + 1);
						}
						break;
					case 'p':
						// add vertical velocity to the jumper...
						if(touching) {
							jumper.velocity.y = 0;
							jumper.jump(jumper.SPRING_BOOST);
						}
						break;
				}
			}
		}
		
		public void paint() {
			if(active) {
				switch(type) {
					case 'b':
						// Only exact hp values draw an image; with the 4-point steps these are 10,
						// 6 and 2.
						switch(hp) {
							case 10:
								image(b10,hitbox.x*TILE_SIZE,hitbox.y*TILE_SIZE);
								break;
							case 8:
								image(b8,hitbox.x*TILE_SIZE,hitbox.y*TILE_SIZE);
								break;
							case 6:
								image(b6,hitbox.x*TILE_SIZE,hitbox.y*TILE_SIZE);
								break;
							case 4:
								image(b4,hitbox.x*TILE_SIZE,hitbox.y*TILE_SIZE);
								break;
							case 2:
								image(b2,hitbox.x*TILE_SIZE,hitbox.y*TILE_SIZE);
								break;
						}
						break;
					case 'c':
						image(coinImg,hitbox.x*TILE_SIZE,hitbox.y*TILE_SIZE);
						break;
					case 'e':
						image(enemyImg,hitbox.x*TILE_SIZE,hitbox.y*TILE_SIZE);
						break;
					case 'p':
						// The spring image is raised 5 pixels above its cell.
						image(spring0,hitbox.x*TILE_SIZE,hitbox.y*TILE_SIZE - 5);
						break;
					case 't':
						// Goes linearly from 1 at birth to 0 at DURATION; at 1750 ms, fade is 0.5
						// and alpha is 127.5.
						float fade = 1.0f - (millis() - birthMillis)/(float)DURATION;
						stroke(0,0,0,0);
						fill(255,255,255,255*fade);
						rect(hitbox.x*TILE_SIZE,hitbox.y*TILE_SIZE,TILE_SIZE,TILE_SIZE);
						
						break;
				}
			}
		}
	}
	
	
	/**
	 * The walking character. origin is its top-left corner in tile units, and the five probe
	 * points are origin plus fixed offsets, used for both tile collision and object contact.
	 */
	class Jumper {
		boolean FACING_RIGHT = true;
		boolean FACING_LEFT = false;
		boolean HEAD_UP = false;
		boolean HEAD_DOWN = true;
		
		boolean xOrientation = FACING_LEFT;
		boolean yOrientation = HEAD_UP;
		
		PVector velocity = new PVector(0,0);
		float MAX_VELOCITY_X = 0.9f;
		float MAX_VELOCITY_Y = 0.9f;
		
		int REFLECT_COOLDOWN = 250;
		int lastReflect = -REFLECT_COOLDOWN;
		float REFLECT_BUMP = 0.1f;
		/**
		 * Net launch speed is JUMP_VEL plus bonus: 0.2 to walk off a ledge, 0.3 for a wall jump or
		 * stomp, 0.5 from a spring.
		 */
		float JUMP_VEL = 0.2f;
		float WALL_JUMP_BONUS = 0.1f;
		float SPRING_BOOST = 0.3f;
		
		PVector origin;
		/**
		 * Hands sit at half height near each side, feet on the bottom edge (y+1), and the head a
		 * quarter down at centre.
		 */
		PVector leftHandOffset = new PVector(0.2f,0.5f);
		PVector rightHandOffset = new PVector(0.8f,0.5f);
		PVector leftFootOffset = new PVector(0.2f,1f);
		PVector rightFootOffset = new PVector(0.8f,1f);
		PVector headOffset = new PVector(0.5f,0.25f);
		PVector leftHand;
		PVector rightHand;
		PVector leftFoot;
		PVector rightFoot;
		PVector head;
		PVector spawn;
		
		boolean grounded = true;
		boolean alive = true;
		byte hp = 2;
		
		byte consecutiveWallJumps = 0;
		/**
		 * Cleared when the exit is reached; origin then stops changing, and the N key and the
		 * banner in draw() depend on it.
		 */
		boolean moving = true;
		boolean armed = false;
		
		PImage graphic;
		
		boolean showPoints = false;
		
		Jumper(float x, float y) {
			origin = new PVector(x,y);
			spawn = new PVector(x,y);
			
			
			leftHand = PVector.add(origin,leftHandOffset);
			rightHand = PVector.add(origin,rightHandOffset);
			leftFoot = PVector.add(origin,leftFootOffset);
			rightFoot = PVector.add(origin,rightFootOffset);
			head = PVector.add(origin,headOffset);
			
			// The jumper starts walking right at 0.1 tiles per frame.
			velocity.x = 0.1f; // move right
			velocity.y = 0f;
		}
		
		/**
		 * Probe points are plain copies and do not follow origin on their own, so each origin
		 * change is followed by rebuilding all five.
		 */
		public void knockDown() {
			// Aligned on a block too low that caused it to hit its head.
			origin.y = floor(origin.y) + 1;
			
			leftHand = PVector.add(origin,leftHandOffset);
			rightHand = PVector.add(origin,rightHandOffset);
			leftFoot = PVector.add(origin,leftFootOffset);
			rightFoot = PVector.add(origin,rightFootOffset);
			head = PVector.add(origin,headOffset);
		}
		
		public void jump(float bonus) {
			// A wall jump is recognised by the exact bonus value. ENEMY_BOOST has the same 0.1
			// value, so a stomp is also counted here.
			if(bonus == WALL_JUMP_BONUS) {
				consecutiveWallJumps++;
				
				// The first wall jump in a row plays jump1; any later ones play jump2 until a jump
				// of another kind resets the count.
				if(consecutiveWallJumps > 1) {
					if(!mute) {
						jump2.rewind();
						jump2.play();
					}
				} else {
					if(!mute) {
						jump1.rewind();
						jump1.play();
					}
				}
			} else {
				consecutiveWallJumps = 0;
				
				if(!mute) {
					jump0.rewind();
					jump0.play();
				}
			}
			grounded = false;
			// Subtracts from the current vertical speed, so from rest jump(0) gives velocity.y =
			// -0.2 with gravity pointing down.
			velocity.y -= (JUMP_VEL + bonus)*gravityDirection;
		}
		
		/**
		 * Moves a copy of origin by the velocity and samples tileMap at the five probes of that
		 * candidate spot. It then handles death, exit, walls and landing, and copies the result
		 * back only while moving. Last, it refreshes the probes and runs all objects.
		 */
		public void update() {
			PVector pos = new PVector(origin.x,origin.y);
			if(!grounded) {
				velocity.y += GRAVITY_SCALAR*gravityDirection;
				// Vertical speed is clamped to ±0.9 tiles per frame.
				if(velocity.y > 0 && velocity.y > MAX_VELOCITY_Y) {
					velocity.y = MAX_VELOCITY_Y;
				} else if(velocity.y < 0 && velocity.y < MAX_VELOCITY_Y*-1) {
					velocity.y = MAX_VELOCITY_Y*-1;
				}
			} else {
				velocity.y = 0f;
			}
			pos.x += velocity.x;
			pos.y += velocity.y;
			
			
			PVector leftHandPos = PVector.add(pos,leftHandOffset);
			// floor() turns probe coordinates into row and column, so each probe must stay inside
			// the map or the lookup throws.
			char leftHandTile = tileMap[floor(leftHandPos.y)].charAt(floor(leftHandPos.x));
			
			PVector rightHandPos = PVector.add(pos,rightHandOffset);
			char rightHandTile = tileMap[floor(rightHandPos.y)].charAt(floor(rightHandPos.x));
			
			PVector leftFootPos = PVector.add(pos,leftFootOffset);
			char leftFootTile = tileMap[floor(leftFootPos.y)].charAt(floor(leftFootPos.x));
			
			PVector rightFootPos = PVector.add(pos,rightFootOffset);
			char rightFootTile = tileMap[floor(rightFootPos.y)].charAt(floor(rightFootPos.x));
			
			PVector headPos = PVector.add(pos,headOffset);
			char headTile = tileMap[floor(headPos.y)].charAt(floor(headPos.x));
			
			// Only the head and feet die on spikes; hands touching a spike do not.
			if(headTile == DEATH || rightFootTile == DEATH || leftFootTile == DEATH) {
				// Restart the level:
				if(!mute) {
					death.rewind();
					death.play();
				}
				// The old Jumper finishes this update after the reload, but objects are then run
				// against the new jumper field.
				loadLevel(currentLevel);
			}
			
			if(leftFootTile == PLAYER_EXIT || rightFootTile == PLAYER_EXIT || leftHandTile == PLAYER_EXIT || rightHandTile == PLAYER_EXIT || headTile == PLAYER_EXIT) {
				// Reached the exit:
				if(moving && !mute) {
					victory.rewind();
					victory.play();
				}
				moving = false;
			}
			
			
			// On the ground a '1' or '2' at the leading hand reverses direction and pushes back
			// 0.1 tiles. Air under the leading foot starts a zero-bonus jump, so the jumper hops
			// off the edge and falls.
			if(grounded) {
				// On the ground: turn around at walls, fall off edges.
				
				if(velocity.x > 0) {
					if(rightHandTile == WALL || rightHandTile == '2') {
						velocity.x *= -1; // flip direction
						pos.x -= REFLECT_BUMP;
					} else {
						// Falling?
						if(rightFootTile == AIR) {
							// Fall.
							jump(0);
						}
					}
				} else {
					if(leftHandTile == WALL || leftHandTile == '2') {
						velocity.x *= -1; // flip direction
						pos.x += REFLECT_BUMP;
					} else {
						// Falling?
						if(leftFootTile == AIR) {
							// Fall.
							jump(0);
						}
					}
				}
			} else {
				
				
				// Any non-air cell at the head while airborne stops vertical motion and pushes the
				// jumper 0.2 tiles with gravity, away from the ceiling.
				if(headTile != AIR) {
					velocity.y = 0;
					
					
					pos.y += REFLECT_BUMP*2*gravityDirection;
				}
				// In the air:
				if(velocity.x > 0) {
					// A wall jump needs both leading probes in '1'. A '2' cell only knocks the
					// jumper back without a jump. With the hand clear and either foot on
					// something, the jumper lands.
					if(rightFootTile == WALL && rightHandTile == WALL) { // prioritize walls
						velocity.x *= -1;
						pos.x -= REFLECT_BUMP;
						jump(WALL_JUMP_BONUS);
					} else if(rightFootTile == '2' && rightHandTile != AIR) {
						// knock back
						pos.x -= REFLECT_BUMP;
						velocity.x *= -1;
					} else if(rightHandTile == AIR && (rightFootTile != AIR || leftFootTile != AIR)) {
						grounded = true;
					} 
				} else {
					if(leftFootTile == WALL && leftHandTile == WALL) { // prioritize walls
						velocity.x *= -1;
						pos.x += REFLECT_BUMP;
						jump(WALL_JUMP_BONUS);
					} else if(leftFootTile == '2' && leftHandTile != AIR) {
						// knock back
						pos.x += REFLECT_BUMP;
						velocity.x *= -1;
					} else if(leftHandTile == AIR && (rightFootTile != AIR || leftFootTile != AIR)) {
						grounded = true;
					} 
				}
			}
			// e.g. a landing right foot at y 6.3 gives floor(5.3) = 5, so origin sits on row 5
			// with the feet at 6.0, the top of row 6. rightFootPos was computed before the head
			// bump above.
			if(grounded && pos.y % 1f > 0) {
				// Snap onto the tile row when landing.
				pos.y = floor(rightFootPos.y - 1f);
			}
			
			
			if(moving) {
				origin.x = pos.x;
				origin.y = pos.y;
			}
			
			leftHand = PVector.add(origin,leftHandOffset);
			rightHand = PVector.add(origin,rightHandOffset);
			leftFoot = PVector.add(origin,leftFootOffset);
			rightFoot = PVector.add(origin,rightFootOffset);
			head = PVector.add(origin,headOffset);
			
			
			// Iterates a snapshot array, so a loadLevel triggered by an object replaces the list
			// without affecting this loop. Objects are updated and painted only from here, so they
			// show only while the jumper updates.
			InteractiveObject[] objects = YouAreTheLevelDesigner_LD48_25.this.objects.toArray(new InteractiveObject[0]);
			
			for(int i = 0; i < objects.length; i++) {
				objects[i].update(jumper);
				
				objects[i].paint();
			}
		}
		
		/**
		 * The image is drawn at origin in pixels; showPoints adds red dots at each probe for
		 * debugging.
		 */
		public void paint() {
			pushMatrix();
			
			image(jumperImage,origin.x * TILE_SIZE,origin.y * TILE_SIZE);
			if(showPoints) {
				fill(255,0,0);
				ellipse(leftHand.x * TILE_SIZE, leftHand.y * TILE_SIZE, 5,5);
				ellipse(rightHand.x * TILE_SIZE, rightHand.y * TILE_SIZE, 5,5);
				ellipse(leftFoot.x * TILE_SIZE, leftFoot.y * TILE_SIZE, 5,5);
				ellipse(rightFoot.x * TILE_SIZE, rightFoot.y * TILE_SIZE, 5,5);
				ellipse(head.x * TILE_SIZE, head.y * TILE_SIZE, 5,5);
			}
			popMatrix();
		}
	}
	
	/**
	 * Rebuilds a level from scratch. It resets the stock and coins, rereads the map file (dropping
	 * any edits), redraws static tiles into bgBuffer, turns dynamic tiles into objects, then adds
	 * this level's starting stock.
	 */
	public void loadLevel(int level) {
		background(25,25,25);
		selectedResource = ' ';
		
		resources = new HashMap<String,Integer>();
		resources.put("1",0);
		resources.put("2",0);
		resources.put("p",0);
		resources.put("b",0);
		resources.put("t",0);
		resources.put("e",0);
		resources.put("X",0);
		resources.put("s",0);
		
		levelMade = false;
		coins = 0;
		
		objects = new ArrayList<InteractiveObject>();
		
		// A negative level number reads testmap.txt instead of a numbered file.
		if(level >= 0) {
			tileMap = loadStrings(level+".txt");
		} else {
			tileMap = loadStrings("testmap.txt");
		}
		
		bgBuffer.beginDraw();
		// The buffer is cleared to transparent so the window background shows through empty cells.
		bgBuffer.background(0,0,0,0);
		for(int row = 0; row < tileMap.length; row++) {
			for(int col = 0; col < tileMap[row].length(); col++) {
				switch(tileMap[row].charAt(col)) {
					case 'E':
						bgBuffer.image(finishImage,col*TILE_SIZE,row*TILE_SIZE);
						break;
					case 'S':
						bgBuffer.image(startImage,col*TILE_SIZE,row*TILE_SIZE);
						// The spawn cell becomes AIR after the jumper is created there; with
						// several 'S' cells, the last one scanned wins.
						jumper = new Jumper(col,row);
						
						// Clear:
						String line = tileMap[row];
						tileMap[row] = line.substring(0,col) + AIR + line.substring(col + 1);
						break;
					case 'x':
						bgBuffer.image(spikeImage,col*TILE_SIZE,row*TILE_SIZE);
						break;
					case '1':
						bgBuffer.image(img1,col*TILE_SIZE,row*TILE_SIZE);
						break;
					case '2':
						bgBuffer.image(img2,col*TILE_SIZE,row*TILE_SIZE);
						break;
					// Coins and enemies become AIR, so they never block movement; only their
					// objects give them effect.
					case 'c':
						// Clear:
						line = tileMap[row];
						tileMap[row] = line.substring(0,col) + AIR + line.substring(col + 1);
						
						objects.add(new InteractiveObject('c',new Rectangle(col,row,1,1)));
						break;
					case 'e':
						// Clear:
						line = tileMap[row];
						tileMap[row] = line.substring(0,col) + AIR + line.substring(col + 1);
						
						objects.add(new InteractiveObject('e',new Rectangle(col,row,1,1)));
						break;
					// Breakables, springs and temporary platforms become WALL, so the physics
					// treats them as solid and TNT can remove them, while their objects draw them.
					case 'b':
						// Solid in the map, drawn by the object:
						line = tileMap[row];
						tileMap[row] = line.substring(0,col) + WALL + line.substring(col + 1);
						
						objects.add(new InteractiveObject('b',new Rectangle(col,row,1,1)));
						break;
					case 'p':
						// Solid in the map, drawn by the object:
						line = tileMap[row];
						tileMap[row] = line.substring(0,col) + WALL + line.substring(col + 1);
						
						objects.add(new InteractiveObject('p',new Rectangle(col,row,1,1)));
						break;
					case 't':
						// Solid in the map, drawn by the object:
						line = tileMap[row];
						tileMap[row] = line.substring(0,col) + WALL + line.substring(col + 1);
						
						objects.add(new InteractiveObject('t',new Rectangle(col,row,1,1)));
						break;
					default:
						break;
				}
			}
		}
		
		bgBuffer.endDraw();
		
		
		
		// The starting stock comes from currentLevel's entry, counted one unit per character on
		// top of the zeros set above.
		for(int k = 0; k < levelResources[currentLevel].length(); k++) {
			String s = Character.toString(levelResources[currentLevel].charAt(k));
			int amount = resources.get(s);
			resources.put(s,amount + 1);
		}
		
		levelMade = true;
	}
	
	/**
	 * Only clicks right of the map count. With nothing held, the icon column (x from width-300 to
	 * width-268) takes a resource, and the Buy column (x from width-65 to width-30) adds stock.
	 * Rows are 40 pixels apart from y=60; prices are 1 coin for '2', 2 for '1', 'X', 't', 'b' and
	 * 3 for 'e', 'p'.
	 */
	public void mousePressed() {
		if(mouseX > TILE_SIZE*tileMap[0].length()) {
			// pick up resources:
			if(selectedResource == ' ') {
				if(mouseX >= width - 300 && mouseX <= width - 268) {
					if(mouseY >= 60 && mouseY <= 92) {
						// select a wall:
						if(resources.get("2") > 0 || coins >= 1) {
							selectedResource = '2';
							
							// Taking an item with no stock buys exactly one and charges the price,
							// so the release then has one unit to place.
							if(resources.get("2") == 0) {
								// BUY!
								resources.put("2",1);
								coins--;
							}
						}
					}
					if(mouseY >= 100 && mouseY <= 132) {
						// select a wall:
						if(resources.get("1") > 0 || coins >= 2) {
							selectedResource = '1';
							
							if(resources.get("1") == 0) {
								// BUY!
								resources.put("1",1);
								coins -= 2;
							}
						}
					}
					if(mouseY >= 140 && mouseY <= 172) {
						// select TNT:
						if(resources.get("X") > 0 || coins >= 2) {
							selectedResource = 'X';
							
							if(resources.get("X") == 0) {
								resources.put("X",1);
								coins -= 2;
							}
						}
					}
					if(mouseY >= 180 && mouseY <= 212) {
						// select a temporary platform:
						if(resources.get("t") > 0 || coins >= 2) {
							selectedResource = 't';
							
							if(resources.get("t") == 0) {
								resources.put("t",1);
								coins -= 2;
							}
						}
					}
					if(mouseY >= 220 && mouseY <= 252) {
						// select a breakable block:
						if(resources.get("b") > 0 || coins >= 2) {
							selectedResource = 'b';
							
							if(resources.get("b") == 0) {
								resources.put("b",1);
								coins -= 2;
							}
						}
					}
					if(mouseY >= 260 && mouseY <= 292) {
						// select an enemy:
						if(resources.get("e") > 0 || coins >= 3) {
							selectedResource = 'e';
							
							if(resources.get("e") == 0) {
								resources.put("e",1);
								coins -= 3;
							}
						}
					}
					if(mouseY >= 300 && mouseY <= 332) {
						// select a spring:
						if(resources.get("p") > 0 || coins >= 3) {
							selectedResource = 'p';
							
							if(resources.get("p") == 0) {
								resources.put("p",1);
								coins -= 3;
							}
						}
					}
				} else if(mouseX >= width - 65 && mouseX <= width - 30) {
					// A Buy press only adds stock and never selects. The row ranges do not
					// overlap, so one click buys at most one item.
					if(mouseY >= 65 && mouseY <= 90) {
						// coin-buy
						if(coins >= 1) {
							int count = resources.get("2");
							coins--;
							resources.put("2",count + 1);
						}
					}
					if(coins >= 2) {
						if(mouseY >= 105 && mouseY <= 130) {
							// coin-buy
							int count = resources.get("1");
							coins -= 2;
							resources.put("1",count + 1);
						}
						if(mouseY >= 145 && mouseY <= 170) {
							// coin-buy
							int count = resources.get("X");
							coins -= 2;
							resources.put("X",count + 1);
						}
						if(mouseY >= 185 && mouseY <= 210) {
							// coin-buy
							int count = resources.get("t");
							coins -= 2;
							resources.put("t",count + 1);
						}
						if(mouseY >= 225 && mouseY <= 250) {
							// coin-buy
							int count = resources.get("b");
							coins -= 2;
							resources.put("b",count + 1);
						}
					}
					if(coins >= 3) {
						if(mouseY >= 265 && mouseY <= 290) {
							// coin-buy
							int count = resources.get("e");
							coins -= 3;
							resources.put("e",count + 1);
						}
						if(mouseY >= 305 && mouseY <= 330) {
							// coin-buy
							int count = resources.get("p");
							coins -= 3;
							resources.put("p",count + 1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Releasing over the panel puts the held item back. Releasing inside the map always clears the
	 * selection, whether or not placement worked. Releasing outside both keeps it held.
	 */
	public void mouseReleased() {
		if(selectedResource != ' ') {
			// See if it can be deployed in the map at this location:
			// Check that it's a free location:
			// Drop the tile there:
			// Consume 1 of that resource:
			if(mouseX > TILE_SIZE*tileMap[0].length()) {
				// Selected something but didn't place it. Return to inventory.
				selectedResource = ' ';
			} else {
				if(tileMouseX < tileMap[0].length() && tileMouseX >= 0 && tileMouseY >= 0 && tileMouseY < tileMap.length) {
					// Drop into game map
					if(selectedResource == 'X') {
						// Remove tile:
						if(tileMap[tileMouseY].charAt(tileMouseX) != AIR && tileMap[tileMouseY].charAt(tileMouseX) != '2' && tileMap[tileMouseY].charAt(tileMouseX) != DEATH && tileMap[tileMouseY].charAt(tileMouseX) != PLAYER_SPAWN && tileMap[tileMouseY].charAt(tileMouseX) != PLAYER_EXIT) {
							if(resources.get("X") > 0) {
								String row = tileMap[tileMouseY];
								
								if(!mute) {
									destroy.rewind();
									destroy.play();
								}
								// Every object in that cell is deactivated, including an enemy
								// that has fallen into it.
								InteractiveObject[] objects = YouAreTheLevelDesigner_LD48_25.this.objects.toArray(new InteractiveObject[0]);
								
								for(int i = 0; i < objects.length; i++) {
									if(objects[i].hitbox.x == tileMouseX && objects[i].hitbox.y == tileMouseY) {
										objects[i].active = false;
									}
								}
								
								bgBuffer.beginDraw();
								bgBuffer.fill(255,30,30,255);
								bgBuffer.stroke(0,0,0,0);
								bgBuffer.rect(tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE,TILE_SIZE,TILE_SIZE);
								bgBuffer.endDraw();
								
								// Overwrites the tile's 32x32 block with transparent pixels. The
								// buffer stride is width, so tile (2,3) starts at index (3*32)*960
								// + 2*32.
								int clear = color(0,0,0,0);
								bgBuffer.loadPixels();
								int pi;
								for(int i = 0; i < TILE_SIZE; i++) {
									pi = (tileMouseY*TILE_SIZE+i)*width;
									for(int p = 0; p < TILE_SIZE; p++) {
										bgBuffer.pixels[pi+p + (tileMouseX*TILE_SIZE)] = clear;
									}
								}
								bgBuffer.updatePixels();
								
								tileMap[tileMouseY] = row.substring(0,tileMouseX) + AIR + row.substring(tileMouseX + 1);
								
								int count = resources.get("X");
								resources.put("X",count - 1);
							}
						}
					} else {
						// see if there are enough left from selectedResource:
						if(tileMap[tileMouseY].charAt(tileMouseX) == AIR) {
							int count = resources.get(Character.toString(selectedResource));
							
							String row = tileMap[tileMouseY];
							if(count > 0) {
								resources.put(Character.toString(selectedResource),count - 1);
								
								if(!mute) {
									placeTile.rewind();
									placeTile.play();
								}
								
								// 'b', 't' and 'p' become WALL plus an object; '1' and '2' are
								// baked into bgBuffer; an enemy is an object only and leaves
								// tileMap unchanged.
								switch(selectedResource) {
									case 'b':
										tileMap[tileMouseY] = row.substring(0,tileMouseX) + WALL + row.substring(tileMouseX + 1);
										objects.add(new InteractiveObject('b',new Rectangle(tileMouseX,tileMouseY,1,1)));
										break;
									case '1':
										tileMap[tileMouseY] = row.substring(0,tileMouseX) + WALL + row.substring(tileMouseX + 1);
										
										bgBuffer.beginDraw();
										bgBuffer.image(img1,tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE);
										bgBuffer.endDraw();
										break;
									case '2':
										tileMap[tileMouseY] = row.substring(0,tileMouseX) + '2' + row.substring(tileMouseX + 1);
										
										bgBuffer.beginDraw();
										bgBuffer.image(img2,tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE);
										bgBuffer.endDraw();
										break;
									case 't':
										tileMap[tileMouseY] = row.substring(0,tileMouseX) + WALL + row.substring(tileMouseX + 1);
										objects.add(new InteractiveObject('t',new Rectangle(tileMouseX,tileMouseY,1,1)));
										break;
									case 'p':
										tileMap[tileMouseY] = row.substring(0,tileMouseX) + WALL + row.substring(tileMouseX + 1);
										objects.add(new InteractiveObject('p',new Rectangle(tileMouseX,tileMouseY,1,1)));
										
										break;
									case 'e':
										objects.add(new InteractiveObject('e',new Rectangle(tileMouseX,tileMouseY,1,1)));
										break;
								}
							}
						}
					}
					
					selectedResource = ' ';
				}
			}
		}
	}
	
	/**
	 * N moves on only after the exit is reached and only while levelResources has an entry for the
	 * next level.
	 */
	public void keyPressed() {
		if(key == 'm' || key == 'M') {
			mute = !mute;
		}
		if(key == 'r' || key == 'R') {
			// Restart level:
			loadLevel(currentLevel);
		}
		if(key == 'n' || key == 'N') {
			// Next level, if finished current:
			if(!jumper.moving) {
				if(currentLevel + 1 < levelResources.length) {
					currentLevel++;
					loadLevel(currentLevel);
				}
			}
		}
	}
	
	/**
	 * Draws in layers: background, cached tiles, jumper and objects, inventory panel and help
	 * text, cursor preview, level label, and the completion banner if the exit was reached.
	 */
	public void draw() {
		background(30,30,30,255);
		
		
		image(bgBuffer,0,0);
		if(levelMade) {
			if(jumper.alive) {
				jumper.update();
				jumper.paint();
			}
			
		}
		
		fill(255,255,255);
		text("Resources:",width - 310,20);
		
		// Inventory plane:
		stroke(255,255,255,255);
		fill(0,0,0,0);
		rect(width - 305,35,280,305);
		
		
		
		
		fill(255,255,0);
		text("Coins: " + coins,width-300,50);
		fill(255,255,255);
		image(img2,width-300,60);
		// Each inventory row shows its icon and current stock from resources; the y values match
		// the click ranges in mousePressed.
		text(" x" + resources.get("2") + " (Buy more for 1 coin each)",width-270,80);
		image(img1,width-300,100);
		
		stroke(0,0,0,0);
		fill(100,100,100);
		rect(width - 65,65,35,25);
		// Buy labels turn yellow only when coins cover that row's price.
		if(coins >= 1) {
			fill(255,255,0);
		} else {
			fill(30,30,30);
		}
		text("Buy",width - 60,80);
		
		fill(255,255,255);
		text(" x" + resources.get("1") + " (Buy more for 2 coins each)",width-270,120);
		image(tntImg,width-300,140);
		text(" x" + resources.get("X") + " (Buy more for 2 coins each)",width-270,160);
		image(tempImg,width-300,180);
		text(" x" + resources.get("t") + " (Buy more for 2 coins each)",width-270,200);
		image(b10,width-300,220);
		text(" x" + resources.get("b") + " (Buy more for 2 coins each)",width-270,240);
		
		fill(100,100,100);
		rect(width - 65,105,35,25);
		rect(width - 65,145,35,25);
		rect(width - 65,185,35,25);
		rect(width - 65,225,35,25);
		if(coins >= 2) {
			fill(255,255,0);
		} else {
			fill(30,30,30);
		}
		text("Buy",width - 60,120);
		text("Buy",width - 60,160);
		text("Buy",width - 60,200);
		text("Buy",width - 60,240);
		
		image(enemyImg,width-300,260);
		fill(255,255,255);
		text(" x" + resources.get("e") + " (Buy more for 3 coins each)",width-270,280);
		image(spring0,width-300,300);
		
		fill(255,255,255);
		text(" x" + resources.get("p") + " (Buy more for 3 coins each)",width-270,320);
		
		
		fill(100,100,100);
		rect(width - 65,265,35,25);
		rect(width - 65,305,35,25);
		if(coins >= 3) {
			fill(255,255,0);
		} else {
			fill(30,30,30);
		}
		text("Buy",width - 60,280);
		text("Buy",width - 60,320);
		
		fill(255,255,255);
		String extra = "";
		if(mute) {
			extra = " (Now muted)";
		}
		text("Click an icon and drag it to\nthe play area to place it.\n\nPress a Buy button to get additional resources.\n\nYou can also click an icon to buy that resource,\nif you can afford it.\n\nPress R to restart the level.\n\nPress M to mute/unmute sound." + extra,width - 310,370);
		
		
		// Integer division maps pixels to tiles, e.g. mouseX 100 gives column 3.
		tileMouseX = mouseX / TILE_SIZE;
		tileMouseY = mouseY / TILE_SIZE;
		// Previews draw at reduced opacity; tint is set back to full at the end of the frame.
		tint(255,255,255,175);
		// Check the current mouse position to see if it is in the map
		if(selectedResource == ' ') {
			if(mouseX <= TILE_SIZE*tileMap[0].length()) {
				stroke(255,255,255);
				fill(0,0,0,0);
				rect(tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE,TILE_SIZE,TILE_SIZE);
			}
		} else if(selectedResource == 'X') {
			// make sure it's a breakable tile, and not something fixed.
			
			if(tileMouseX < tileMap[0].length() && tileMouseY < tileMap.length && tileMouseY >= 0 && tileMouseX >= 0) {
				// The same cell rule mouseReleased uses for TNT decides the green or red outline.
				if(tileMap[tileMouseY].charAt(tileMouseX) != AIR && tileMap[tileMouseY].charAt(tileMouseX) != '2' && tileMap[tileMouseY].charAt(tileMouseX) != DEATH && tileMap[tileMouseY].charAt(tileMouseX) != PLAYER_SPAWN && tileMap[tileMouseY].charAt(tileMouseX) != PLAYER_EXIT) {
					stroke(0,255,0,200);
				} else {
					stroke(255,0,0,200);
				}
			} else {
				stroke(255,0,0,200);
			}
			image(tntImg,tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE);
		} else {
			if(tileMouseX < tileMap[0].length() && tileMouseY < tileMap.length && tileMouseY >= 0 && tileMouseX >= 0) {
				
				// Other items show green only over an AIR cell, matching the placement rule in
				// mouseReleased.
				if(tileMap[tileMouseY].charAt(tileMouseX) == AIR) {
					stroke(0,255,0,200);
				} else {
					stroke(255,0,0,200);
				}
			} else {
				stroke(255,0,0,200);
			}
			switch(selectedResource) {
				case 'b':
					image(b10,tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE);
					break;
				case '1':
					image(img1,tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE);
					break;
				case '2':
					image(img2,tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE);
					break;
				case 'p':
					image(spring0,tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE - 5);
					break;
				case 'e':
					image(enemyImg,tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE);
					break;
				case 't':
					image(tempImg,tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE);
					break;
				default:
					break;
			}
		}
		fill(255,255,255,255);
		
		int levelNumber = currentLevel + 1;
		text("\n\n" + GAME_TITLE + " (Prototype)\n\nA game by Sam Rivera for LD48 25\n(Theme: 'You Are The Villain')",width - 310, height - 90);
		
		text("Level " + levelNumber,width - 60,20);
		fill(0,0,0,0);
		rect(width - 64,2,50,25);
		// The cursor outline is drawn here with the stroke picked above for the current selection.
		rect(tileMouseX*TILE_SIZE,tileMouseY*TILE_SIZE,TILE_SIZE,TILE_SIZE);
		
		tint(255,255,255,255);
		// The banner shows while the jumper is stopped at the exit; its text depends on whether
		// another level exists.
		if(!jumper.moving) {
			// Level complete banner:
			fill(30,30,30,255);
			stroke(255,255,255,255);
			rect(width*0.2f,height*0.4f,width*0.6f,height*0.2f);
			
			int textX = parseInt(width*0.225f);
			int textY = parseInt(height*0.45f);
			fill(255,255,255,255);
			if(currentLevel + 1 < levelResources.length) {
				text("Good job! Press N to advance.",textX,textY);
			} else {
				text("Thanks for playing! You've finished all of the levels in this version of the game!\n\nPlease provide feedback to feedback@levelmaker.example or @Sam_Rivera on Twitter,\nas this is a prototype for a game that the designer would like to create an enhanced\nversion of in the future, with more levels, more varied tile types, and other cool features!",textX-8,textY);
			}
		}
	}
	
	static public void main(String[] args) {
		// PApplet.main gets the sketch class name first, followed by any command-line arguments.
		String[] appletArgs = new String[] { "YouAreTheLevelDesigner_LD48_25" };
		if (args != null) {
			PApplet.main(concat(appletArgs, args));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
