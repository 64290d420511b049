/*
 * Builds and animates a 32×32 tiled swamp field. prepareLevel stores the bonus and enemy pools and
 * frames the field with fixed top and bottom rows. It then lays a level's bitmask labyrinth,
 * scatters vegetation, bonuses and enemies, and turns every cell still empty into a randomly
 * phased animated bubble tile. update steps all bubble tiles through one shared frame sequence.
 * The lookup methods map pixel coordinates to cells and forward to the bonus and enemy pools, so
 * prepareLevel must run before any of them.
 */
package branora.game;

import java.util.Random;

import javax.microedition.lcdui.Image;

class Boloto extends PNTiledLayer {

  private static final int NX = 32;
  private static final int NY = 32;
  
  /**
   * Read after the superclass constructor has run; bubblesAnim is indexed up to sizeAnim - 1, so
   * this must not exceed that array's 37 entries.
   */
  private final int sizeAnim = animCount;
  /**
   * Tile sequence the bubble cells cycle through; animated tile -1 - i shows entry (i + numFrame)
   * mod sizeAnim.
   */
  private byte[] bubblesAnim = {
    1,1,1,1,1,9,9,9,9,9,9,9,10,10,10,10,
    10,10,10,11,11,11,11,11,11,12,12,12,
    11,12,11,12,11,12,13,14,15
  };
  /**
   * Length of one animation step, in the same units as the interval passed to update.
   */
  private long timeFrame = 280L;
  /**
   * Current phase of the shared sequence, kept in 0..sizeAnim-1.
   */
  private int numFrame = 0;
  /**
   * Leftover time not yet turned into whole steps.
   */
  private long timeAnim = 0L;
  
  /**
   * Set by prepareLevel; the lookup methods use these pools without a null check.
   */
  PNBonus bonus = null;
  PNEnemy enemy = null;
   
  /**
   * Создаем новое поле из того числа ячеек картинки, которое мы получили
   * в аргументах конструктора
   * Заполняем все ячейки тайлом 1
   */  
  public Boloto(Image img) {
    super(NX, NY, img, 24, 24, 37);
    // Gives every cell a defined tile before the first prepareLevel.
    fillCells(0, 0, NX, NY, 1);
  }
  
  public void prepareLevel(int l, PNBonus b, PNEnemy d) {
    bonus = b; enemy = d;
    
    final Random r = new Random();
    
    // Resets the whole field, then sets the first row to tile 8 and the last to tile 7;
    // putVegetation rewrites only the rows between them.
    fillCells(0, 0, NX, NY, 1); 
    fillCells(0, 0, NX, 1, 8);
    fillCells(0, NY - 1, NX, 1, 7);
        
    putVegetation(l);
    
    for(int j = 0; j < NX; j++){
      for(int i = 1; i < NY - 1; i++){ 
        // Zero marks a cell the labyrinth left open and no placement filled.
        if(getCell(j, i) == 0){
          int value = r.nextInt() % sizeAnim;
          
          // свободные ячейки получают случайный анимированный тайл
          if (value > 0) value = -value;
          // The remainder lies in -(sizeAnim-1)..sizeAnim-1; folding it to non-positive and
          // subtracting one gives an animated index in -sizeAnim..-1, so a remainder of 5 becomes
          // -6.
          setCell(j, i, value - 1);               
        }
      }
    }
    
    // Shows each animated tile at phase zero until update next advances numFrame.
    for (int i = 0; i < sizeAnim; i++){
      setAnimatedTile(-1 - i, bubblesAnim[i]);
    }
  }
  
  /**
   * Функция позволяет получить номер ячейки игрового поля, который 
   * расположен под указанными координатами
   * Данные координаты расчитываются относительно игровой карты - 
   * т.е. первая ячейка игрового поля имеют координаты (0, 0)
   * A bubble cell gives the tile it shows now.
   */  
  public int getSpriteNum(int x, int y) {
    
    // The cell indices go straight to getCell without a range check.
    final int n = getCell(x / getCellWidth(), y / getCellHeight());
    return n < 0 ? getAnimatedTile(n) : n;
    
  }
  
  public int getBonus(int x, int y) {
    
    // Collects the bonus on that cell: PNBonus.getTile hides and removes it, adds 20 to the score
    // and returns its frame plus one, or 0 when the cell holds none.
    return bonus.getTile(x / getCellWidth(), y / getCellHeight());

  }
  
  public int getEnemy(int x, int y) {
    
    // Subtracts the layer's position so the cell index counts from its first cell; points outside
    // the layer give 0.
    final int cx = getX(), cy = getY(), cw = getWidth(), ch = getHeight();
     
    if(x >= cx && x <= cx + cw){
      if(y >= cy && y <= cy + ch){
        // Returns 1 only when a visible enemy that is not yet exploding is on that cell and its
        // sprite box contains (x, y); that enemy is then switched to its explosion.
        return enemy.getTile((x - cx) / getCellWidth(), 
                             (y - cy) / getCellHeight(), x, y);
      }
    }
    return 0;
  }
  
  public int checkEnemy(int x, int y){
    
    final int cx = getX(), cy = getY(), cw = getWidth(), ch = getHeight();
     
    if(x >= cx && x <= cx + cw){
      if(y >= cy && y <= cy + ch){
        // 1 when a visible enemy sprite sits on that cell, whatever its state, else 0.
        return enemy.checkTile((x - cx) / getCellWidth(), (y - cy) / getCellHeight());
      }
    }
    return 0;
  }
  /**
   * Функция позволяет установить указанный номер ячейки игрового поля для 
   * указанных координат
   * Данные координаты расчитываются относительно игровой карты - 
   * т.е. первая ячейка игрового поля имеют координаты (0, 0)
   */
  public void setSpriteNum(int x, int y, int num) {

    final int cx = getX(), cy = getY(), cw = getWidth(), ch = getHeight();
     
    // Points outside the layer leave the field unchanged.
    if(x >= cx && x < cx + cw){
      if(y >= cy && y < cy + ch){
        setCell((x - cx) / getCellWidth(), (y - cy) / getCellHeight(), num);
      }
    }   
   
  }


////////////////////////////////////////////////////////////////////////////////
  /*
   * Функция для анимации игрового поля
   * На вход подается время прошедшее с момента последней перерисовки поля
   */  
  public void update(long itval) {
      timeAnim += itval;
      if(timeAnim < timeFrame) return;
      // Turns accumulated time into whole steps and keeps the remainder: with timeFrame 280, a
      // timeAnim of 100 plus an interval of 500 advances two steps and leaves 40.
      numFrame += (timeAnim / timeFrame);
      timeAnim %= timeFrame;
      numFrame %= sizeAnim;
      // All animated tiles share one phase but start at different offsets, so neighbouring bubbles
      // stay out of step.
      for (int i = 0; i < sizeAnim; i++){
        setAnimatedTile(-1 - i, bubblesAnim[(i + numFrame) % sizeAnim]);
      }
  }

////////////////////////////////////////////////////////////////////////////////
 
  private void putRandVegetation(int[] bn, int vr){
    
    // r is a stride of 2..10. Scanning rows 1..NY-2 in order, every r-th still empty cell gets the
    // next tile from bn, taken from the end backwards and wrapping. Each further sweep uses a
    // stride one shorter. The method stops after vr placements or once r reaches zero, so fewer
    // than vr tiles may be placed.
    int r = getRandom(), s = r; int idx = bn.length - 1;

    while(vr > 0){
      for(int i = 1; i < NY - 1; i++){
        for(int j = 0; j < NX; j++){
          
          if(getCell(j, i) == 0){
            
            // With r = 3 the first two empty cells are skipped and the third is filled, after
            // which s restarts at 3.
            if(--s > 0) continue; s = r;
            
            setCell(j, i, bn[idx]);
              
            if(idx > 0) idx--; else idx = bn.length - 1; 
            if(--vr <= 0) return;                       
          }
        }  
      }
      if(--r <= 0) return;
    }    
  }
  
  private void putRandEnemy(int cn, int vr){
    
    int r = getRandom(), s = r;

    while(vr > 0){
      for(int i = 1; i < NY - 1; i++){
        for(int j = 0; j < NX; j++){
          
          // Same stride scheme over cells holding tile cn that carry no visible enemy yet; the
          // sprite goes at a fixed pixel offset from the cell centre.
          if(getCell(j, i) == cn && enemy.checkTile(j, i) <= 0){
            
            if(--s > 0) continue; s = r;

            enemy.setTile(j, i, 
                          j * getCellWidth() + getCellWidth() / 2 - 9, 
                          i * getCellHeight() + getCellHeight() / 2 - 22);
            
            if(--vr <= 0) return;                       
          }
        }  
      }
      if(--r <= 0) return;
    }    
  } 
 
  private void putRandBonus(int cn, int vr){
    
    int r = getRandom(), s = r; 

    while(vr > 0){
      for(int i = 1; i < NY - 1; i++){
        for(int j = 0; j < NX; j++){
          
          // Same scheme for bonuses, with their own offset from the cell centre.
          if(getCell(j, i) == cn && bonus.checkTile(j, i) <= 0){
            
            if(--s > 0) continue; s = r;

            bonus.setTile(j, i, 
                          j * getCellWidth() + getCellWidth() / 2 - 2, 
                          i * getCellHeight() + getCellHeight() / 2 - 8);

            if(--vr <= 0) return; 
          }
        }  
      }
      if(--r <= 0) return;
    }    
  } 
  
  private int getRandom(){
    // Java's remainder keeps the sign of nextInt, so the sum ranges over 2..10.
    return 6 + new Random().nextInt() % 5;
  }
  
  private void putVegetation(final int level){
    // Level 1 has its own map; later levels cycle through six maps by (level - 1) mod 6, so level
    // 8 gives 7 mod 6 = 1 and labyrinth1, and level 7 gives labyrinth0.
    final int[] labyrinth = level == 1 
                          ? this.labyrinth001
                          : (level - 1) % 6 == 0
                              ? labyrinth0 
                              : (level - 1) % 6 == 1
                                  ? labyrinth1 
                                  : (level - 1) % 6 == 2
                                      ? labyrinth2
                                      : (level - 1) % 6 == 3
                                          ? labyrinth3
                                          : (level - 1) % 6 == 4
                                              ? labyrinth4
                                              : (level - 1) % 6 == 5
                                                  ? labyrinth5
                                                  : labyrinth1 ;

    for(int i = 1; i < NY - 1; i++){
      for(int j = 0; j < NX; j++){
        // Entry i - 1 holds row i; a set bit j gives tile 1 at column j, and a clear bit gives 0,
        // which later placement can fill.
        if((labyrinth[i - 1] & (1 << j)) != 0){
          setCell(j, i, 1);
        }
        else setCell(j, i, 0);
      }     
    }
    // The vegetation target is 350 - (13·level mod 350): 337 on level 1 and 324 on level 2.
    // Bonuses then go on tile 2 and enemies on tile 6, both taken from vegetationTiles, so those
    // calls must follow this one.
    putRandVegetation(vegetationTiles, 350 - ((level * 13) % 350));
    // Level 1 gets 5 bonuses and no enemies; later levels ask for 15 - level mod 4 bonuses and 16
    // - level mod 4 enemies, 13 and 14 on level 6.
    if(level == 1) putRandBonus(2, 5); 
    else           putRandBonus(2, 15 - (level % 4));
    if(level != 1)     putRandEnemy(6, 16 - (level % 4));   
  }
////////////////////////////////////////////////////////////////////////////////
/** Список ячеек для первого уровня */  
  private final int[] labyrinth001 = { 
  -2147483647,-2147483647,-2147483647,-2147483647,-2147483647,-2147483647,
  -2147483647,-2147483647,-2147483647,-2147483647,-1,-1,-1,-1,-1,-1,-1,
  -2147483647,-2147483647,-2147483647,-2147483647,-65535,-2147483647,
  -2147483647,-2146435087,-2147483647,-2147483647,-2147483647,-2147483647,
  -2147483647
 };
 
  /**
   * Each map holds 30 row masks, one per row between the top and bottom border.
   */
  private final int[] labyrinth0 = { 
  -2147483647,-2147483647,-2147483647,-2147483647,-2147483647,-2147483647,
  -2147483647,-2147483647,-2147483647,-2130706687,-2147483647,-2147483647,
  -2147483647,-2146435073,-2147483647,-2147483647,-2130710527,-2147483647,
  -2147483647,-2147483647,-2147483647,-65535,-2147483647,-2147483647,
  -2146435087,-2147483647,-2147483647,-2147483647,-2147483647,-2147483647
 };
 
  private final int[] labyrinth1 = { 
  -2147483647,-2147483647,-2147483647,-2147483647,-15,-2147483647,
  -2147483647,-2147483647,-2147483647,-2130706687,-2147483647,-2131751167,
  -2147483647,-2146435073,-2147483647,-2147483647,-2130710527,-2147483647,
  -2146500607,-2147483647,-2147483647,-65535,-2147483647,-2147483647,
  -2146435087,-2147483647,-2147483647,-2147483647,-2130706447,-2147483647
 };
  private final int[] labyrinth2 = { 
  -2147483647,-2147483647,-2147483647,-2147483647,-15,-2147483647,
  -2146435073,-2147483647,-2147483647,-2130706687,-2147483647,-2131751167,
  -2147483647,-2146435073,-2147483647,-2147483647,-2130710527,-2147483647,
  -2146500607,-2147483647,-2147483647,-65535,-2147483647,-2147483647,
  -2146435087,-2147483647,-65535,-2147483647,-2130706447,-2147483647
 };

  private final int[] labyrinth3 = { 
  -65537,-2144129023,-2147483647,-2147483647,-4111,-2147483647,
  -2146435073,-2147418111,-2147483647,-2130706687,-2147483647,-2131751167,
  -2147483647,-2130706433,-2144337919,-2147483647,-2130710527,-2147483647,
  -2146500607,-2147483391,-2147471359,-65535,-2147483647,-2147483647,
  -2146435087,-2147483647,-65535,-2147483647,-1895825409,-2147483647
 };

  private final int[] labyrinth4 = { 
  -2147483647,-1896943903,-2147479551,-2130706431,-2147479551,-268435455,
  -2147483647,-2130771967,-2146369535,-2146238463,-2146369535,-1894646015,
  -2147483647,-2147483633,-2147483647,-2139095039,-1887309823,-2139029503,
  -2139029503,-2139029503,-2130771967,-2147483647,-2147483647,-2147483647,
  -1896943903,-2147483647,-2147483647,-2147483647,-1896943903,-2147483647
 };
 
  private final int[] labyrinth5 = { 
  -15728895,-2147418111,-2147418111,-2147418111,-2147418111,-2147418111,
  -2147418111,-2147352831,-2147418111,-2147418111,-268369697,-2147418111,
  -2130771967,-2147418111,-255,-2147483647,-1879048193,-2147418111,
  -2147418111,-16772865,-2147418111,-2147418111,-2147418111,-2147418111,
  -2147418111,-2147418111,-2147418111,-2147418111,-2130706433,-2146500607
 };

  /**
   * Read from the last entry backwards by putRandVegetation; tiles 2 and 6 are the ones that later
   * receive bonuses and enemies.
   */
  private final int[] vegetationTiles = {2,3,4,5,6,4,3,5};
//////////////////////////////////////////////////////////////////////////////
}
