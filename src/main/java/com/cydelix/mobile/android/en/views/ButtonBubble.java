/*
 * Draws a bitmap centred on a white disc with a 5 px orange ring, and reports a fixed square size
 * that fits both the disc and the ring.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.cydelix.mobile.android.de.R;

public class ButtonBubble extends View {
	
	private Paint			paint;
	private float			radius;
	private Bitmap			bitmap;

	public ButtonBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonBubble(Context context, BitmapDrawable drawable) {
		super(context);
		bitmap = drawable.getBitmap();
		paint = new Paint();
		// The radius is the bitmap's larger side, not half of it, so the disc is about twice as
		// wide as the bitmap; a 40x30 bitmap gives radius 40.
		radius = Math.max(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Offsetting by half the 5 px stroke keeps the ring inside the view; radius 40 puts the
		// centre at 42.5.
		float center = radius + 2.5f;

		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		canvas.drawCircle(center, center, radius, paint);

		paint.setColor(getResources().getColor(R.color.cydelix_orange));
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(5f);
		paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, paint);
		canvas.drawBitmap(bitmap, center - bitmap.getWidth() / 2, center - bitmap.getHeight() / 2, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Twice the radius plus the full stroke width, whatever the parent offers; radius 40 gives
		// 85 px.
		int size = (int) ((radius * 2) + 5);
		int desiredSize = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		setMeasuredDimension(desiredSize, desiredSize);
	}
}
