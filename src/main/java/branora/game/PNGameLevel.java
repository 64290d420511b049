/*
 * Base for a game level: subclasses set it up in initLevel, advance it from movement deltas, key
 * states and elapsed time in update, draw it in paint, and set finish and completed.
 */
package branora.game;

import javax.microedition.lcdui.Graphics;

public abstract class PNGameLevel {
	protected boolean finish = false;

	public boolean isFinished() {
		return finish;
	}

	protected boolean completed = false;

	public boolean isCompleted() {
		return completed;
	}

	public abstract void update(int dx, int dy, int keyStates, long dt);

	public abstract void paint(Graphics g);
	public abstract void initLevel();
	
}
