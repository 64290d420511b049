/*
 * Fires a single reusable projectile sprite. startBullet picks the type with the most rounds and
 * launches it. update moves the sprite each tick, scores a hit through the field's enemy lookup,
 * or hides it past a fixed travel distance. If setBoloto was never called, the shot vanishes on
 * its first update.
 */
package branora.game;

import javax.microedition.lcdui.Image;

/**
 * bulletsType ammo counters, one per frame from startFr. A shot must travel off-screen or hit
 * before the next, and reload starts counting down only once the bullet is hidden.
 */
public class PNBullet extends PNSprite {
  //  character's bullet
  protected int vX = 0, vY = 0;
  /**
   * Step multiplier derived from the last frame interval.
   */
  protected long time = 0;
  protected int maxDist = 208; 
  /**
   * Signed travel so far, summed from both axes.
   */
  protected int distance = 0;
  
  private int   bulletsType = 0;
  private int   startFr = 0;
  private int[] bullets = null;
  
  private int allCount = 0;
  
  Boloto boloto = null;
  
  
  /**
   * Remaining reload time, counted down by update only while the bullet is hidden; each shot sets
   * it to 2000.
   */
  private int reload = 0;
  private final int reloadTime = 2000;
  
  public PNBullet(Image img, int w, int h, int bT, int sF) {
	super(img, w, h);

	setFrame(0);
    if(sF < getRawFrameCount()){
      startFr = sF;
    }
    else{
      startFr = 0;
    }
    // Caps the types so startFr + bulletsType stays within the frames: 10 frames, sF 7 and bT 5
    // give 3 types.
    if((startFr + bT) < getRawFrameCount()){
      bulletsType = bT;
    }
    else{
      bulletsType = getRawFrameCount() - startFr;
    }

    bullets = new int[bulletsType];
    for(int i = 0; i < bulletsType; i++){
      bullets[i] = 0;
    }
    allCount = 0;

  }
  
  public void setBoloto(Boloto b){
     boloto = b;
  }
  
  public void Clear() {
    for(int i = 0; i < bulletsType; i++){
      bullets[i] = 0;
    }
    allCount = 0;
  }
  
  public void Add(int i) {
    if(i <= 0) return;
     
    
    // i is 1-based. Types beyond bulletsType are ignored.
    if(--i < bulletsType){
      bullets[i]++;
      allCount++;
      
    }
  }
  
  public int getAllCount() {   
    return allCount;
  }  
  public int getCount(int i){
    return bullets[i];
  }
  public int getCountType() {
    return bulletsType;
  }  
  
  public boolean isCharged(){
    if(allCount > 0 && reload <= 0) return true;
    return false;
  }
  
  public void startBullet(int x, int y, int dx, int dy){
    
   if(isVisible()) return;
   if(!isCharged()) return;
   reload = reloadTime;
   int k = 0;
   // Chooses the type with the most rounds; ties keep the lowest index.
   for(int i = 1; i < bulletsType; i++){
       if(bullets[i] > bullets[k]) k = i;  
   }

   if(bullets[k] <= 0) return;
   bullets[k]--;
   allCount--;
   setFrame(startFr + k);
   setPosition(x, y);
   vX = dx; vY = dy;
   time = 0; distance = 0;
   setVisible(true);
  }
    
  public void update(long dt) {
   if(!isVisible()){
     if(reload > 0) reload -= dt;
     return;
   }
   // Speed scales with the interval: dt 40 gives 11, so vX = 2 moves 22 pixels.
   time = 1 + dt / 4;
   
   int dx = (int)time * vX;
   int dy = (int)time * vY;
   
   // Shots move along one axis, so the sum is the signed distance on that axis and maxDist applies
   // both ways.
   distance += (dx + dy);

   move(dx, dy);
   
   int s = 0;
   
   // A horizontal shot probes 15 pixels below its centre.
   if(vX != 0) s = 15; 
   if(boloto == null) setVisible(false);
   
   else 
   if(boloto.getEnemy(getX() + getWidth() / 2, getY() + getHeight() / 2 + s) > 0){
     AntsAdventures.addCurScore(100);
     setVisible(false);
     
   }
   else
   if(distance < -maxDist || distance > maxDist) setVisible(false);
  }
  
}
