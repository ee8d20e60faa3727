/*
 * Draws a gauge of itemNum rounded tick bars fanned over soAngle degrees around a pivot at the
 * horizontal centre, two thirds of the way down. The first itemNumYes ticks use the bright colour
 * and the rest use the dark one. onDraw derives the angles from the current fields on every draw.
 */
package com.welvozo.happy.widget.dashboardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DashboardView extends View {
	/**	 *表盘刻度条的个数	 */
	private int itemNum = 50;
	/**	 *表盘刻度条所占的角度	 */
	private int soAngle = 230;
	/**	 *刻度条的宽度	 */
	private int rectWindth = 25;
	/**	 *刻度条的高度	 */
	private int rectHeight = 4;
	/**	 *相邻刻度条间的角度	 */
	private float itemAngle;
	/**	 *第一个刻度条的初始旋转角度	 */
	private int itemAngleStart;
	/**	 *选中状态下的刻度条个数	 */
	private int itemNumYes = 50;

	public DashboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DashboardView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With 50 ticks over 230 degrees the gap is 230 / 49, about 4.69 degrees.
		itemAngle = 1.0f * soAngle / (itemNum - 1);
		// (230 - 180) / 2 = 25, so the sweep dips 25 degrees below the horizontal at each end.
		itemAngleStart = (soAngle - 180) / 2;
		Paint mPaint1 = new Paint();
		mPaint1.setStyle(Paint.Style.FILL);
		mPaint1.setColor(Color.parseColor("#01E0B4"));
		mPaint1.setAntiAlias(true);
		Paint mPaint2 = new Paint();
		mPaint2.setStyle(Paint.Style.FILL);
		mPaint2.setColor(Color.parseColor("#262930"));
		mPaint2.setAntiAlias(true);

		// The bar lies to the right of the pivot after the translate: for width 800 it spans x 275
		// to 300 and y -4 to 0.
		RectF rectF = new RectF(getWidth() / 2 - rectWindth - getWidth()
				/ 8, -rectHeight, getWidth() / 2 - rectWindth - getWidth()
				/ 8 + rectWindth, 0);
		canvas.translate(getWidth() / 2, getHeight() * 2 / 3);

		// Tick i is drawn at 25 - (itemNum - i) * itemAngle degrees. Each pass rotates back by one
		// gap more than it turned, so the net rotation stays at 25 plus one gap. Tick 50 is drawn
		// at 25 degrees and tick 1 at -205 degrees.
		for (int i = itemNum; i >= 1; i--) {
			if (i == itemNum) {
				canvas.rotate(itemAngleStart);
			} else {
				canvas.rotate(-(itemAngle * (itemNum - i + 1)));
			}
			if (i <= itemNumYes) {
					canvas.drawRoundRect(rectF, 4, 3, mPaint1);
			} else {
				canvas.drawRoundRect(rectF, 4, 3, mPaint2);
			}
			canvas.rotate((itemAngle * (itemNum - i + 1)));
		}
	}
	
	/**
	 * Clamps to the range 0 to itemNum.
	 */
	public void setItemNumYes(int value){
		if (value>itemNum) {
			itemNumYes = itemNum;
		}else if(value<0){
			itemNumYes = 0;
		}else {
			itemNumYes = value;
		}
	}
	
	/**
	 * Clamps to the range 0 to 50. itemNumYes is not re-clamped here.
	 */
	public void setItemNum(int value){
		if (value>50) {
			itemNum = 50;
		}else if(value<0){
			itemNum = 0;
		}else {
			itemNum = value;
		}
	}

	public int getItemNum() {
		return itemNum;
	}

	/**
	 * Holds the value computed in the last onDraw, and is 0 before the first draw.
	 */
	public float getItemAngle() {
		return itemAngle;
	}
	
	public int getItemNumYes() {
		return itemNumYes;
	}
	
}
