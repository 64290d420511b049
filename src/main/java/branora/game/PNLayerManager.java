/*
 * Extends the MIDP LayerManager with removal of every layer and a forward search for one layer by
 * identity from a chosen index.
 */
package branora.game;

import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

public class PNLayerManager extends LayerManager {

	public void removeAll() {
		while (getSize() > 0) {
			// Removing index 0 each time works because the rest shift down, and the loop stops
			// when getSize reaches zero.
			remove(getLayerAt(0));
		}
	}

	/**
	 * Index of l at or after from, or -1.
	 */
	public int indexOf(Layer l, int from) {
		for (int i = from; i < getSize(); i++) {
			if (getLayerAt(i) == l) return i;
		}
		return -1;
	}
}
