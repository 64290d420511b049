package branora.game;

import javax.microedition.lcdui.Image;

/**
 * bylletsType ammo counters, one per frame from startFr. A shot must travel off-screen or hit
 * before the next, and reload starts counting down only once the bullet is hidden.
 */
public class PNBullet extends PNSprite {
  //  character's bullet
  protected int vX = 0, vY = 0;
  protected long time = 0;
  protected int maxDist = 208; 
  protected int distance = 0;
  
  private int   bylletsType = 0;
  private int   startFr = 0;
  private int[] byllets = null;
  
  private int allCount = 0;
  
  Boloto boloto = null;
  
  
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
    // With 10 frames, sF 4 and bT 8, only 6 types fit after startFr.
    if((startFr + bT) < getRawFrameCount()){
      bylletsType = bT;
    }
    else{
      bylletsType = getRawFrameCount() - startFr;
    }

    byllets = new int[bylletsType];
    for(int i = 0; i < bylletsType; i++){
      byllets[i] = 0;
    }
    allCount = 0;

  }
  
  public void setBoloto(Boloto b){
     boloto = b;
  }
  
  public void Clear() {
    for(int i = 0; i < bylletsType; i++){
      byllets[i] = 0;
    }
    allCount = 0;
  }
  
  public void Add(int i) {
    if(i <= 0) return;
     
    
    // i is 1-based. Types beyond bylletsType are ignored.
    if(--i < bylletsType){
      byllets[i]++;
      allCount++;
      
    }
  }
  
  public int getAllCount() {   
    return allCount;
  }  
  public int getCount(int i){
    return byllets[i];
  }
  public int getCountType() {
    return bylletsType;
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
   // Fires the type with the most ammo. Ties go to the lower index.
   for(int i = 1; i < bylletsType; i++){
       if(byllets[i] > byllets[k]) k = i;  
   }

   if(byllets[k] <= 0) return;
   byllets[k]--;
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
   // Step scales with frame time. With dt 40 the bullet moves 11 * vX, 11 * vY.
   time = 1 + dt / 4;
   
   int dx = (int)time * vX;
   int dy = (int)time * vY;
   
   // The signed sum is tracked, so range is checked against -maxDist and maxDist.
   distance += (dx + dy);

   move(dx, dy);
   
   int s = 0;
   
   // Horizontal shots probe 15 px lower for enemies.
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
