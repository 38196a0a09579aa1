/*
 * A stationary effect with 5 frame columns and 1 row that removes itself from the list passed in
 * on its fifth update.
 */
package vn.calridor.game.bird.draw;

import android.graphics.Bitmap;

import java.util.List;

public class Fire extends ObjectEntity {
	private int timeLife = 5;
	private List<Fire> fire;

	public Fire(GameView gameView, Bitmap animate,
                Bitmap animate1, int x, int y, List<Fire> fire) {

		super(gameView, animate, animate1);
		this.x = x;
		this.y = y;
		bmpColums = 5;
		bmpRows = 1;
		this.fire = fire;
	}

	@Override
	protected void update() {
		super.update();
		// The removal happens inside the caller's loop over that same list, which is why GameView
		// walks it from the end.
		timeLife--;
		if (timeLife == 0) {
			fire.remove(this);
		}
	}
}
