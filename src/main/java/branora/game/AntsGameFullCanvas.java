package branora.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;


/**
 * Game screen. DX, DY and FIRE hold the currently pressed keys; update passes them to the level
 * every frame.
 */
class AntsGameFullCanvas extends PNCanvas
{
	
	private int DX = 0;
	private int DY = 0;
	private int FIRE = 0;
	
	AntLevel ant_level =null;	
	
	
	public AntsGameFullCanvas()
	{
		super();
		Restart();
	}
	
	/**
	 * Reuses the existing level object and only reinitialises it for the current level.
	 */
	public void Restart()
	{
		messageBox("Prepare level " + AntsAdventures.getCurLevel() +" ..." );
		repaint();
		if(ant_level==null)
		{
			ant_level = new AntLevel( );

		}		
		ant_level.initLevel();
		
	}
	protected void update()
	{
		
		ant_level.update(DX,DY,FIRE, super.frameTime);
	}
	
	protected void offscreenpaint(Graphics g)
	{
		
		ant_level.paint(g);
		
	}	
	
	/**
	 * Runs when the game loop ends. It frees the level and the shared offscreen buffer, then opens
	 * the game-over screen.
	 */
	protected void afterRun()
	{
		super.afterRun();
		{
			offscreenImage = null;
			offscreenGraphics = null;
			ant_level.freeResource();
			ant_level = null;
			AntsAdventures.PARENT.setNewState(AntsAdventures.MS_GAMEOVER_SCREEN);
		}
	}	

	boolean DEMO = false;
	boolean showMsg = false;
	/**
	 * A completed level takes two calls: the first shows the message, the second moves to the next
	 * level. It returns true only when isFinished reports true, or in DEMO mode past level 2.
	 */
	protected boolean checkFinish()
	{
 		if( ant_level != null )
		{
 			if( ant_level.isCompleted() )
 			{
 				if(DEMO)
 				{
 				
 					if(AntsAdventures.getCurLevel()>2)
 					{
 						return true;
 					}
 				}
 				if(showMsg==false)
 				{
 					messageBox(new String[]{"","Congratulations,","","you've made it !",""},80); 
 					showMsg = true;
 				}
 				else
 				{
 					showMsg = false;
 					AntsAdventures.PARENT.nextCurLevel();
 					this.Restart();
 				}
 			}
 			else if(ant_level.isFinished())
 				return true;
		}
		return false;
	}
		
 	protected void keyPressed(int keyCode)
 	{
 		// soft keys and fire pause the game and open the menu
 		if( keyCode == -6 || keyCode == -7 || keyCode == -5)
 		{
 			// Pausing before the menu lets MS_GAME resume the same game.
 			paused = true;
 			AntsAdventures.PARENT.setNewState(AntsAdventures.MS_MENU);
 		}
 		// direction keys: left, right, up, down
 		else if( keyCode == -3 )
		{
 			synchronized (this) {DX= -1; }
		}
		else if( keyCode == -4 )
		{
			synchronized (this) {DX= 1;}
		}
		else if( keyCode == -1 )
		{
			synchronized (this) {DY= -1;}
		}
		else if( keyCode == -2 )
		{
			synchronized (this) {DY= 1;}
		}
		else if( keyCode == Canvas.KEY_STAR )
		{
			synchronized (this) {FIRE= 1;}
		}
		else if( keyCode == Canvas.KEY_POUND )
		{
			synchronized (this) {FIRE= 1;}
		}

	}
 	protected void keyReleased(int keyCode)
 	{

		if( keyCode == -3 )
		{
			synchronized (this) {DX= 0; }
		}
		else if( keyCode == -4 )
		{
			synchronized (this) {DX= 0;}
		}		
		else if( keyCode == -1 )
		{
			synchronized (this){ DY = 0; }
		}
		else if( keyCode == -2 )
		{
			synchronized (this) {DY = 0; }
		}	
		else if( keyCode == Canvas.KEY_STAR )
		{
			synchronized (this) {FIRE = 0; }
		}
		else if( keyCode == Canvas.KEY_POUND )
		{
			synchronized (this) {FIRE = 0; }
		}
	
 	}
}
