/*
 * Animated sprite that flies left across the screen, bouncing vertically between a quarter of the
 * screen height and the bottom, and respawning past the right edge. update picks the living or
 * dying step, then sizes the frame from the bitmap that step chose. onDraw only draws and does not
 * call update, so update must run before each draw or the frame size stays as last computed.
 * Screen size comes from setWidthScreen and setHeightScreen, and scale enlarges both the drawn box
 * and the hit box.
 */
package vn.calridor.game.bird.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public class Sprite {
	protected int x=0;
	protected int y=0;
	protected GameView gameView;
	protected Bitmap bmp;
	protected Bitmap bmpLife;
	protected Bitmap bmpDeath;
	protected int heightOfFrame;
	protected int widthOfFrame;
	protected int bmpRows;
	protected int bmpColums;
	protected int xSpeed =  -3;
	protected int ySpeed = 5;
	protected int death = 0;
	protected int comeBack = 10;
	protected int currentFrame = 0;
	protected int heightScreen;
	protected int widthScreen;
	protected int heightOfObiect;
	protected int widthOfObject;
	protected Random ran = new Random();
	protected boolean life = true;
	
	public Sprite(GameView gameView, Bitmap bmpLife, Bitmap bmpDeath){
		this.gameView = gameView;
		this.bmpLife = bmpLife;
		this.bmp = bmpLife;
		this.bmpDeath = bmpDeath;
		death = 0;
		life = true;
	}
	
	public int getWidthScreen() {
		return widthScreen;
	}
	protected Bitmap getBmpDeath() {
		return bmpDeath;
	}

	protected void setBmpDeath(Bitmap bmpDeath) {
		this.bmpDeath = bmpDeath;
	}

	protected Bitmap getBmpLife() {
		return bmpLife;
	}

	protected void setBmpLife(Bitmap bmpLife) {
		this.bmpLife = bmpLife;
	}

	public void setWidthScreen(int widthScreen) {
		this.widthScreen = widthScreen;
	}
	public int getHeightScreen() {
		return heightScreen;
	}
	public void setHeightScreen(int heightScreen) {
		this.heightScreen = heightScreen;
	}
	public int getCurrentFrame() {
		return currentFrame;
	}
	public void setCurrentFrame(int currentFrame) {
		this.currentFrame = currentFrame;
	}
	public void setBmpColumsAndRows(int bmpColums , int bmpRow) {
		this.bmpColums = bmpColums;
		this.bmpRows = bmpRow;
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
		this.currentFrame = f;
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
	private float scale = 1f;
	public void setScale(float scale) {
		this.scale = scale;
	}
	public float getScale() {
		return scale;
	}
	protected void update() {
		if(life){
			updateLife();
		}else{
			updateDeath();
		}
		// Must follow the branch above, since both branches change bmp and the column count: the
		// life strip uses 11 columns and the death strip 13.
		widthOfFrame = bmp.getWidth()/bmpColums;
		heightOfFrame = bmp.getHeight()/bmpRows;
	}
	protected void updateLife(){
		bmp = bmpLife;
		bmpRows = 1;
		bmpColums = 11;
		death = 0;
		x+=xSpeed;
		y+=ySpeed;
		// Leaving the left tenth of the screen sets death to 1 until the game view counts it. The
		// next living tick resets it to 0 too.
		if(x<widthScreen/10){
			death = 1;
			// Respawns 0 to 299 pixels beyond the view's right edge, in one of four lanes spaced
			// by the bitmap height minus 10, starting at a quarter of the view height.
			x = gameView.getWidth()+ran.nextInt(300);
			y = ran.nextInt(4)*(bmp.getHeight()-10)+gameView.getHeight()/4;
		}
		// Reverses vertical motion on reaching the bottom, less one bitmap height, or the top
		// quarter line.
		if(y>=(heightScreen-bmp.getHeight())||y<=heightScreen/4){
			tongleY_Direction();
		}
		currentFrame= ++currentFrame % bmpColums;
		
	}
	public int getDeath() {
		return death;
	}
	public void setDeath(int death) {
		this.death = death;
	}
	protected void updateDeath(){
		// Plays the death strip for comeBack ticks, 10 on each cycle, then revives the sprite at
		// the right edge with a fresh downward speed of 3 to 7.
		if(comeBack>0){
			this.bmp = bmpDeath;
			bmpRows = 1;
			bmpColums = 13;
			currentFrame= ++currentFrame % bmpColums;
			comeBack--;
			death = 0;
		}else{
			death = 0;
			life = true;
			bmp = bmpLife;
			comeBack = 10;
			x = gameView.getWidth()+ran.nextInt(300);
			ySpeed = ran.nextInt(5)+3;
		}
		
	}
	public void tongleY_Direction(){
		this.ySpeed*=-1;
	}
	public void tongleX_Direction(){
		this.xSpeed*=-1;
	}
	public void onDraw(Canvas canvas){
		int srcX = currentFrame*widthOfFrame;
		int srcY = 0;
		// Scale is applied here, so the hit box used by isCollitionWithPoint changes only after a
		// draw; a 50-pixel frame at scale 1.5 gives a 75-pixel box.
		this.widthOfObject = (int) (widthOfFrame*scale);
		this.heightOfObiect = (int) (heightOfFrame*scale);
		Rect src = new Rect(srcX,srcY,srcX+widthOfFrame,srcY+heightOfFrame);
		RectF dst = new RectF(x,y,x+widthOfObject,y+heightOfObiect);
		canvas.drawBitmap(bmp, src, dst, null);
	}
	public boolean isCollitionWithObject(Point A,Point B,Point C, Point D){
		return isCollitionWithPoint(A)?true:(isCollitionWithPoint(B)?true:
				(isCollitionWithPoint(C)?true:isCollitionWithPoint(D)));
	}
	public boolean isCollitionWithPoint(Point p){
		return ((p.x>x&&p.x<( x+widthOfObject)&&p.y>y&&p.y<(y+heightOfObiect)));
	}
}
