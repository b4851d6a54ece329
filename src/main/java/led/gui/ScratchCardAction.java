/*
 * Lays a Cover view over the card's children. doInit adds it once, with the colour and stroke
 * width resolved at that time. The Cover clears pixels along each touch stroke. When a touch ends,
 * it samples how much is cleared and calls onScratchedOff, which hides the cover and runs
 * OnReveal. cover() fills the bitmap again and shows it.
 */
package led.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * A scratch-off card: its "View" children lie under a cover of CoverColor (grey when none is
 * given) that a finger rubs away, ScratchWidth dip wide (20 when none is given). Once more than
 * half of the cover is gone, the rest goes too and OnReveal runs. ScratchCardOperation reveals
 * it at once or covers it again.
 */
public class ScratchCardAction extends BaseGUIContainer {

	/**
	 * Used when CoverColor is empty or null.
	 */
	private static final String DEFAULT_COVER = "#FFA0A0A0";
	/**
	 * Stroke width in dip, used when ScratchWidth is zero or negative.
	 */
	private static final int DEFAULT_WIDTH = 20;

	private Object coverColor;
	private Object scratchWidth;
	private Action onReveal;
	/**
	 * Created in the first doInit and dropped by reset.
	 */
	private Cover cover;

	public ScratchCardAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getCoverColor(ValueResolver r) {
		if (coverColor == null) coverColor = getProperty("CoverColor");
		return evaluate(coverColor, r);
	}

	public ScriptData getScratchWidth(ValueResolver r) {
		if (scratchWidth == null) scratchWidth = getProperty("ScratchWidth");
		return evaluate(scratchWidth, r);
	}

	public Action getOnReveal() {
		if (onReveal == null) onReveal = (Action) getChild("OnReveal");
		return onReveal;
	}

	@Override
	protected View createView() {
		return new FrameLayout(ViewUtils.getMainFrame().getContext());
	}

	/**
	 * The cover goes on top of the children.
	 */
	@Override
	public void doInit(ViewHost parentGUI, ViewGroup parentContainer) {
		// Whether the card was initialized must be read before super.doInit changes it, so the
		// cover is added only once.
		boolean first = !initialized;
		super.doInit(parentGUI, parentContainer);
		if (!first) return;
		ValueResolver r = getRuntime().getContext().getResolver();
		String color = resolveString(getCoverColor(r), r, "CoverColor");
		int width = resolveInt(getScratchWidth(r), r, "ScratchWidth");
		cover = new Cover(view.getContext(), ViewUtils.parseColorString(color == null || color.isEmpty() ? DEFAULT_COVER : color),
				ViewUtils.dipToPixels(width > 0 ? width : DEFAULT_WIDTH));
		((ViewGroup) view).addView(cover, new FrameLayout.LayoutParams(ViewUtils.MATCH_PARENT, ViewUtils.MATCH_PARENT));
	}

	/**
	 * Only hides the cover; its scratched bitmap stays as it is until cover() refills it.
	 */
	public void reveal() {
		cover.setVisibility(View.GONE);
	}

	public void cover() {
		// The bitmap is refilled before the cover is shown, so earlier scratches are gone.
		cover.fill();
		cover.setVisibility(View.VISIBLE);
	}

	void onScratchedOff() {
		reveal();
		Action action = getOnReveal();
		if (action == null) return;
		// OnReveal runs with the card's pushed state as its input; endCall in finally ends the
		// call even if the action throws.
		ScriptContext ctx = getRuntime().beginCall(pushedState, true);
		try {
			action.run();
		} finally {
			getRuntime().endCall(ctx);
		}
	}

	@Override
	public void reset() {
		super.reset();
		coverColor = scratchWidth = null;
		onReveal = null;
		// After reset the card has no cover until doInit adds a new one.
		cover = null;
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = super.getChildren();
		if (getOnReveal() != null)
			l.add(getOnReveal());
		return l;
	}

	@Override
	public Selection getChildByName(String name) {
		if ("OnReveal".equals(name))
			return new ValueWrapper(getOnReveal(), false);
		return super.getChildByName(name);
	}

	/**
	 * The cover: a bitmap of the cover colour in which each touch clears a line.
	 */
	class Cover extends View {
		private final int color;
		/**
		 * CLEAR mode makes every pixel it strokes fully transparent, so the card beneath shows
		 * through.
		 */
		private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Bitmap bitmap;
		private Canvas canvas;
		private float lastX, lastY;

		Cover(Context context, int color, int width) {
			super(context);
			this.color = color;
			eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			eraser.setStyle(Paint.Style.STROKE);
			eraser.setStrokeWidth(width);
			eraser.setStrokeCap(Paint.Cap.ROUND);
		}

		void fill() {
			if (bitmap != null) bitmap.eraseColor(color);
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// A zero size leaves any earlier bitmap in place.
			if (w <= 0 || h <= 0) return;
			// Each size change builds a new bitmap, filled whole, so scratches made before a
			// resize are lost.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			fill();
		}

		@Override
		protected void onDraw(Canvas c) {
			if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// No bitmap yet means nothing to scratch, so the touch is not consumed.
			if (canvas == null) return false;
			float x = event.getX(), y = event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is set to the touch point, so the first line has zero length and
				// the round cap draws a dot.
				lastX = x;
				lastY = y;
				// falls through: a tap clears a dot
			case MotionEvent.ACTION_MOVE:
				canvas.drawLine(lastX, lastY, x, y, eraser);
				lastX = x;
				lastY = y;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// The share is checked only when the finger lifts; for example, 60% cleared
				// reveals the card.
				if (clearedShare() > 0.5) onScratchedOff();
				break;
			}
			return true;
		}

		/**
		 * The share of the cover rubbed away, counted on a grid of every fourth pixel.
		 */
		private double clearedShare() {
			int cleared = 0, all = 0;
			// With a 100 by 60 bitmap, this samples 25 by 15, or 375 pixels.
			for (int y = 0; y < bitmap.getHeight(); y += 4) {
				for (int x = 0; x < bitmap.getWidth(); x += 4) {
					all++;
					// A sample counts as cleared only when its alpha is exactly 0, as left by the
					// eraser.
					if (Color.alpha(bitmap.getPixel(x, y)) == 0) cleared++;
				}
			}
			return (double) cleared / all;
		}
	}
}
