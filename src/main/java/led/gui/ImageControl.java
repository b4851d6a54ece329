/*
 * Draws the ImageView picture inside a rounded-rectangle clip, then strokes a border over it
 * within the same bounds. setBorder stores width, colour and radius and invalidates, so the next
 * onDraw paints with the new values.
 */
package led.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * The image view of gui.Image: an ImageView whose picture is clipped to rounded corners and
 * framed by a border, both in pixels (setBorder).
 */
public class ImageControl extends ImageView {

	private int borderWidth;
	private int borderColor;
	private int cornerRadius;
	/**
	 * Stroke-only paint reused on every draw; its colour and width are set from the fields just
	 * before drawing, so setBorder changes show without rebuilding it.
	 */
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public ImageControl(Context context) {
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * A width of 0 draws no border; a radius of 0 keeps square corners.
	 */
	public void setBorder(int width, int color, int radius) {
		borderWidth = width;
		borderColor = color;
		cornerRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		// With radius 0 the clip is skipped; save/restore keeps the clip to the picture only, so
		// the border drawn afterwards is not cut by it.
		if (cornerRadius > 0) {
			clip.reset();
			clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// The stroke is centred on its path, so the path is inset by half its width.
			float half = borderWidth / 2f;
			// For example, a 4 px border on a 100×100 view strokes the rect 2..98, and the 4 px
			// stroke then spans exactly 0..100.
			bounds.inset(half, half);
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
		}
	}
}
