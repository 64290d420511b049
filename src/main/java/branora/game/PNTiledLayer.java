/*
 * A tiled layer that creates the requested number of animated tiles up front and records that
 * count.
 */
package branora.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public class PNTiledLayer extends TiledLayer {
	/**
	 * Number of animated tiles the constructor created, indices -1 .. -animCount.
	 */
	protected int animCount = 0;

	public PNTiledLayer(int columns, int rows, Image image, int tileWidth, int tileHeight, int animCount) {
		super(columns, rows, image, tileWidth, tileHeight);
		for (int i = 0; i < animCount; i++) {
			// createAnimatedTile hands out -1, -2 and so on in turn, so animCount 3 yields -1..-3,
			// each showing static tile 0 until changed.
			createAnimatedTile(0);
		}
		this.animCount = animCount;
	}
}
