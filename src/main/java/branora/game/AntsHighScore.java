/*
 * Draws the score table once into the offscreen buffer while it is built. It fills a white
 * background, puts the icon at top left and a centred title, then draws one centred line per
 * score. Each line shows the rank and the score padded to six digits; e.g. 42 in second place
 * reads "2.  000042". Any key marks the canvas destroyed and returns to the menu.
 */
package branora.game;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class AntsHighScore extends PNCanvas
{
	public AntsHighScore(int[] scores)
	{
		super();
		try
		{			
			Image im = Image.createImage("/ant_icon.png");
			offscreenGraphics.setColor(0x00FFFFFF);
			offscreenGraphics.fillRect(0,0,this.sizeX,this.sizeY);
			offscreenGraphics.drawImage(im,2, 2, Graphics.LEFT|Graphics.TOP);
			offscreenGraphics.setColor(0x00000000);
			offscreenGraphics.drawString("Highscores", centerX, 2, Graphics.TOP|Graphics.HCENTER);
			Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
			offscreenGraphics.setFont(font);
			// Rows start two pixels below the icon and are spaced by the font height plus two
			// pixels.
			int y = 2 + im.getHeight() + 2;
			for (int i =0; i < scores.length; i++)
			{
				// pad the score with leading zeros to six digits
				String s = String.valueOf( scores[i] );
				for(; s.length() < 6;)
					s = "0" + s;
				s = String.valueOf(i+1) + ".  " + s;
				offscreenGraphics.drawString(s, centerX, y, Graphics.TOP|Graphics.HCENTER);
				y = y +font.getHeight() + 2;
			}
			offscreenGraphics.setFont(Font.getDefaultFont());
		}
		catch(IOException e)
		{
			// If the icon fails to load, nothing after it is drawn and only the class name is
			// printed.
			System.out.println(this.getClass().getName() );
		}
	}	
	
	protected void keyPressed(int keyCode)
 	{
		destroyed = true;
		AntsAdventures.PARENT.setNewState(AntsAdventures.MS_MENU);
 	}

}
