/*
 * Shows the main menu as an implicit list and turns the chosen row into a screen state for
 * setNewState. The list has six items, or five once Continue is removed. item_count records which
 * form is shown, and commandAction uses it to map a row back to the fixed item constants. setShort
 * and setFull switch between the two forms.
 */
package branora.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class AntsMainMenu extends List implements CommandListener
{
	private final int MN_NEWGAME 	= 0;
	private final int MN_CONTINUE	= 1;
	private final int MN_HELP 		= 2;
	private final int MN_HIGHSCORES = 3;
	private final int MN_ABOUT 		= 4;
	private final int MN_QUIT 		= 5;
	
	/**
	 * Compared with size(), so setFull only acts on the short list and setShort only on the full
	 * one, and repeated calls change nothing.
	 */
	private final int FULL_MENU = 6;
	private final int SHORT_MENU = 5;
	
	private int item_count = FULL_MENU;
	

	public AntsMainMenu()
	{
		super("Ant's menu", List.IMPLICIT);
		this.setCommandListener(this);
	    append("New Game",null);
	    append("Continue...",null);
	    append("Help",null);
	    append("Highscores", null);
	    append("About", null);
	    append("Quit", null);
		
	    
	}
	
	public void setFull()
	{
		if(size() == SHORT_MENU )
		{
			item_count = FULL_MENU;
			insert(1, "Continue...",null);
			// The restored Continue row becomes the selected one.
			setSelectedIndex(1,true);
		}
	}

	public void setShort()
	{
		if(size() == FULL_MENU )
		{
			item_count = SHORT_MENU;
			delete(1);
			setSelectedIndex(0,true);
		}
	}	
	
	public void commandAction(Command c, Displayable d)
	{
		int index = ((List)d).getSelectedIndex(); 
		// without "Continue..." the items after the first are shifted by one
		if( item_count == SHORT_MENU && index > 0)
		{
			// E.g. in the short list row 1 is Help, so index 1 becomes 2, which is MN_HELP.
			index++;
		}
		// MS_GAME stays only when the index matches none of the cases.
		byte next_state = AntsAdventures.MS_GAME; 
		switch(index)
		{
			case MN_NEWGAME:	{ next_state = AntsAdventures.MS_GAME_NEW ; break;}
			case MN_CONTINUE:	{ next_state = AntsAdventures.MS_GAME ; break;}
			case MN_HELP:		{ next_state = AntsAdventures.MS_INSTRUCTIONS_TEXT ; break;}
			case MN_HIGHSCORES:	{ next_state = AntsAdventures.MS_HIGH_SCORES ; break;}	
			case MN_ABOUT:		{ next_state = AntsAdventures.MS_ABOUT ; break;}
			case MN_QUIT:		{ next_state = AntsAdventures.MS_QUIT; break;}

		}
		AntsAdventures.PARENT.setNewState(next_state);
	}
 
}
