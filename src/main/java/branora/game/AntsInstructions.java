/*
 * Renders a fixed help page into the offscreen buffer in its constructor. It draws a white
 * background, the icon, a "Help" title and six centred lines of text below the icon. It keeps the
 * MIDlet it is given and, on any key, marks itself destroyed and asks that MIDlet for the menu.
 */
package branora.game;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class AntsInstructions extends PNCanvas
{
AntsAdventures	parent = null;
	public AntsInstructions(AntsAdventures parent)
	{
		super();
		this.parent = parent;
		try
		{			
			Image im = Image.createImage("/ant_icon.png");
			offscreenGraphics.setColor(0x00FFFFFF);
			offscreenGraphics.fillRect(0,0,this.sizeX,this.sizeY);
			offscreenGraphics.drawImage(im,2, 2, Graphics.LEFT|Graphics.TOP);
			offscreenGraphics.setColor(0x00000000);
			offscreenGraphics.drawString("Help", centerX, 2, Graphics.TOP|Graphics.HCENTER);
			String[] m = {
					"Help little ant ", 
					"to return on a coast.",
					"* Move *",
					"Left, Right, Up, Down",
					"* Throw  *",
					"[#] or [*]"
					};
			Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
			offscreenGraphics.setFont(font);
			
			// Text starts five pixels below the icon, and each line moves down by the font height
			// plus two pixels.
			int y = 2 + im.getHeight() + 5;
			for (int i =0; i < m.length; i++)
			{
				offscreenGraphics.drawString(m[i], centerX, y, Graphics.TOP|Graphics.HCENTER);
				y = y +font.getHeight() + 2;
			}
			// Restores the default font so later drawing on the buffer is not bold.
			offscreenGraphics.setFont(Font.getDefaultFont());
		}
		catch(IOException e)
		{
			System.out.println(this.getClass().getName() );
		}
	}
	protected void keyPressed(int keyCode)
 	{
		destroyed = true;
		parent.setNewState(AntsAdventures.MS_MENU);
 	}
}
