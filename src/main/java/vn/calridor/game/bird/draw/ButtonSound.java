/*
 * A button that draws one of two bitmaps at the same spot, chosen by a flag. GameView passes the
 * inverse of a mute flag, so the on image shows while that sound plays.
 */
package vn.calridor.game.bird.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class ButtonSound extends Button {
	private Bitmap bmpOn;
	private Bitmap bmpOff;

	public ButtonSound(GameView gameView, Bitmap bmp, int x, int y) {
		super(gameView, bmp, x, y);
	}

	public ButtonSound(GameView gameView, Bitmap bmpOn, Bitmap bmpOff, int x,
			int y) {
		super(gameView, bmpOn, x, y);
		this.bmpOn = bmpOn;
		this.bmpOff = bmpOff;
	}

	/**
	 * This relies on the four-argument constructor, and the position and hit box come from the on
	 * bitmap handed to Button.
	 */
	public void onDraw(Canvas canvas, Boolean isOn) {
		if (isOn) {
			canvas.drawBitmap(this.bmpOn, new Rect(0, 0, bmpOn.getWidth(),
					bmpOn.getHeight()), new RectF(x, y, x + bmpOn.getWidth(), y
					+ bmpOn.getHeight()), null);
		} else {
			canvas.drawBitmap(this.bmpOff, new Rect(0, 0, bmpOff.getWidth(),
					bmpOff.getHeight()), new RectF(x, y, x + bmpOff.getWidth(),
					y + bmpOff.getHeight()), null);
		}

	}
}
