/*
 * Replacement of Zrc's SimpleFooter for this build: draws ZrcListView's load-more footer (a
 * turning circle and "加载中...") in the colour the callers set.
 */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

public class SimpleFooter {

	private final float density;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SimpleFooter(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(14 * density);
		circlePaint.setColor(Color.GRAY);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
	}

	int getHeight() {
		return (int) (48 * density);
	}

	/** draws the footer in the band [top, top + height) of a list width wide */
	void draw(Canvas canvas, int width, int top, int height) {
		String text = "加载中...";
		float centerY = top + height / 2f;
		float textWidth = textPaint.measureText(text);
		float radius = 8 * density;
		float gap = 8 * density;
		float left = (width - textWidth - 2 * radius - gap) / 2f;
		float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
		canvas.drawArc(new RectF(left, centerY - radius, left + 2 * radius, centerY + radius), start, 270, false,
				circlePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText(text, left + 2 * radius + gap, centerY - (fm.ascent + fm.descent) / 2f, textPaint);
	}
}
