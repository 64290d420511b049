/*
 * Runs the game as a MIDlet and as a small state machine that decides which screen is shown. It
 * keeps the current level and score in static fields, which the game screens reach through PARENT
 * and the static accessors. The constructor loads the saved start level and the five-entry score
 * table from a record store, and startApp then shows the title splash. Screens move on by calling
 * setNewState, which builds or reuses the matching displayable, shows it and, for splash screens
 * and the game, starts its thread. Progress is written back on game over and on quit.
 */
package branora.game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;


public class AntsAdventures extends MIDlet {

	/**
	 * Set by the constructor so other screens can call setNewState and nextCurLevel without
	 * holding a reference of their own.
	 */
	static public AntsAdventures PARENT = null;
	
	/**
	 * Name of the record store; record 1 holds the start level and record 2 holds the score table.
	 */
	final private String rName = "ant1.1.5";
	
	static public int getCurLevel()
	{
		return curLevel;
	}
	static public int getCurScore()
	{
		return curScore;
	}
	
	static public void addCurScore(int points)
	{
		curScore += points;
	}
	
	/**
	 * Raises startLevel along with the level being played, so a later new game starts at the
	 * highest level reached; e.g. startLevel 3 and curLevel 3 become 4 and 4.
	 */
	public void nextCurLevel()
	{
		AntsAdventures.curLevel++;
		if(startLevel < AntsAdventures.curLevel)
		{
			startLevel = AntsAdventures.curLevel;	
		}
	}
	
	final static public byte MS_EMPTY 				= 0;
	final static public byte MS_SPLASH_SCREEN 		= 1;	
	final static public byte MS_MENU 				= 2;	
	final static public byte MS_GAME_NEW 			= 3;	
	final static public byte MS_GAME 				= 4;
	final static public byte MS_ABOUT 				= 5;	
	final static public byte MS_OPTIONS 			= 6;	
	final static public byte MS_HIGH_SCORES 		= 7;	
	final static public byte MS_INSTRUCTIONS_TEXT 	= 8;
	final static public byte MS_GAMEOVER_SCREEN		= 9;
	final static public byte MS_QUIT 				= 10;

	private AntsSplashScreen splash 		= null;
	private AntsMainMenu menu 				= null;
	
	private AntsGameFullCanvas game			= null;

	private AntsAbout about 				= null;
	private AntsHighScore highscore 		= null;
	private AntsInstructions instructions 	= null;

	private Display display 				= null;

	/**
	 * Last value passed to setNewState; startApp shows the splash only while this is still
	 * MS_EMPTY, so a restart after pauseApp does not replay the title.
	 */
	private int state 						= MS_EMPTY;
	
	private static int curLevel = 0;
	private static int curScore = 0;
	
	/**
	 * Score table, highest first, kept in order by updateScoreTable and saved as 20 bytes.
	 */
	private int scores[] = {0,0,0,0,0};
	private int startLevel =1;

	Thread threadSplash = null;
	Thread threadGame = null;

	/**
	 * Loads saved progress before startApp runs, so scores and startLevel are ready before any
	 * screen is built.
	 */
	public AntsAdventures()
	{
			
		PARENT = this;
		readRecordStore();
	}

	/**
	 * Folds curLevel into startLevel, inserts curScore into the table and then overwrites records
	 * 1 and 2, which readRecordStore adds on first run. Record store errors, including a full
	 * store, are caught and nothing further is done.
	 */
	private void updateRecordStore()
	{
			
		try{
			if(startLevel < AntsAdventures.curLevel)
			{
				startLevel = AntsAdventures.curLevel;	
			}
			updateScoreTable();
			// each value stored as 4 bytes, most significant first
			byte a_start_level[] = {
					(byte)((startLevel & 0xFF000000) >> 24),
					(byte)((startLevel & 0x00FF0000) >> 16),
					(byte)((startLevel & 0x0000FF00) >> 8),
					(byte)((startLevel & 0x000000FF))
					};
			// Score i takes bytes 4*i to 4*i+3; e.g. 1234 (0x000004D2) is stored as 00 00 04 D2.
			byte a_scores[] = {
					(byte)((scores[0] & 0xFF000000) >> 24),
					(byte)((scores[0] & 0x00FF0000) >> 16),
					(byte)((scores[0] & 0x0000FF00) >> 8),
					(byte)((scores[0] & 0x000000FF)),
					(byte)((scores[1] & 0xFF000000) >> 24),
					(byte)((scores[1] & 0x00FF0000) >> 16),
					(byte)((scores[1] & 0x0000FF00) >> 8),
					(byte)((scores[1] & 0x000000FF)),
					(byte)((scores[2] & 0xFF000000) >> 24),
					(byte)((scores[2] & 0x00FF0000) >> 16),
					(byte)((scores[2] & 0x0000FF00) >> 8),
					(byte)((scores[2] & 0x000000FF)),
					(byte)((scores[3] & 0xFF000000) >> 24),
					(byte)((scores[3] & 0x00FF0000) >> 16),
					(byte)((scores[3] & 0x0000FF00) >> 8),
					(byte)((scores[3] & 0x000000FF)),
					(byte)((scores[4] & 0xFF000000) >> 24),
					(byte)((scores[4] & 0x00FF0000) >> 16),
					(byte)((scores[4] & 0x0000FF00) >> 8),
					(byte)((scores[4] & 0x000000FF))
					}; 
			
	       	// Passing true creates the store if it does not exist yet.
	       	RecordStore rs = RecordStore.openRecordStore(rName,true);
	       	
	       	rs.setRecord(1,a_start_level,0,4);
	       	rs.setRecord(2,a_scores,0,20);

	       	rs.closeRecordStore();
	       	rs = null;
		}
	       	
		catch (RecordStoreFullException e)
    	{
    		
    	}			
		catch (RecordStoreException e)
		{
			
		}       	   	
	}	
	
	
	
	/**
	 * The arrays are first filled from the current defaults, so a new store receives startLevel 1
	 * and five zero scores.
	 */
	private void readRecordStore()
	{
		
		try{
			byte a_start_level[] = {
				(byte)((startLevel & 0xFF000000) >>> 24),
				(byte)((startLevel & 0x00FF0000) >>> 16),
				(byte)((startLevel & 0x0000FF00) >>> 8),
				(byte)((startLevel & 0x000000FF))
			};
			byte a_scores[] = {
					(byte)((scores[0] & 0xFF000000) >>> 24),
					(byte)((scores[0] & 0x00FF0000) >>> 16),
					(byte)((scores[0] & 0x0000FF00) >>> 8),
					(byte)((scores[0] & 0x000000FF)),
					(byte)((scores[1] & 0xFF000000) >>> 24),
					(byte)((scores[1] & 0x00FF0000) >>> 16),
					(byte)((scores[1] & 0x0000FF00) >>> 8),
					(byte)((scores[1] & 0x000000FF)),
					(byte)((scores[2] & 0xFF000000) >>> 24),
					(byte)((scores[2] & 0x00FF0000) >>> 16),
					(byte)((scores[2] & 0x0000FF00) >>> 8),
					(byte)((scores[2] & 0x000000FF)),
					(byte)((scores[3] & 0xFF000000) >>> 24),
					(byte)((scores[3] & 0x00FF0000) >>> 16),
					(byte)((scores[3] & 0x0000FF00) >>> 8),
					(byte)((scores[3] & 0x000000FF)),
					(byte)((scores[4] & 0xFF000000) >>> 24),
					(byte)((scores[4] & 0x00FF0000) >>> 16),
					(byte)((scores[4] & 0x0000FF00) >>> 8),
					(byte)((scores[4] & 0x000000FF))
					}; 
	       	RecordStore rs = RecordStore.openRecordStore(rName,true);
	       	if( rs.getNumRecords() > 0 )
	       	{
		       	rs.getRecord(1, a_start_level, 0);
		       	rs.getRecord(2, a_scores, 0);
		       	
		       	// Masking each byte with 0xFF stops a negative byte from sign-extending over the
		       	// higher bits; e.g. bytes 00 00 00 C8 give 200, not -56.
		       	startLevel = ((0xFF & a_start_level[0]) << (4*6)) | ( (0xFF & a_start_level[1]) << ((4*4)) ) |
				((0xFF & a_start_level[2]) << (4*2)) |
		       		(0xFF & a_start_level[3]) ;
		       	
		       	for( int i = 0; i < 5; i++)
		       	{
		       		// Reads the same 4-bytes-per-score layout that updateRecordStore writes.
		       		scores[i] = ((0xFF & a_scores[0+i*4]) << (4*6)) | ( (0xFF & a_scores[1+i*4]) << ((4*4)) ) |
		       		((0xFF & a_scores[2+i*4]) << (4*2)) |
		       			(0xFF & a_scores[3+i*4]) ;
		       	}
	       	}
	       	else
	       	{
		       	// first run: create the records with the default values
		       	rs.addRecord(a_start_level,0,4);
		       	rs.addRecord(a_scores,0,20);
	       	}
	       	rs.closeRecordStore();
	       	rs = null;
		}
	       	
		catch (RecordStoreFullException e)
    	{
    		
    	}			
		catch (RecordStoreException e)
		{
			
		}       	   	
	}
	
	/**
	 * Inserts curScore before the first entry it strictly beats, shifts the lower entries down and
	 * drops the last one. A score that beats no entry leaves the table unchanged. E.g.
	 * 500,300,200,0,0 with curScore 300 becomes 500,300,300,200,0.
	 */
	private void updateScoreTable()
	{
		for( int i = 0; i < scores.length; i++)
		{
			if( scores[i] < AntsAdventures.curScore)
			{
				for(int i2 = scores.length-1; i2 > i; i2--)
				{
					scores[i2] = scores[i2-1];
				}
				scores[i] = AntsAdventures.curScore;
				return;
			}
		}
	}
	
	
	protected void startApp()throws MIDletStateChangeException
	{
		if( display == null )
		{			
			display = Display.getDisplay(this);		

			
		}
		// Fetches the display only once and shows the splash only on the first start.
		if( state == MS_EMPTY )
		{
			this.setNewState(MS_SPLASH_SCREEN);
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean conditional) throws MIDletStateChangeException
	{
		threadSplash = null;
		threadGame = null;
		splash = null;
		menu = null;
		game = null;
		about = null;
		highscore = null;
		instructions = null;

		display = null;
		Display.getDisplay(this).setCurrent(null);
	}

	public void setDisplayable(Displayable d)
	{
   		// Needs display, which startApp sets.
   		display.setCurrent(d);
	}
	
	/**
	 * The splash, about, high-score and instruction screens are rebuilt on each call, while the
	 * menu and the game canvas are created once and reused.
	 */
	public void setNewState(int new_state) 
	{
		
		switch (new_state)
		{
			case MS_SPLASH_SCREEN:
			{
				// Ten-frame reveal of the title image; it is not fatal, so when it ends its
				// afterRun moves to MS_MENU.
				splash = new AntsSplashScreen(this, 10, "/title_128x128.png",null,false);
				setDisplayable(splash);	
				threadSplash = new Thread(splash);	
				threadSplash.start();	
				break;
			}
			case MS_MENU:
			{
				// The first menu comes before any game exists and so leaves out Continue; the item
				// is restored once a game canvas exists.
				if( menu == null ) 
				{
					menu = new AntsMainMenu();
					menu.setShort();
					setDisplayable(menu);	
				}
				else
				{
					if( game != null)
					{
						menu.setFull();						
					}
					setDisplayable(menu);
				}

				threadSplash = null;				
				break;			
			}
			case MS_GAME_NEW:
			{		
				// The score resets on every new game, while the level restarts from startLevel.
				AntsAdventures.curScore = 0;
				if(game == null)
				{
					AntsAdventures.curLevel = startLevel;
					// On the first game the canvas gets its own thread and is kept; later new
					// games call Restart on it instead.
					game = new AntsGameFullCanvas();
					
					threadGame = new Thread(game);
					threadGame.start();
					setDisplayable(game);
					game.resume();
				}
				else
				{
					AntsAdventures.curLevel = startLevel;
					game.Restart();
					setDisplayable(game);
					game.resume();
				}
				break;				
			}	
			
			case MS_GAME:
			{

				// Continue does nothing until a game has been started.
				if(game != null)
				{
					setDisplayable(game);
					game.resume();
				}
				break;
			}	
			
			case MS_ABOUT:
			{
				about = new AntsAbout(this);
				setDisplayable(about);					
				break;
			}		
			case MS_HIGH_SCORES:
			{
				highscore = new AntsHighScore(scores);
				setDisplayable(highscore);
				break;
			}
			case MS_INSTRUCTIONS_TEXT:
			{
				instructions = new AntsInstructions(this);
				setDisplayable(instructions);	
				break;
			}

			case MS_GAMEOVER_SCREEN:
			{
				// Saves first; the game-over splash is fatal, so when it ends the MIDlet exits
				// instead of returning to the menu.
				updateRecordStore();
				splash = new AntsSplashScreen(this, 5, "/gameover.png", null, true);
				setDisplayable(splash);	
				threadSplash = new Thread(splash);	
				threadSplash.start();
				break;				
			}		
						
			case MS_QUIT:
			{
				// Saves progress before the MIDlet tells the platform it is destroyed.
				updateRecordStore();
				this.notifyDestroyed();
				break;
			}
			
		}
		
		state = new_state;
		
		// the displayable keeps itself alive; drop our reference to it
		switch (new_state)
		{
			case MS_SPLASH_SCREEN:	{ splash 		= null;	break; }
			case MS_ABOUT:			{ about 		= null;	break; }
			case MS_HIGH_SCORES:	{ highscore 	= null; break; }
			case MS_INSTRUCTIONS_TEXT:	{ instructions 	= null; break; }			
		}
		
		return;
	}
}
