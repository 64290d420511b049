/*
 * A Sprite that also accepts a frame sequence given as bytes, copying each into an int array for
 * the standard setFrameSequence.
 */
package branora.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class PNSprite extends Sprite {

	public PNSprite(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	public PNSprite(PNSprite s) {
		super(s);
	}

	public void setFrameSequence(byte[] sequence) {
		int[] seq = new int[sequence.length];
		for (int i = 0; i < sequence.length; i++) {
			seq[i] = sequence[i];
		}
		setFrameSequence(seq);
	}
}
