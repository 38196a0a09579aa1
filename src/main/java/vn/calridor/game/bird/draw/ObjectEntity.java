/*
 * Base for a moving, animated bitmap object. Each onDraw call first advances the position and
 * animation through update, unless the game is paused, and then draws the current frame from the
 * first row of the life strip at the current position. update recomputes the frame and hit-box
 * sizes from the bitmap and the column and row counts. The point tests read those sizes, so
 * collision results follow the size from the last update.
 */
package vn.calridor.game.bird.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public abstract class ObjectEntity {
	protected int x=0;
	protected int y=0;
	protected GameView gameView;
	protected Bitmap bmp;
	protected Bitmap bmpLife;
	protected Bitmap bmpDeath;
	protected int heightOfFrame;
	protected int widthOfFrame;
	protected int bmpRows = 1;
	protected int bmpColums = 1;
	protected int xSpeed = -3;
	protected int ySpeed =  0;
	protected int death = 0;
	protected int comeBack = 3;
	protected int currentFrameLife = 0;
	protected int heightOfObiect;
	protected int widthOfObject;
	protected Random ran = new Random();
	protected boolean life = true;
	public ObjectEntity(GameView gameView, Bitmap bmpLife, Bitmap bmpDeath){
		this.gameView = gameView;
		this.bmpLife = bmpLife;
		this.bmpDeath = bmpDeath;
		death = 0;
		life = true;
	}
	public void setBmpColumsAndRows(int bmpColums , int bmpRow) {
		this.bmpColums = bmpColums;
		this.bmpRows = bmpRow;
		bmp = bmpLife;
	}
	public void setLife(boolean life) {
		this.life = life;
	}
	public boolean getLife() {
		return this.life;
	}
	
	public void setxy(int x,int y) {
		this.x = x;
		this.y = y;
	}
	public void setFrame(int f){
		this.currentFrameLife = f;
	}
	public void setxSpeed(int speed) {
		this.xSpeed = speed;
	}

	public void setySpeed(int yspeed) {
		this.ySpeed = yspeed;
	}
	public Point getxy(int i) {
		return new Point(x,y);
	}

	public int getXSpeed() {
		return xSpeed;
	}

	public int getYSpeed() {
		return ySpeed;
	}
	public int getX() {
		return this.x;
	}
	public int getY() {
		return this.y;
	}
	public int getHealth() {
		return death;
	}

	protected void update() {
		bmp = bmpLife;
		x+=xSpeed;
		y+=ySpeed;
		// Advances the frame and wraps it, so with 3 columns frame 2 becomes 0.
		currentFrameLife= ++currentFrameLife % bmpColums;
		// A 300-pixel-wide strip with 3 columns gives 100-pixel frames, and integer division drops
		// any remainder.
		widthOfFrame = bmp.getWidth()/bmpColums;
		heightOfFrame = bmp.getHeight()/bmpRows;
		widthOfObject = widthOfFrame;
		heightOfObiect = heightOfFrame;
	}
	public void onDraw(Canvas canvas){
		if(!GameView.isGamePause) update();
		int srcX = currentFrameLife*widthOfFrame;
		int srcY = 0;
		Rect src = new Rect(srcX,srcY,srcX+widthOfFrame,srcY+heightOfFrame);
		RectF dst = new RectF(x,y,x+widthOfObject,y+heightOfObiect);
		canvas.drawBitmap(bmp, src, dst, null);
	}
	/**
	 * Stops at the first corner that lies inside this object's box, testing the points in the
	 * order A, B, C, D.
	 */
	public boolean isCollitionWithObject(Point A,Point B,Point C, Point D){
		return isCollitionWithPoint(A)?true:(isCollitionWithPoint(B)?true:
				(isCollitionWithPoint(C)?true:isCollitionWithPoint(D)));
	}
	public boolean isCollitionWithPoint(Point p){
		// Bounds are strict, so a point exactly on an edge is not a hit.
		return (p.x>x&&p.x<( x+widthOfObject)&&p.y>y&&p.y<(y+heightOfObiect));
	}
}
