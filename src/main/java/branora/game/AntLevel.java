/*
 * Runs one play level: the constructor loads the images and then builds every sprite, the map and
 * the layer manager once, so the images must exist before the sprites are made. initLevel resets
 * them for the current level number and places the ant. Each update first checks for game over or
 * the home row, then advances the map, ant, bullet and enemies, and centres a 128x128 view on the
 * ant. Once finish or completed is set, update and paint do nothing. After freeResource the
 * manager is null, so the object can no longer be used.
 */
package branora.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class AntLevel extends PNGameLevel {
	private PNLayerManager manager = null;
	private Boloto boloto = null;
	private Ant ant = null;
	private PNBullet bullet = null;
	private PNSprite lifes = null;
	private PNSprite bullet_pane = null;
	private PNBonus bonus = null;
	private PNEnemy enemy = null;

	private final int areaWidth = 128;
	private final int areaHeight = 128;

	private Image img_yagodi = null;
	private Image img_muha = null;
	private Image img_muhaBum = null;
	private Image img_lifes = null;
	private Image img_yagod_pan = null;
	private Image img_ant = null;
	private Image img_tiles = null;

	public AntLevel() {
		super();
		initImages();
		initSprite();
	}

	private void initImages() {
		try {
			img_yagodi = Image.createImage("/yagodi.png");
			img_muha = Image.createImage("/muha.png");
			img_muhaBum = Image.createImage("/boom.png");
	       	img_lifes = Image.createImage("/lifes.png");
	       	img_yagod_pan = Image.createImage("/yagod_pan.png");
			img_ant = Image.createImage("/ant_new.png");
			img_tiles = Image.createImage("/tiles_new.png");
		} catch (IOException e) {
		    // Only the class name is printed; the image that failed and every image after it stay
		    // null.
		    System.out.println(getClass().getName());
		}
	}

	void freeResource() {
		manager.removeAll();
		
		manager = null;
		boloto = null;
		ant = null;
		bullet = null;
		lifes = null;
		bullet_pane = null;
		bonus = null;
		enemy = null;

		img_yagodi = null;
		img_muha = null;
		img_muhaBum = null;
		img_lifes = null;
		img_yagod_pan = null;
		img_ant = null;
		img_tiles = null;
	}

	private void initSprite() {
		bonus = new PNBonus(img_yagodi, 9,10,3);
		enemy = new PNEnemy(img_muha, 18,24,3);
		enemy.setBumImg(img_muhaBum, 24, 24);
		
		lifes = new PNSprite(img_lifes, 35,12);
		lifes.setPosition(4,4);

		bullet_pane =  new PNSprite(img_yagod_pan, 12,12);
		bullet_pane.setPosition(areaWidth - bullet_pane.getWidth() - 4, 4);
		bullet_pane.setFrame(0);

		bullet = new PNBullet(img_yagodi, 9,10,3,3);
		bullet.setVisible(false);

		boloto = new Boloto(img_tiles);

		ant = new Ant(img_ant);
		
		manager = new PNLayerManager();
		manager.setViewWindow(0, 0, areaWidth, areaHeight);

	}

	public void initLevel() {
		int numLevel = AntsAdventures.getCurLevel();

		lifes.setFrame(0); // no lives lost yet
		bullet.Clear();
		// Fewer bonuses and enemies as the level number rises within each group of four; for
		// example, level 5 gives 15-1 = 14 bonuses and 16-1 = 15 enemies.
		bonus.init(15-numLevel%4);
		enemy.init(16-numLevel%4);
		boloto.prepareLevel(numLevel, bonus, enemy);
		
		bullet.setBoloto(boloto);
		ant.init(bullet,boloto,lifes);

		// Layers are rebuilt in a fixed order on every level start, with the map appended last.
		manager.removeAll();
		manager.append(bullet);
		enemy.appendToLayer(manager);
		bonus.appendToLayer(manager);
		manager.append(ant);
		manager.append(boloto);
		
		setAntStartPos();
		
		finish = false;
		completed = false;

		// One tick of one time unit positions the view window on the ant before the first frame is
		// drawn.
		update(0, 0, 0, 1);
	}

	void setAntStartPos() {
		int nLev = AntsAdventures.getCurLevel();
		int startX = boloto.getColumns()/4-1;
		int startY = boloto.getRows()/2-1;
		if (nLev == 1) {
			startX = 2;
			startY = 4;
		}

		int i, j, sx=0, sy=0;
		// Scans columns from startX and rows from startY, and takes the first cell whose tile is 3
		// to 5. The outer loop stops only once a row other than 0 has been found.
		for (i=startX; i<boloto.getColumns(); i++) {
			for (j=startY; j<boloto.getRows(); j++) {
				int n = boloto.getCell(i,j);
				if ((n>=3)&&(n<=5)) {
					sx = i;
					sy = j;						
					break;
				}
			}
			if (sy!=0) break;
		}
		// Converts the cell to its pixel centre; for example, cell (2,4) with 16-pixel cells gives
		// (40,72).
		sx = sx*boloto.getCellWidth()+boloto.getCellWidth()/2;
		sy = sy*boloto.getCellHeight()+boloto.getCellHeight()/2;

		ant.setStartPos(sx, sy);
	}

	public void update(int directX, int directY, int bFire, long elapsedTime) {
		if (finish||completed) return;

		if (ant.isGameOver()) {
			finish = true;
			return;
		}

		if (ant.isHome()) {
			completed = true;
			AntsAdventures.addCurScore(200);
			return;
		}

		boloto.update(elapsedTime);
		ant.update(directX, directY, bFire, elapsedTime);
		bullet.update(elapsedTime);

		enemy.update(elapsedTime);

		int xSrc = ant.getX() - areaWidth/2;
		int ySrc = ant.getY() - areaHeight/2;
		
		// Keeps the view inside the map; for example, an ant at x 20 gives xSrc 20-64 = -44, which
		// is raised to the map's x.
		if (xSrc < boloto.getX()) {
			xSrc = boloto.getX();
		} else if (xSrc+areaWidth > boloto.getWidth()){
			xSrc = boloto.getWidth()-areaWidth;
		}
			
		if (ySrc < boloto.getY()) {
			ySrc = boloto.getY();
		} else if (ySrc+areaHeight > boloto.getHeight()){
			ySrc = boloto.getHeight()-areaHeight;
		}

		manager.setViewWindow(xSrc, ySrc, areaWidth, areaHeight);
	}

	public void paint(Graphics g) {
		if (finish||completed) return;

		int i, j;
		manager.paint(g, boloto.getX(), boloto.getY());
		lifes.paint(g);

		int k = 0;
		// Draws one icon per stored bullet, right to left from the top-right corner, with the icon
		// frame set by the bullet type; the first icon sits at x 128-12-4 = 112 and the next at
		// 100.
		for (j=0; j<bullet.getCountType(); j++) {
			bullet_pane.setFrame(j);
			for (i=0; i<bullet.getCount(j); i++) {
				bullet_pane.setPosition(areaWidth - bullet_pane.getWidth()*(k+1) -4, 4);
				bullet_pane.paint(g);
				k++;
			}
		}
		g.setColor(0xffffff);
		g.drawString("Level"+AntsAdventures.getCurLevel()+
				" Score:"+AntsAdventures.getCurScore(), 64, areaHeight-4
				,Graphics.BOTTOM|Graphics.HCENTER);
	}

}
