package vn.calridor.game.bird.draw;

import android.graphics.Canvas;

/**
 * Runs the game at about 30 frames a second: each frame updates the view and draws it on its
 * surface. A frame with no canvas draws nothing.
 */
public class GameLoopThread extends Thread {
	private static final long FRAME_MILLIS = 1000 / 30;
	private GameView view;
	private volatile boolean running = false;

	public GameLoopThread(GameView view) {
		this.view = view;
	}

	public void setRunning(boolean run) {
		running = run;
	}

	@Override
	public void run() {
		while (running) {
			long startTime = System.currentTimeMillis();
			Canvas canvas = view.getHolder().lockCanvas();
			if (canvas != null) {
				try {
					synchronized (view.getHolder()) {
						view.update();
						view.onDraw(canvas);
					}
				} finally {
					view.getHolder().unlockCanvasAndPost(canvas);
				}
			}
			long sleepTime = FRAME_MILLIS - (System.currentTimeMillis() - startTime);
			try {
				sleep(Math.max(sleepTime, 10));
			} catch (InterruptedException e) {
				// the loop checks running again
			}
		}
	}
}
