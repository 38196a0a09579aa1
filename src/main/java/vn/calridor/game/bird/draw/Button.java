/*
 * Holds a bitmap and a top-left position for an on-screen button, draws the bitmap there at its
 * own size, and tests whether a touch point falls inside it. GameView hides buttons by using setXY
 * to move them off screen.
 */
package vn.calridor.game.bird.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class Button {
	protected Bitmap bmp;
	protected GameView gameView;
	protected int x;
	protected int y;
	protected int width;
	protected int height;

	public Button(GameView gameView, Bitmap bmp, int x, int y) {
		this.bmp = bmp;
		this.gameView = gameView;
		this.x = x;
		this.y = y;
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(5);
		paint.setTextSize(30);
		paint.setColor(Color.RED);
		canvas.drawBitmap(this.bmp, new Rect(0, 0, bmp.getWidth(),
				bmp.getHeight()), new RectF(x, y, x + bmp.getWidth(), y
				+ bmp.getHeight()), null);
	}

	public boolean isCollition(Point c) {
		width = bmp.getWidth();
		height = bmp.getHeight();
		// The bounds are strict: with x at 100 and a 50 px wide bitmap, c.x from 101 to 149 hits,
		// while 100 and 150 miss.
		if (c.x > x && c.x < x + bmp.getWidth() && c.y > y
				&& c.y < y + bmp.getHeight()) {
			return true;
		}
		return false;
	}
}
