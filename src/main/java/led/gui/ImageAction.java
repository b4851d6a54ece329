/*
 * Shows the script's Image property in an ImageControl, together with aspect ratio, fill style,
 * border, corner radius and background colour. updateVisibility reads all of these. It hides the
 * view when Image is empty, and it turns a string value into a file path that is loaded in the
 * background only when that path changes. Binary image data is decoded directly on every update.
 * lastImagePath is the shared cache key: reset, DID_DISAPPEAR and an empty Image all clear it, so
 * the next update loads the image again.
 */
package led.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.core.BinaryData;
import app.core.ExecutionContext;
import app.core.FilePathResolver;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.BitmapWorkerTask;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;

public class ImageAction extends BaseGUIController {
	
	private Object imageExpression;
	private Object mediaExpression;
	private Object aspectRatioExpression;
	private Object fillStyleExpression;
	private Object backgroundExpression;
	public static int count = 0;
	/**
	 * Path last handed to loadImage. An equal path on the next update skips reloading, and null
	 * forces a reload.
	 */
	private String lastImagePath = null;
	
	public ImageAction(Instantiator inst, ScriptData args, ExecutionContext context) {
		super(inst, args, context);
	}
	
	@Override
	public void updateVisibility() {
		// Does nothing until createView has produced the view.
		if(view != null) {
			view.setDrawingCacheEnabled(true);
			ImageControl v = (ImageControl)view;
			ScriptData img = getImage();
			boolean maintainAspectRatio = isMaintainAspectRatio();
			String fillStyle = getFillStyle();
			v.setVisibility(View.VISIBLE);
			// Runs after the view is set to VISIBLE, so whatever the base call sets wins.
			super.updateVisibility();
			String imagePath = "";
			// Binary data skips the path checks. A null, missing or empty string value clears the
			// bitmap, forgets the path and removes the view from layout with GONE.
			if(!BinaryData.isBinary(img)) {
				if( img == null || img.stringValue() == null || img.stringValue().isEmpty() ) {
					v.setImageBitmap(null);
					lastImagePath = null;
					v.setVisibility(View.GONE);
					return;
				}
				imagePath = FilePathResolver.getDefaultInstance().resolvePath(img.stringValue(), false);
			}
			// When aspect ratio is kept, FillStyle fit (in any case) shows the whole image centred
			// and any other value crops to fill. Without it, the image is stretched on both axes.
			if( maintainAspectRatio ) {
				v.setAdjustViewBounds(true);
				if( fillStyle.equalsIgnoreCase("fit") )
					v.setScaleType(ImageView.ScaleType.FIT_CENTER);
				else
					v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			else
				v.setScaleType(ImageView.ScaleType.FIT_XY);
			int borderColor = 0;
			int borderWidth = 0;
			
			String borderColorValue = getBorderColorValue();
			if( !borderColorValue.isEmpty() ) {
				// the border width is only read when the color parses
				try {
					// A leading 0x becomes #, so 0xFF0000 parses as #FF0000. A colour that fails
					// to parse leaves both colour and width at 0.
					borderColor = Color.parseColor(borderColorValue.replaceFirst("0x", "#"));
					try {
						// Width is given in dip and truncated to int before it is converted to
						// pixels; 2.7 becomes 2 dip.
						borderWidth = ViewUtils.dipToPixels((int)getBorderWidthValue());
					}
					catch(Exception e) { borderWidth = 0; }
				}
				catch(Exception e) { borderColor = 0; }
			}
			int radius = ViewUtils.dipToPixels((int)getRoundCornerRadiusValue());
			v.setBorder(borderWidth, borderColor, radius);
			v.setBackgroundColor(ViewUtils.parseColorString(getBackgroundColorValue()));
			if(!BinaryData.isBinary(img)) {
				// Reloads only when the resolved path differs from the last one, so repeated
				// updates with the same path don't start new loads.
				if( lastImagePath == null || !lastImagePath.equals(imagePath) ) {
					lastImagePath = imagePath;
					loadImage(imagePath, ((ImageControl)view));
				}
			}
			else {
				// Bytes are decoded on this thread on every update, with no cache. setBitmap
				// ignores a null result, so bytes that can't be decoded leave the old image in
				// place.
				byte[] data = BinaryData.asBytes(img);
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				setBitmap(bitmap);
			}
		}
	}
	
	public ScriptData getImage() {
		return getImageExpression(getRuntime().getContext().getResolver());
	}
	
	public ScriptData getImageExpression(ValueResolver resolver) {
		if(imageExpression == null)
			imageExpression = getProperty("Image");
		return evaluate(imageExpression, resolver);
	}

	public void setBitmap(Bitmap bitmap) {
		if(bitmap != null && view != null) {
			((ImageControl)view).setImageBitmap( bitmap );
		}
	}
	
	public void loadImage(String fileName, ImageControl img) {
		// Starts a new BitmapWorkerTask on each call, with the file name as its argument.
		new BitmapWorkerTask(img).execute(fileName);
	}
	
	public void doInit(ViewHost container, ViewGroup parent) {
		super.doInit(container, parent);
		registerSelf();
	}
	
	public ScriptData getAspectRatioExpression(ValueResolver resolver) {
		if(aspectRatioExpression == null)
			aspectRatioExpression = getProperty("MaintainAspectRatio");
		return evaluate(aspectRatioExpression, resolver);
	}
	
	public void onEvent(ViewEvent what, Object details) {
		if(what == ViewEvent.DID_DISAPPEAR) {
			System.out.println("DID_DISAPPEAR on image occured");
			System.out.flush();
			// Drops the bitmap when the view disappears and clears lastImagePath, so the next
			// update loads the image again.
			if(view != null) {
				((ImageControl)view).setImageBitmap(null);
				lastImagePath = null;
			}
		}
	}
	
	public Selection getChildByName(String name) {
		return ValueWrapper.empty();
	}
	
	public void applyStyle() {
	}
	
	public ScriptData getFillStyleExpression(ValueResolver resolver) {
		if(fillStyleExpression == null)
			fillStyleExpression = getProperty("FillStyle");
		return evaluate(fillStyleExpression, resolver);
	}
	
	public boolean isMaintainAspectRatio() {
		ScriptData res = getAspectRatioExpression(getRuntime().getContext().getResolver());
		return resolveBoolean(res, getRuntime().getContext().getResolver(), "MaintainAspectRatio");
	}
	
	public String getFillStyle() {
		ScriptData res = getFillStyleExpression(getRuntime().getContext().getResolver());
		return resolveString(res, getRuntime().getContext().getResolver(), "FillStyle");
	}
	
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
	
	protected View createView() {
		return new ImageControl(ViewUtils.getMainFrame().getContext());
	}
	
	public void reset() {
		// Clearing the cached expressions makes the next reads fetch the properties from the
		// arguments again.
		imageExpression = null;
		mediaExpression = null;
		aspectRatioExpression = null;
		fillStyleExpression = null;
		backgroundExpression = null;
		lastImagePath = null;
		ImageControl img = (ImageControl) view;
		if(img !=null) {
			img.setImageBitmap(null);
		}
		super.reset();
	}
}
