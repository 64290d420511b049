/*
 * Shows a splash image, revealed through a centred clip that grows over frameCount paints, and can
 * first show a preview image for a fixed time. The constructor draws the first image into the
 * offscreen buffer. paint copies that buffer to the screen, first counting time_pr down by
 * frameTime and then counting frame down to zero. Once the image is fully shown, a key marks the
 * canvas destroyed, and afterRun then returns to the menu, or exits the MIDlet for a fatal splash.
 */
package branora.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class AntsSplashScreen extends PNCanvas
{
	private AntsAdventures	parent = null;
	
	private int frameCount = 10;
	/**
	 * Counts down to 0, where the image is fully shown.
	 */
	private int frame = frameCount -1;
	boolean fatal = false;

	private Image img = null;
	private Image img_pr = null;
	/**
	 * Milliseconds the preview stays up. Without a preview it starts at 0, so the first paint
	 * still takes that branch and draws the whole buffer once.
	 */
	long time_pr = 0;
	public AntsSplashScreen( AntsAdventures parent, int frameCount, String cImg, String cImg_pr, boolean fatal ) 
	{
		super();
		
		this.fatal = fatal;
		
		this.frameCount	= frameCount;
		this.frame		= this.frameCount -1;
		this.parent		= parent;
		
		try
		{
			img =  Image.createImage(cImg);
			if( cImg_pr != null )
			{
				img_pr =  Image.createImage( cImg_pr );
				time_pr = 1500;
				PNCanvas.offscreenGraphics.drawImage(img_pr, (this.getWidth()-img_pr.getWidth())/2, (this.getHeight()-img_pr.getHeight())/2,
						Graphics.TOP|Graphics.LEFT);
			}
			else if (img != null )
			{
				drawMainImage();
			}
		}
		catch(IOException e)
		{
			System.out.println(this.getClass().getName() );
		}		
		
	}

	/**
	 * Draws the main image centred into the offscreen buffer, on the green background for a fatal
	 * splash.
	 */
	private void drawMainImage()
	{
		if(fatal == true)
		{
			PNCanvas.offscreenGraphics.setColor(0x001F990F);
			PNCanvas.offscreenGraphics.fillRect(0,0,this.sizeX,this.sizeY);
		}
		PNCanvas.offscreenGraphics.drawImage(img, (this.getWidth()-img.getWidth())/2, (this.getHeight()-img.getHeight())/2, Graphics.TOP|Graphics.LEFT);
	}

	protected void paint(Graphics g)
	{
		if( PNCanvas.offscreenImage == null )
		{
			return;
		}
		// show the preview image until its time runs out
		if(time_pr >= 0)
		{
			time_pr = time_pr - frameTime;
			g.setClip( 0, 0, this.getWidth(), this.getHeight() );
			g.drawImage(PNCanvas.offscreenImage, 0, 0, Graphics.LEFT|Graphics.TOP);
			return;
		}
		// The first paint after the preview time runs out draws the main image; clearing img_pr
		// stops this from happening again.
		if (img_pr != null)
		{
			img_pr = null;
			drawMainImage();
			beforeRun();
		}
		if(frame == 0)
		{
			g.setClip( 0, 0, this.getWidth(), this.getHeight() );
			g.drawImage(PNCanvas.offscreenImage, 0, 0, Graphics.LEFT|Graphics.TOP);
		}
		else
		{
			// reveal the image through a centered clip that grows each frame
			int width =	this.getWidth()*(frameCount-frame)/frameCount;
			// E.g. with frameCount 10 and a width of 128, frame 9 gives a clip 12 pixels wide and
			// frame 1 gives 115.
			int height = this.getHeight()*(frameCount-frame)/frameCount;
			g.setClip( (this.getWidth()-width)/2, (this.getHeight()-height)/2, width, height );
			g.drawImage(PNCanvas.offscreenImage, 0, 0, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, this.getWidth(), this.getHeight() );
			--frame;
		}
	}

 	protected void keyPressed(int keyCode)
	{ 
 		// Keys are ignored until the reveal is complete.
 		if (frame ==0)
 		{
 			img = null;
 			this.destroyed = true;
 		}
		

	}
	
	protected void beforeRun()
	{
		if(img_pr != null)
			return;

	}
	protected void afterRun()
	{
		if(fatal == true)
		{
			parent.notifyDestroyed();
		}
		else
		{
			parent.setNewState(AntsAdventures.MS_MENU);
		}
	}
}
