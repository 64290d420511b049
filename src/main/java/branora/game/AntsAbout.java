/*
 * Shows an about screen, drawn once into the offscreen buffer when the object is built: a white
 * background, the icon in the top-left corner, a centred title and a column of centred text lines.
 * Any key press leaves the screen and returns to the menu.
 */
package branora.game;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class AntsAbout extends PNCanvas {
    AntsAdventures parent = null;
    Image img = null;
    Image imgant = null;


    public AntsAbout(AntsAdventures parent) {
        this.parent = parent;
	// If the icon fails to load, the exception is raised before any drawing, so the buffer stays
	// as it was.
	try {
            img = Image.createImage("/ant_icon.png");
            offscreenGraphics.setColor(0xffffff);
	    offscreenGraphics.fillRect(0, 0, sizeX, sizeY);
            offscreenGraphics.drawImage(img, 2,2, Graphics.TOP|Graphics.LEFT);
            offscreenGraphics.setColor(0x000000);
	    offscreenGraphics.drawString("About", centerX, 2, Graphics.TOP|Graphics.HCENTER);
    	    String[] lines = {
    	    	"* Published by *",
    	        "Example Publishing",
    	    	"* Graphics *",
    	        "Alex Taylor",
    	        "***",
    	        "Copyright(c) 2003",
    	        "Sample Soft Ltd.",
    	        "http://sample-soft.example"
            };
       	    Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
       	    offscreenGraphics.setFont(font);
            // Text starts 2 pixels below the icon, and each line moves down by the font height
            // plus 2.
            int cy = 2 + img.getHeight() + 2;
    	    for(int i = 0; i < lines.length; i++) {
    		offscreenGraphics.drawString(lines[i], centerX, cy, Graphics.TOP|Graphics.HCENTER);
		cy += font.getHeight() + 2;
	    }
            // The icon is already copied into the buffer, so the reference is no longer needed.
            img = null;
       	    offscreenGraphics.setFont(Font.getDefaultFont());
	} catch (IOException ex) {
    	}
    }

    protected void keyPressed(int keyCode) {
       	// Any key marks this canvas destroyed and switches the parent to the menu state.
       	destroyed = true;
       	parent.setNewState(AntsAdventures.MS_MENU);
    }
}
