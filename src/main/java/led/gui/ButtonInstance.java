/*
 * Drives an Android Button from script properties. Each property getter reads its raw value once
 * with getProperty, caches it, and evaluates it again through the current runtime resolver on
 * every call, so a cached expression still gives current values. applyStyle sets the background
 * images and the Font, and registers the button as the hardware back button when its normal image
 * name contains "back". updateVisibility pushes text, size, selected and enabled state and
 * attaches the click listener. onEvent ties back-button registration to WILL_SHOW and
 * WILL_DISAPPEAR, and reset drops every cache so the next getters read the current node again.
 */
package led.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import app.core.Action;
import app.core.ExecutionContext;
import app.core.FilePathResolver;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.MainActivity;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ButtonInstance extends BaseGUIController {
    private FontController font;
    /**
     * Each cache field holds the raw value from getProperty, and null means not read yet, so a
     * property whose lookup yields null is looked up again on every call.
     */
    private Object textCache;
    private Object normalImageCache;
    private Object highlightedImageCache;
    private Object disabledImageCache;
    private Object highlightedTextColorCache;
    private Object selectedImageCache;
    private Object selectedCache;
    private Object enabledCache;
    private Action onClickAction;

    public ButtonInstance(Instantiator instantiator, ScriptData src, ExecutionContext context) {
        super(instantiator, src, context);
    } //end of ButtonInstance

    // -------------------------- OnClick ------------------------

    public Action getOnClick() {
        // The OnClick child is resolved on first use and kept; if there is none, the lookup is
        // repeated on each call.
        if(onClickAction == null){
            onClickAction = (Action)getChild("OnClick");
        }
        return onClickAction;
    }

    // -------------------------- Font ------------------------

    public FontController getFont() {
        if(font == null){
            // An empty Font node returns null without caching, so later calls check the node
            // again.
            ScriptData inputData = getCurrentNode().getFirst("Font");
            if(inputData.isEmpty()){
                return null;
            }
            // The t attribute names the controller type: if it is missing, led.gui.Font is used,
            // otherwise "led." is prefixed, so t="gui.Font" builds led.gui.Font.
            String typeName = inputData.getString("t");
            if(typeName == null)
                typeName = "led.gui.Font";
            else
                typeName = "led." + typeName;

            // The font is built with this button passed along and is cached until reset.
            font = (FontController)GcRegistry.getInstance().buildNamed(
                    typeName, inputData, this);
        }
        return font;
    }

    // -------------------------- Text ------------------------

    public String getText() {
        // The resolver is fetched from the runtime's current context on each call, so the same
        // cached property can give different text under different contexts.
        ScriptData val = getTextSource(getRuntime().getContext().getResolver());
        return resolveString(val, getRuntime().getContext().getResolver(), "Text");
    }

    public ScriptData getTextSource(ValueResolver resolver) {
        if(textCache == null){
            textCache = getProperty("Text");
        }
        return evaluate(textCache, resolver);
    }

    // -------------------------- NormalImageName ------------------------

    public ScriptData getNormalImageSource(ValueResolver resolver) {
        if(normalImageCache == null){
            normalImageCache = getProperty("NormalImageName");
        }
        return evaluate(normalImageCache, resolver);
    }

    public String getNormalImageName() {
        ScriptData val = getNormalImageSource(getRuntime().getContext().getResolver());
        return resolveString(val, getRuntime().getContext().getResolver(), "NormalImageName");
    }


    // -------------------------- HighlightedImageName ------------------------

    public ScriptData getHighlightedImageSource(ValueResolver resolver) {
        if(highlightedImageCache == null){
            highlightedImageCache = getProperty("HighlightedImageName");
        }
        return evaluate(highlightedImageCache, resolver);
    }

    public String getHighlightedImageName() {
        ScriptData val = getHighlightedImageSource(getRuntime().getContext().getResolver());
        return resolveString(val, getRuntime().getContext().getResolver(), "HighlightedImageName");
    }


    // -------------------------- DisabledImageName ------------------------

    public ScriptData getDisabledImageSource(ValueResolver resolver) {
        if(disabledImageCache == null){
            disabledImageCache = getProperty("DisabledImageName");
        }
        return evaluate(disabledImageCache, resolver);
    }

    public String getDisabledImageName() {
        ScriptData val = getDisabledImageSource(getRuntime().getContext().getResolver());
        return resolveString(val, getRuntime().getContext().getResolver(), "DisabledImageName");
    }


    // -------------------------- HighlightedTextColor ------------------------

    public ScriptData getHighlightedTextColorSource(ValueResolver resolver) {
        if(highlightedTextColorCache == null){
            highlightedTextColorCache = getProperty("HighlightedTextColor");
        }
        return evaluate(highlightedTextColorCache, resolver);
    }

    public String getHighlightedTextColor() {
        ScriptData val = getHighlightedTextColorSource(getRuntime().getContext().getResolver());
        return resolveString(val, getRuntime().getContext().getResolver(), "HighlightedTextColor");
    }


    // -------------------------- SelectedImageName ------------------------

    public ScriptData getSelectedImageSource(ValueResolver resolver) {
        if(selectedImageCache == null){
            selectedImageCache = getProperty("SelectedImageName");
        }
        return evaluate(selectedImageCache, resolver);
    }

    public String getSelectedImageName() {
        ScriptData val = getSelectedImageSource(getRuntime().getContext().getResolver());
        return resolveString(val, getRuntime().getContext().getResolver(), "SelectedImageName");
    }


    private Object unusedCache;

    // -------------------------- Selected ------------------------

    public ScriptData getSelectedSource(ValueResolver resolver) {
        if(selectedCache == null){
            selectedCache = getProperty("Selected");
        }
        return evaluate(selectedCache, resolver);
    }

    /**
     * Read on each updateVisibility and turned into the Button's selected state.
     */
    public boolean isSelected() {
        ScriptData val = getSelectedSource(getRuntime().getContext().getResolver());
        return resolveBoolean(val, getRuntime().getContext().getResolver(), "Selected");
    }


    // -------------------------- Enabled ------------------------

    public ScriptData getEnabledSource(ValueResolver resolver) {
        if(enabledCache == null){
            enabledCache = getProperty("Enabled");
        }
        return evaluate(enabledCache, resolver);
    }

    public boolean isEnabled() {
        ScriptData val = getEnabledSource(getRuntime().getContext().getResolver());
        return resolveBoolean(val, getRuntime().getContext().getResolver(), "Enabled");
    }


    @Override
    public Selection getChildByName(String name) {
        // Only OnClick and Font can be reached by name. Any other name gets an empty wrapper.
        if ("OnClick".equals(name)) {
            return new ValueWrapper(getOnClick(), false);
        }
        if ("Font".equals(name)) {
            return new ValueWrapper(getFont(), false);
        }
        return ValueWrapper.empty();
    }

    @Override
    public List<Object> getChildren() {
        // Children are listed as OnClick then Font, and a missing one is left out, so the list has
        // zero to two entries.
        ArrayList<Object> children = new ArrayList<Object>();
        if(getOnClick() != null){
            children.add(getOnClick());
        }
        if(getFont() != null){
            children.add(getFont());
        }
        return children;
    }

    @Override
    protected View createView() {
        // The Button is created with the main frame's context.
        return new android.widget.Button(ViewUtils.getMainFrame().getContext());
    }

    /**
     * Loads an image from the bundled assets or, failing that, from the resolved file path.
     * @param name The name of the image, including its file extension
     */
    static BitmapDrawable loadDrawable(String name) {
        // A name known to MainActivity.hasAsset is read from the assets under "led/" + name, and
        // any other name is resolved as a file path. BitmapFactory returns null when it cannot
        // decode, so the drawable may wrap a null bitmap; callers check getBitmap() before using
        // it. If an exception escapes the asset branch or the constructor, the method returns
        // null.
        BitmapDrawable ret = null;
        try {
            Bitmap img;
            if(MainActivity.hasAsset(name)) {
                InputStream is = ViewUtils.getActivity()
                        .getAssets().open("led/" + name);
                img = BitmapFactory.decodeStream(is);
                is.close();
            }
            else {
                String fullPath = FilePathResolver.getDefaultInstance()
                        .resolvePath(name, false);
                try {
                    img = BitmapFactory.decodeFile(fullPath);
                }
                catch (Exception e) {
                    img = null;
                    // A decode failure in the file branch is logged with the image name and the
                    // exception, and the method goes on with a null bitmap.
                    Log.e("Button", "image name: " + name);
                    Log.e("Button", "exception: " + e.toString());
                }
            }
            ret = new BitmapDrawable(img);
        }
        catch (Exception e) { }
        return ret;
    }

    /**
     * Links the hardware back button to this button.
     */
    private void registerBackButton() {
        Log.i("ButtonInstance", "registering for hardware back...");
        // Records that this button put itself into the activity's back-button slot, so
        // unregisterBackButton clears the slot only for a registration it made.
        MainActivity.setBackButton((android.widget.Button)view);
        backButtonRegistered = true;
    }

    private void unregisterBackButton() {
        // The click listener is always cleared. The activity's back-button slot is cleared only if
        // this button registered it and still holds it: the screen shown next may have put its own
        // back button there first.
        view.setOnClickListener(null);
        Log.i("ButtonInstance","UNregistering for hardware back...");
        if(backButtonRegistered) {
            if(MainActivity.getBackButton() == view)
                MainActivity.setBackButton((android.widget.Button)null);
            backButtonRegistered = false;
        }
    }

    @Override
    public void onEvent(ViewEvent event, Object data){
        // WILL_SHOW registers the back button and WILL_DISAPPEAR unregisters it. Any other event
        // is ignored.
        if(event == ViewEvent.WILL_SHOW){
            registerBackButton();
        }
        else if(event == ViewEvent.WILL_DISAPPEAR) {
            unregisterBackButton();
        }
    }

    /**
     * True from registerBackButton until unregisterBackButton. applyStyle compares it with whether
     * the normal image name contains "back".
     */
    boolean backButtonRegistered = false;

    @Override
    public void updateVisibility() {
        super.updateVisibility();
        android.widget.Button button = (android.widget.Button) view;

        // Removes the darkening filter that the click listener puts on the background.
        button.getBackground().clearColorFilter();
        String text = getText();
        // Empty text leaves the button's current text as it is instead of clearing it.
        if(text.isEmpty()){}
        else
            button.setText(text);

        // Sizes are cast to int before conversion from dip, so a width of 48.7 becomes 48 dip.
        // Only positive pixel results are applied: the width as the maximum width, the height as a
        // fixed height.
        SizeInfo sizeInfo = getSize();
        if(sizeInfo != null) {
            if(ViewUtils.dipToPixels((int) sizeInfo.getWidth()) > 0)
                button.setMaxWidth(ViewUtils.dipToPixels((int)sizeInfo.getWidth()));
            if(ViewUtils.dipToPixels((int) sizeInfo.getHeight()) > 0)
                button.setHeight(ViewUtils.dipToPixels((int)sizeInfo.getHeight()));
        }

        // Selected and Enabled are evaluated again on each update, so script changes show on the
        // next updateVisibility.
        button.setSelected(isSelected());
        button.setEnabled(isEnabled());

        // Called on each update. setOnClickListener replaces the earlier listener, so only one
        // stays attached.
        attachClickListener();
    }

    private void attachClickListener() {
        final android.widget.Button button = (android.widget.Button)view;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OnClick runs inside a context entered with pushedState. endCall in finally
                // restores the context even if the action throws. The filter colour 0x66000000 is
                // black at alpha 102/255, about 40%, drawn over the background. updateVisibility
                // clears it.
                ScriptContext ctx = getRuntime().beginCall(pushedState, true);
                // Darken the button while its action runs
                button.getBackground().setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);

                try {
                    Action action = getOnClick();
                    // With no OnClick action the call context is still entered and ended, and the
                    // button stays darkened until the next updateVisibility.
                    if(action != null)
                        action.run();
                } finally {
                    getRuntime().endCall(ctx);
                }
            }
        });
    }

    @Override
    public void reset() {
        // Clears all cached properties, the OnClick action and the font, then the base state, so
        // the next getters read the current node again.
        textCache = null;
        normalImageCache = null;
        highlightedImageCache = null;
        disabledImageCache = null;
        highlightedTextColorCache = null;
        selectedImageCache = null;
        unusedCache = null;
        selectedCache = null;
        enabledCache = null;
        onClickAction = null;
        font = null;
        super.reset();
    }

    @Override
    public void applyStyle() {
        super.applyStyle();
        android.widget.Button button = (android.widget.Button)view;

        String normalImg = getNormalImageName();
        String selectedImg = getSelectedImageName();
        String disabledImg = getDisabledImageName();
        String highlightedImg = getHighlightedImageName();

        // Registration follows the normal image name. For example, "back.png" while unregistered
        // calls registerSelf and registerBackButton, and a name without "back" while registered
        // calls unregisterSelf.
        if(normalImg != null && (normalImg.contains("back")) != backButtonRegistered) {
            if(backButtonRegistered)
                unregisterSelf();
            else {
                System.out.print("back button detected!");
                registerSelf();
                registerBackButton();
            }
        }

        // Images are applied in the order normal, selected, highlighted, disabled, and each
        // decodable one replaces the background, so the last decodable image is the one shown.
        // With normal and disabled both set, the disabled image stays as the background.
        if(!normalImg.isEmpty()) {
            BitmapDrawable img = loadDrawable(normalImg);
            if(img.getBitmap() != null)
                button.setBackgroundDrawable(img);
        }
        if(!selectedImg.isEmpty()) {
            BitmapDrawable img = loadDrawable(selectedImg);
            if(img.getBitmap() != null)
                button.setBackgroundDrawable(img);
        }
        if(!highlightedImg.isEmpty()) {
            BitmapDrawable img = loadDrawable(highlightedImg);
            if(img.getBitmap() != null)
                button.setBackgroundDrawable(img);
        }
        if(!disabledImg.isEmpty()) {
            BitmapDrawable img = loadDrawable(disabledImg);
            if(img.getBitmap() != null)
                button.setBackgroundDrawable(img);
        }

        // This local shadows the field. getFont builds and caches the font on first use.
        FontController font = getFont();
        if(font != null) {
            button.setTextSize((float)font.getSize());
            button.setTypeface(font.getTypeface());
            button.setTextColor(font.getColor());

            String highlightedColorStr = getHighlightedTextColor();
            if(!highlightedColorStr.isEmpty()) {
                // Colors written as "0xAARRGGBB" become "#AARRGGBB" for Color.parseColor. A string
                // it cannot parse leaves the colour at TRANSPARENT.
                int c = Color.TRANSPARENT; //default
                try {
                    c = Color.parseColor(highlightedColorStr
                            .replace("0x", "#"));
                } catch(Exception e) {}
                button.setHighlightColor(c);
            }
        }
    }

}
