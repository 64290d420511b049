/*
 * Extends the bonus pool into animated enemies with a per-sprite state: 0 while alive, positive
 * once hit. getTile(j, i, x, y) tests a point against a live enemy's sprite, swaps it for a copy
 * of the explosion sprite and marks it hit. update steps every visible sprite each 250 time units,
 * looping live ones and removing exploded ones after their last frame. setBumImg must be called
 * before any hit, because getTile uses the explosion sprite without a check.
 */
package branora.game;

import javax.microedition.lcdui.Image;

class PNEnemy extends PNBonus {
  
  private final int timeFrame = 250; 
  /**
   * Leftover time toward the next step.
   */
  private int timeAnim = 0; 
 
  PNSprite bum = null;
  /**
   * Hit state per pool slot, parallel to bonus.
   */
  private int[] state = null;
 
  public PNEnemy(Image img, int w, int h, int n) {
    super(img, w, h, n);
    bum = null;
    state = null;
  }  

////////////////////////////////////////////////////////////////////////////////          
  protected void clear() {
    super.clear();
    state = null;
  }
//////////////////////////////////////////////////////////////////////////////// 
  public void init(int n) {
         
    clear();
    
    // super.init calls clear(), which runs this class's override and nulls state, so state must be
    // allocated afterwards.
    super.init(n);
    state = new int[n];
    for (int i = 0; i < n; i++){
      state[i] = 0;
    }   
  }  
////////////////////////////////////////////////////////////////////////////////  

  public void setBumImg(Image img, int w, int h){
     bum = new PNSprite(img, w, h);
      
  }
////////////////////////////////////////////////////////////////////////////////
  /*
   * Функция для анимации врагов
   */  
  public void update(long itval) {
      timeAnim += itval;
      if(timeAnim < timeFrame) return;
      // Only one step per call however much time passed: 600 with a frame time of 250 gives one
      // step and keeps 100.
      timeAnim %= timeFrame;
      
      for(int i = 0; i < count; i++){
        if(bonus[i] != null && bonus[i].isVisible()){
          if(state[i] == 0){
            bonus[i].nextFrame();
          }
          else{
            // The explosion plays once; after its last frame the sprite leaves the layer and the
            // slot is nulled, so checkTile returns 0 for that cell.
            if(bonus[i].getFrame() >= bonus[i].getFrameSequenceLength() - 1){
               bonus[i].setVisible(false);
               manager.remove(bonus[i]);
               bonus[i] = null;
               
               soundOff();
            }
            else{
              bonus[i].nextFrame();
            }
          }
        }        
      }  
  }
////////////////////////////////////////////////////////////////////////////////  
  private void soundOn(){};
  private void soundOff(){};
////////////////////////////////////////////////////////////////////////////////  
  public int getTile(int j, int i, int x, int y) {
    int k = 0;
    for (; k < count; k++){
      if(col[k] == j && row[k] == i)
        break;
    }
    
    if (k >= count) return 0;
    
    if(bonus[k] != null && bonus[k].isVisible()){
      if(state[k] > 0) return 0; // enemy destroying 
       // The point must lie within the sprite's box, edges included.
       if(x < bonus[k].getX() || x > (bonus[k].getX() + bonus[k].getWidth()) ||
                                 y < bonus[k].getY() || y > (bonus[k].getY() + bonus[k].getHeight())){
       return 0;
     }

     // Centres the explosion on the enemy's box.
     bum.setPosition(bonus[k].getX() - (bum.getWidth() - bonus[k].getWidth()) / 2, 
                     bonus[k].getY() - (bum.getHeight() - bonus[k].getHeight()) / 2);
     
     soundOn();
     PNSprite sp = bonus[k];
     bum.setFrame(0);
     bonus[k] = new PNSprite(bum);
     if(manager != null){
       // The explosion takes the enemy's index in the layer manager so it draws at the same depth;
       // index 1 is used when the enemy is not found.
       int num = manager.indexOf(sp, 0);
       manager.remove(sp);
       if(num < 0) num = 1;
       manager.insert(bonus[k], num);
     }
     bonus[k].setVisible(true);
     bonus[k].setFrame(0);
     
     state[k]++;
     
     return 1; 
    } 
    return 0;   
  } 
}
