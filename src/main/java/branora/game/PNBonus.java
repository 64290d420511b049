/*
 * Keeps a fixed pool of copies of one sprite placed on field cells. init builds the pool hidden,
 * and setTile shows the next unused copy at a cell. checkTile reports whether a cell holds a
 * visible copy, and getTile collects it. appendToLayer must run after init and before getTile,
 * which removes collected sprites through the stored layer manager.
 */
package branora.game;

import javax.microedition.lcdui.Image;

class PNBonus {
  
  protected int count = 0;
  protected PNSprite[] bonus = null;
  protected int[] row = null, col = null;
  PNLayerManager manager = null;
  
  /**
   * Template every pool sprite is copied from.
   */
  PNSprite sprite = null; 
  
  /**
   * Number of frames the pool sprites cycle through; 0 means the sprite's raw frame count is taken
   * on first init.
   */
  int maxFR = 0;
  
  /**
   * Index of the next unplaced sprite; pool sprites are used in order.
   */
  protected int countPut = 0;
  
  public PNBonus(Image img, int w, int h, int n) {
    sprite = new PNSprite(img, w, h);
    maxFR = n;
  
  }  

////////////////////////////////////////////////////////////////////////////////          
  protected void clear() {
    row = null; col = null;
    for (int i = 0; i < count; i++){
      bonus[i] = null;
    }
    bonus = null;
    count = 0;
    countPut = 0;
  }
//////////////////////////////////////////////////////////////////////////////// 
  public void init(int n) {
         
    clear();
    
    count = n;
    row = new int[count];
    col = new int[count];
    bonus = new PNSprite[count];
    for (int i = 0; i < count; i++){
      bonus[i] = new PNSprite(sprite);
      if(maxFR == 0){
        maxFR = bonus[i].getRawFrameCount();
      }
      // Frames are dealt round-robin: with 3 frames the sprites show 0, 1, 2, 0 and so on.
      bonus[i].setFrame(i % maxFR);
      bonus[i].setVisible(false);
      // -1 marks a sprite not yet placed on any cell.
      row[i] = -1; col[i] = -1;
    }   
  }  
////////////////////////////////////////////////////////////////////////////////
  public int getCount(){
    return count;
  }
/////////////////////////////////////////////////////////////////////////////////  
  public final void appendToLayer(PNLayerManager lm) {
    manager = lm;
    for (int i = 0; i < count; i++) lm.append(bonus[i]);
  }
///////////////////////////////////////////////////////////////////////////////// 
  public void setTile(int j, int i, int x, int y){
    // Requests beyond the pool size are dropped.
    if(countPut < count){
      bonus[countPut].setPosition(x, y);
      col[countPut] = j; row[countPut] = i;
      bonus[countPut].setVisible(true);
      countPut++;
    }
  }
////////////////////////////////////////////////////////////////////////////////  
  public int checkTile(int j, int i) {
    int k = 0;
    // Linear search; the first sprite recorded at the cell decides.
    for (; k < count; k++){
      if(col[k] == j && row[k] == i)
        break;
    }
    
    if (k >= count) return 0;
    
    if(bonus[k] != null && bonus[k].isVisible()) return 1;
    
    return 0;
  }  
////////////////////////////////////////////////////////////////////////////////  
  public int getTile(int j, int i) {
    int k = 0, r = 0;
    for (; k < count; k++){
      if(col[k] == j && row[k] == i)
        break;
    }
    
    if (k >= count) return 0;
    
    if(bonus[k] != null && bonus[k].isVisible()){
      bonus[k].setVisible(false);
      manager.remove(bonus[k]);
      // Frame plus one, so a collected bonus never returns 0, which means nothing found.
      r = bonus[k].getFrame() + 1;
      // Nulling the slot makes later checks and collections on this cell return 0.
      bonus[k] = null;
      AntsAdventures.addCurScore(20);
      return r;
    } 
    return 0;    
  } 
}
