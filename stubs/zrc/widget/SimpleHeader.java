/*
 * Replacement of Zrc's SimpleHeader for this build: draws ZrcListView's pull-to-refresh header
 * (a circle that fills while pulling and turns while refreshing, and a line of text) in the
 * colours the callers set.
 */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

public class SimpleHeader {

	static final int STATE_PULL = 1;
	static final int STATE_RELEASE = 2;
	static final int STATE_REFRESHING = 3;
	static final int STATE_RESULT = 4;

	private final float density;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SimpleHeader(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(14 * density);
		circlePaint.setColor(Color.GRAY);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
	}

	int getHeight() {
		return (int) (56 * density);
	}

	/** draws the header in the band [top, top + height) of a list width wide */
	void draw(Canvas canvas, int width, int top, int height, int state, float pullFraction, String msg) {
		String text;
		switch (state) {
			case STATE_RELEASE:
				text = "松开刷新";
				break;
			case STATE_REFRESHING:
				text = "正在刷新...";
				break;
			case STATE_RESULT:
				text = msg == null ? "" : msg;
				break;
			default:
				text = "下拉刷新";
				break;
		}
		float centerY = top + height / 2f;
		float textWidth = textPaint.measureText(text);
		float radius = 8 * density;
		float gap = 8 * density;
		float left = (width - textWidth - 2 * radius - gap) / 2f;
		if (state != STATE_RESULT) {
			RectF oval = new RectF(left, centerY - radius, left + 2 * radius, centerY + radius);
			if (state == STATE_REFRESHING) {
				float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
				canvas.drawArc(oval, start, 270, false, circlePaint);
			} else {
				canvas.drawArc(oval, -90, 360 * Math.min(1f, pullFraction), false, circlePaint);
			}
		}
		float textLeft = state == STATE_RESULT ? (width - textWidth) / 2f : left + 2 * radius + gap;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText(text, textLeft, centerY - (fm.ascent + fm.descent) / 2f, textPaint);
	}
}
