/*
 * Draws one drawable resource three ways on a white background: a skewed, half-height, translucent
 * black silhouette as a shadow, the image itself at (20, 50), and a second copy one image height
 * plus 50 below it. Beside the lower copy it paints a rounded rectangle with the shared paint and
 * draws the decoded bitmap over it. Each drawing pass sits between save and restore, so no canvas
 * transform carries into the next.
 */
package com.welvozo.happy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ImageEffect extends View {

	int src;

	Paint paint = new Paint();// 定义画笔类的对象

	public ImageEffect(Context context, int src_value) {
		super(context);
		paint.setAntiAlias(true);// 使用抗锯齿算法
		paint.setShadowLayer(5, 5, 5, Color.BLACK);// 设置阴影属性
		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));// 设置图形混合模式
		this.src = src_value;
	}

	@Override
	public void onDraw(Canvas canvas) {// 重写onDraw方法
		super.onDraw(canvas);// 调用父类的onDraw方法

		Drawable d = this.getResources().getDrawable(src);
		Drawable d1 = this.getResources().getDrawable(
				src).mutate();
		Drawable d2 = this.getResources().getDrawable(
				src);

		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				src);

		int width = d.getIntrinsicWidth();// 获得Drawable的真实宽度
		int height = d.getIntrinsicHeight();// 获得Drawable的真实高度

		int x = 20;
		int y = 50;

		// 下面的三个代码块分别设置了三张图的大小
		// 设置原图的大小,相对于cavans左上角的定位
		d2.setBounds(x, y + (height + y), width + x, (y + height) + (y + height));
		// With a 100 by 80 image, d covers (20,50)-(120,130) and d2 covers (20,180)-(120,260).
		d.setBounds(x, y, width + x, y + height);
		// 设置阴影的大小，因为是通过cavans平移和斜切实现的,所以是相对于自身的定位
		d1.setBounds(0, 0, width, height);

		canvas.drawColor(Color.WHITE);// 清屏为白色
		canvas.save();// 保存cavans状态

		// SRC_IN keeps the image's alpha shape but fills it with half-transparent black, giving a
		// silhouette.
		d1.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_IN);// 设置过滤模式为src_in得阴影和原图取交集
		// 设置阴影的相对坐标,平移至图1位置
		canvas.translate((int) (width * 0.9 / 2) + x, height / 2 + y);
		canvas.skew(-0.9f, 0);// 设置X轴偏斜角度
		canvas.scale(1, 0.5f);// 设置缩放系数，垂直方向缩小一半
		d1.draw(canvas);// 画阴影
		d.clearColorFilter();// 清除过滤器效果
		canvas.restore();// 恢复保存前的状态

		canvas.save();// 保存状态
		d.draw(canvas);// 画原图
		canvas.restore();// 恢复状态

		canvas.save();// 保存状态
		d2.draw(canvas);// 画原图
		canvas.restore();// 恢复状态

		// 在第三张图的位置画圆角矩形并叠加位图
		canvas.save();// 保存状态
		// For the 100 by 80 image the rect is (143,183)-(238,258), inset 3 at top-left and 2 at
		// bottom-right from the bitmap drawn at (140,180).
		Rect rect = new Rect(3 + (width + 20 * 2), 3 + y + (height + y),
				(width + 20 * 2) + width - 2, (y + height) + (y + height) - 2);
		{
			canvas.drawRoundRect(new RectF(rect), 10, 10, paint);
			canvas.drawBitmap(bitmap, width + 20 * 2, y + (height + y), null);

		}

		canvas.restore();// 恢复save之前的状态
	}
}
