/*
 * Moves the player's ant one map cell at a time on the Boloto grid, driven once per tick by update
 * with direction, fire and elapsed time. Each state is a base constant plus a direction index (up
 * 0, down 1, left 2, right 3), so state%4 gives the facing and state-state%4 picks the switch
 * branch. timeAnim counts time inside the current state, and its ratio to the state's duration
 * picks the animation frame. init must run before setStartPos or update, because both reach
 * boloto, bullet and lifes. A death advances the lifes sprite frame, and the fourth death ends the
 * game.
 */
package branora.game;

import javax.microedition.lcdui.Image;

public class Ant extends PNSprite {
	/**
	 * Last positive start coordinates; a respawn reuses them because setStartPos(0,0) leaves them
	 * unchanged.
	 */
	int saveX = 0;
	int saveY = 0;
	/**
	 * Map sprite numbers from 2 to 12 are the only cells the ant may stand on or step onto; any
	 * other number kills it or blocks the step.
	 */
	final byte nGoodSprMin = 2;
	final byte nGoodSprMax = 12;

	/**
	 * Reference-pixel offsets indexed by direction; index 4 (ST_DIE) gives the offset used while
	 * dying.
	 */
	private final byte [] refX = {10,10,10,10,10};
	private final byte [] refY = {30,30,30,30,20};

	final byte ST_UP = 0;
	final byte ST_DOWN = 1;
	final byte ST_LEFT = 2;
	final byte ST_RIGHT = 3;
	final byte ST_DIE = 4;
	/**
	 * Base values of the state groups, four states apart so adding a direction index stays inside
	 * its group; RECOVER and GAMEOVER take no direction.
	 */
	final byte IDLE_UP = 0;
	final byte JUMP_UP = 4;
	final byte THROW_UP = 8;
	final byte THINK_UP = 12;
	final byte DIE_UP = 16;
	final byte RECOVER = 20;
	final byte GAMEOVER = 21;
	
	// 8 idle/jump frames per direction, then 6 throw frames per direction,
	// 8 think frames per direction and the die frames
	final byte[] frameSequence = {
			  0,  1,  2,  3,  3,  6,
			  2,  1, 12, 13, 14, 15,
			 17, 18, 14, 13,  7,  8,
			  9,  10, 11, 9,  8,  7,
			 19, 20, 21, 22, 23, 21, 20, 19,
			  0, 28, 29, 30, 31,  0,
			 12, 24, 25, 26, 27, 12,
			  7, 36, 37, 38, 39,  7,
			 19, 32, 33, 34, 35, 19,
			 12, 12, 12, 12, 12, 12, 12, 12,
			  0,  0,  0,  0,  0,  0,  0,  0,
			  7,  7,  7,  7,  7,  7,  7,  7,
			 19, 19, 19, 19, 19, 19, 19, 19,
			 40, 41, 40, 41, 40, 41, 40, 41, 40, 41
	};
	/**
	 * Start indexes into frameSequence, one per direction; frame fr of a state is start+fr, so
	 * jump uses 8 slots, throw 6, think 8 and die 10.
	 */
	final int[] FR_IDLE  = {0,8,16,24};
	final int[] FR_THINK  = {64,56,72,80};
	final int[] FR_JUMP  = {0,8,16,24};
	final int[] FR_THROW  = {32,38,44,50};
	final int[] FR_DIE  = {88,88,88,88};
	
	/**
	 * A jump moves the ant this many pixels; the sprite is only displaced during jump frames 3 and
	 * 4, and it is held at the full distance from frame 5 on.
	 */
	final int DISTANCE_JUMP = 24;
	final int JUMP_FLY_START = 3;
	final int JUMP_FLY_COUNT = 2;
	

	final int FR_COUNT_JUMP = 8;
	final int TIME_JUMP = 50*16;
	final int TIME_FLY = 200;
	final int TIME_MINWAIT = 10*16;
	final int FR_COUNT_THROW = 6;
	final int TIME_THROW = 75*16;
	final int FR_COUNT_THINK = 8;
	final int TIME_THINK = 50 * 16;
	final int FR_COUNT_DIE = 10;
	final int TIME_DIE = 250 * 16;
	final int TIME_INACTIVITY = 5000;

	/**
	 * timeAnim is the time spent in the current state; in idle a negative value is a wait that
	 * must run out before a step.
	 */
	int state = IDLE_UP;
	long timeAnim = 0;
	/**
	 * Time accumulated only during the flight frames of a jump; it drives the in-air distance.
	 */
	long timeFly = 0;
	/**
	 * Reference position at the start of a jump; it becomes the landing cell when the jump ends.
	 */
	int startX;
	int startY;
	PNSprite lifes = null;
	PNBullet bullet = null;
	Boloto boloto = null;
	boolean home = false;
	
	public boolean isGameOver() {
		if (state == GAMEOVER) return true;
		return false;
	}
	
	public boolean isHome() {
		return home;
	}
	
	private void checkHome() {
		// Home is reached when the ant is 10 pixels above the bottom of the first map row, or past
		// the top of the last row.
		if (getRefPixelY()-10<boloto.getY()+boloto.getCellHeight()) {
			home = true;
		} else if (getRefPixelY()-10>boloto.getY()+boloto.getCellHeight()*(boloto.getRows()-1)) {
			home = true;
		} else {
			home = false;
		}
	}
	
	public Ant(Image image) {
		super(image, 20, 30);

		setFrameSequence(frameSequence);
		setPosition(100,100);
	}

	public void init(PNBullet bullet, Boloto boloto, PNSprite lifes ) {
		setPosition(100,100);
		state = IDLE_UP;
		this.bullet = bullet;
		this.boloto = boloto;
		this.lifes = lifes;
		home =false;
	}

	public void setStartPos(int x, int y) {
		if (x>0) saveX = x;
		if (y>0) saveY = y;
		defineReferencePixel(refX[ST_UP], refY[ST_UP]);
		setRefPixelPosition(saveX, saveY);
		
		setThinkState(ST_DOWN);
		setVisible(true);
	}
	
	/**
	 * Redefines the reference pixel but puts it back at the old position, so changing offsets does
	 * not shift the ant on screen. Every state change made through this method re-evaluates home
	 * first; setJumpState skips it.
	 */
	void setState(int s, int fr, int x, int y) {
		checkHome();
		int xx = getRefPixelX();
		int yy = getRefPixelY();
		state = s;
		setFrame(fr);
		defineReferencePixel(x, y);
		setRefPixelPosition(xx, yy);
		timeAnim = 0;
	}
	
	void setJumpState(int dir) {
		state = JUMP_UP + dir;
		setFrame(FR_JUMP[dir]);
		timeAnim = 0;
		// The reference pixel is not redefined here, so the jump keeps the idle offset of the same
		// direction.
		startX = getRefPixelX();
		startY = getRefPixelY();
	}
	
	void setIdleState(int dir) {
		setState(IDLE_UP+dir, FR_IDLE[dir], refX[dir], refY[dir]);
		// After each landing or turn, whatever the map returns for the current cell goes to the
		// bullet supply.
		bullet.Add(boloto.getBonus(getRefPixelX(), getRefPixelY()));
	}
	
	void setThinkState(int dir) {
		setState(THINK_UP+dir, FR_THINK[dir], refX[dir], refY[dir]);
	}
	
	void setThrowState(int dir) {
		setState(THROW_UP + dir, FR_THROW[dir], refX[dir], refY[dir]);
	}
	
	void setDieState(int dir) {
		setState(DIE_UP + dir, FR_DIE[dir], refX[ST_DIE], refY[ST_DIE]);
	}
	
	void setStateRECOVER() {
		// The lifes frame counts lost lives: frames 0, 1 and 2 each allow a respawn, and a death
		// at frame 3 means game over.
		if (lifes.getFrame()<3) {
			lifes.nextFrame();
			state = RECOVER;
			setVisible(false);
			// Marks the ant's cell with -1 before the ant is hidden and respawned.
			boloto.setSpriteNum(getRefPixelX(), getRefPixelY(), -1);
		} else {
			state = GAMEOVER;
		}
	}
	
	public void update(int directX, int directY, int bFire, long elapsedTime) {
		if (state == GAMEOVER) return;

		// Only idle, throw and think states check the ground; jumping, dying and recovering ants
		// are not killed by the cell they are over.
		if ((state<DIE_UP)&&
			(state<JUMP_UP||state>=THROW_UP)) {
			int spr = boloto.getSpriteNum(getRefPixelX(), getRefPixelY());
			if (spr<nGoodSprMin||spr>nGoodSprMax) {
				setDieState(state%4);
				// Overwrites the fatal cell with 1 at the moment of death.
				boloto.setSpriteNum(getRefPixelX(), getRefPixelY(), 1);
				return;
			}
		}

		switch (state-state%4) {
			case IDLE_UP :
				if ((bFire>0)&&bullet.isCharged()) {
					setThrowState(state-IDLE_UP);
					break;
				}
				
				int dir = -1;
				
				// Vertical input wins over horizontal, and up wins over down, so only one
				// direction is used per tick.
				if (directY<0) {
					dir = ST_UP;
				} else if(directY>0) {
					dir = ST_DOWN;
				} else if(directX>0) {
					dir = ST_RIGHT;
				} else if(directX<0) {
					dir = ST_LEFT;
				}

				if ((dir>=0)&&(dir != (state-IDLE_UP))) { //set new sprite direction
					setIdleState(dir);
					// A turn costs a wait: timeAnim goes to -160, and the else branch below must
					// add at least 160 before the ant can step in that direction.
					timeAnim = -TIME_MINWAIT;
				} else if ((dir>=0)&&(timeAnim>=0)) { //check the step
					// Looks one cell ahead by scaling the raw input by the cell size; a blocked or
					// enemy-occupied cell turns the step into a think animation instead.
					int rx = getRefPixelX() + boloto.getCellWidth()*directX;
					int ry = getRefPixelY() + boloto.getCellHeight()*directY;
					int a = boloto.getSpriteNum(rx, ry);
					if ((a<nGoodSprMin)||(a>nGoodSprMax)||boloto.checkEnemy(rx,ry)>0) {
						setThinkState(dir);
						break;
					}
				
					setJumpState(dir);
				} else { // check the inactivity
					// Reached with no input, or while the post-turn wait is still negative; 5000
					// time units with no step play the think animation.
					timeAnim += elapsedTime;
					if (timeAnim > TIME_INACTIVITY) {
						setThinkState(state-IDLE_UP);
					}
				}
				break;
				
			case JUMP_UP :
				timeAnim += elapsedTime;

				if (timeAnim >= TIME_JUMP) {
					switch (state-JUMP_UP) {
						case ST_UP:
							// On landing the start position is moved by exactly DISTANCE_JUMP, so
							// rounding in distFly never builds up over several jumps.
							startY -= DISTANCE_JUMP;
							break;
						case ST_DOWN:
							startY += DISTANCE_JUMP;
							break;
						case ST_LEFT:
							startX -= DISTANCE_JUMP;
							break;
						case ST_RIGHT:
							startX += DISTANCE_JUMP;
							break;
					}
					setRefPixelPosition(startX, startY);
					setIdleState(state-JUMP_UP);
					break;
				} 
				// Example: timeAnim 450 gives fr = 8*450/800 = 4, a flight frame; flight lasts
				// while fr is 3 or 4, that is timeAnim 300 to 599.
				int fr = (int)(FR_COUNT_JUMP*timeAnim/TIME_JUMP);
				setFrame(FR_JUMP[state-JUMP_UP] + fr);

				int distFly = 0;
				if (fr<JUMP_FLY_START) {
					timeFly = 0;
				} else if (fr>=JUMP_FLY_START+JUMP_FLY_COUNT) {
					distFly = DISTANCE_JUMP;
				} else {
					timeFly += elapsedTime;
					// Example: 100 units into the flight gives distFly = 24*100/200 = 12 pixels.
					distFly = (int)(DISTANCE_JUMP*timeFly/TIME_FLY);
				}

				switch (state-JUMP_UP) {
					case ST_UP:
						setRefPixelPosition(startX, startY-distFly);
						break;
					case ST_DOWN:
						setRefPixelPosition(startX, startY+distFly);
						break;
					case ST_LEFT:
						setRefPixelPosition(startX-distFly, startY);
						break;
					case ST_RIGHT:
						setRefPixelPosition(startX+distFly, startY);
						break;
				}
				break;

			case THROW_UP :
				timeAnim += elapsedTime;

				if (timeAnim >= TIME_THROW) {
					setIdleState(state-THROW_UP);
					break;
				}
				fr = (int)(FR_COUNT_THROW*timeAnim/TIME_THROW);
				setFrame(FR_THROW[state-THROW_UP] + fr);
		 		// With 6 frames over 1200 units, fr reaches 4 at timeAnim 800. From then until the
		 		// throw ends, startBullet is called on every tick.
		 		if (fr >= 4) {
					// The bullet starts from the sprite's top-left corner, then moves beside the
					// side the ant faces.
					int bulletX = getX();
					int bulletY = getY();
					int dirX= 0, dirY = 0;
					switch (state-THROW_UP) {
						case ST_UP:
							bulletX += getWidth()/2;
							bulletY -= 2;
							dirY = -1;
							break;
						case ST_DOWN:
							bulletX += getWidth()/2;
							bulletY += 2;
							dirY = 1;
							break;
						case ST_LEFT:
							bulletY += 10;
							dirX = -1;
							break;
						case ST_RIGHT:
							bulletX += getWidth()+2;
							bulletY += 10;
							dirX = 1;
							break;
					}
					bullet.startBullet(bulletX, bulletY, dirX, dirY);
		 		}
				break;

			case THINK_UP :
				timeAnim += elapsedTime;

				if (timeAnim >= TIME_THINK) {
					setIdleState(state-THINK_UP);
					break;
				}
				fr = (int)(FR_COUNT_THINK*timeAnim/TIME_THINK);
				setFrame(FR_THINK[state-THINK_UP] + fr);
				break;

			case DIE_UP :
				timeAnim += elapsedTime;

				if (timeAnim >= TIME_DIE) {
					setStateRECOVER();
					break;
				}
				// Ten die frames over 4000 units give 400 units per frame.
				fr = (int)(FR_COUNT_DIE*timeAnim/TIME_DIE);
				setFrame(FR_DIE[state-DIE_UP] + fr);

				break;
		
			case RECOVER :
				// Respawns at the saved start, facing down and visible again.
				setStartPos(0,0);
				break;
		}
	}
}
