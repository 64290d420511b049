/*
 * Runs a full-screen game loop on its own thread and double-buffers drawing. run calls beforeRun,
 * then repeatedly measures the frame interval, calls update, repaint and checkFinish, and ends
 * with afterRun. paint lets the subclass draw into a static offscreen image, overlays any pending
 * message box and copies the image to the screen. While a message counts down, update and
 * checkFinish are skipped, so the game freezes until the message expires.
 */
package branora.game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PNCanvas extends FullCanvas implements Runnable {
  /**
   * Shared by all canvases and created once, at the size of the first one constructed.
   */
  protected static Image offscreenImage = null;
  protected static Graphics offscreenGraphics = null;
  
  protected int sizeX, sizeY;
  protected int centerX, centerY;
  
  private long frameStarted = 0;
  /**
   * Milliseconds between the starts of the last two loop iterations, set before each update.
   */
  protected long frameTime = 0L;
  protected boolean paused = false;
  protected boolean destroyed = false;
  /**
   * Set by afterRun so that paints after the loop ends draw nothing; overrides of afterRun must
   * call it to keep that.
   */
  private boolean noPaint = false;
  
  String[] message = null;
  /**
   * Paints left for the current message; counted down in paint, not in run.
   */
  private int msgframe = 0;

  
  public PNCanvas() {
    sizeX = getWidth();   
    centerX = sizeX / 2;
    sizeY = getHeight();
    centerY = sizeY / 2;
    
    if(offscreenImage == null){
      offscreenImage = Image.createImage(sizeX, sizeY);
    }
    if(offscreenGraphics == null){
      offscreenGraphics = offscreenImage.getGraphics();
    } 
   
  }
  
  protected void paint(Graphics g) {
    if(noPaint) return;
    offscreenGraphics.setClip(0, 0, sizeX, sizeY);
    offscreenpaint(offscreenGraphics);    
    if(message != null){  
      // The count drops before drawing, so messageBox(String) shows its text for nine paints and
      // clears it on the tenth.
      if(--msgframe <= 0) message = null; else paintMsg(g);
    } 
    

    g.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT); 
  }
    

  
   public void resume() {
     paused = false;
     
   }
   public boolean isPaused() {
     return paused;
   }
  
  protected void offscreenpaint(Graphics og) {
    
    // переопределяется
  }
  
  protected void update() {
    
    // переопределяется
  }
  protected void beforeRun() {
    // переопределяется
  }
  protected void afterRun() {
    noPaint = true;
    // переопределяется
  }
  protected boolean checkFinish() {
    return false;
  }
  
  
  public void run(){ 
    
    beforeRun();
    frameStarted = System.currentTimeMillis();
    frameTime = 0;
    
    while(!destroyed) {
      frameTime = System.currentTimeMillis() - frameStarted;
      frameStarted = System.currentTimeMillis();
      
      try {
        if (!paused) {
          // update is held while a message is shown.
          if (msgframe <= 0) update();
          repaint();
          
          if (msgframe <= 0)
          if (checkFinish()) break; 
        }
        
        // wait needs the object's monitor; the one-millisecond wait yields between frames.
        synchronized(this) {
          this.wait(1);  
        }
      } 
      catch (InterruptedException e) {
        // An interrupt only logs the class name; the loop goes on until destroyed is set.
        System.out.println(getClass().getName());
      }
      
    }
    afterRun();
  }

  protected void messageBox(String msg) {
      this.msgframe = 10;
      this.message = null;
      message = new String[1];
      this.message[0] = msg;
  }
  protected void messageBox(String[] msg, int count) {
      this.message = null;
      this.msgframe = count;
      this.message = msg;
  }

  private void paintMsg(Graphics g){  
    
    if(message == null) return;
    
    // The box is one font line per string plus 8 pixels, centred vertically, and is drawn into the
    // offscreen image before that image is copied to the screen.
    int l = g.getFont().getHeight(), 
        k = l * message.length + 8; 
    offscreenGraphics.setColor(0xffffff);
    offscreenGraphics.fillRect(0, (sizeY - k) / 2, sizeX, k);
    
    offscreenGraphics.setColor(0x000000);
    offscreenGraphics.drawRect(1, (sizeY - k) / 2 + 1, sizeX - 3, k - 3);

    for(int i = 0; i < message.length; i++){
      offscreenGraphics.drawString(message[i], sizeX / 2, 
                                   4 + (sizeY - k) / 2 + l * i, 
                                Graphics.TOP|Graphics.HCENTER);
    }
  }  
};
