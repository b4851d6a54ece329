/*
 * Script action whose only operation, "Share" matched ignoring case, sends the resolved Content as
 * plain text through an ACTION_SEND chooser titled with the resolved Title, started from the app's
 * current activity. Settings are fetched as properties once, cached, and evaluated with the
 * runtime context's resolver on each read. Any other operation is reported to the context; both
 * paths return the null value. It has no children.
 */
package led.social;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;
import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

public class ShareHandler extends ActBase implements Action {
    
	public ShareHandler(Instantiator factory, ScriptData data, ExecutionContext context) {
		super(factory, data, context);
	}
	
	private Object contentSetting;
	
	public String getContent() {
	    return resolveString(getContentSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Content");
	}
	
	public ScriptData getContentSetting(ValueResolver resolver) {
	    if(this.contentSetting == null) {
	        // A null property is not cached, so a missing setting is fetched again on each call.
	        this.contentSetting = getProperty("Content");
	    }
	    return evaluate(this.contentSetting, resolver);
	}
	
	private Object operationSetting;
	
	public ScriptData getOperationSetting(ValueResolver resolver) {
	    if(this.operationSetting == null) {
	        this.operationSetting = getProperty("Operation");
	    }
	    return evaluate(this.operationSetting, resolver);
	}

	@Override
	public Selection getChildByName(String prefix) {
	    // Every prefix gives an empty selection.
	    return ValueWrapper.empty();
    }
	
	private Object titleSetting;
	
	public ScriptData getTitleSetting(ValueResolver resolver) {
	    if(this.titleSetting == null) {
	        this.titleSetting = getProperty("Title");
	    }
	    return evaluate(this.titleSetting, resolver);
	}
	
	public String getOperation() {
	    return resolveString(getOperationSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
	}

	public String getTitle() {
	    return resolveString(getTitleSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Title");
	}

	@Override
	public List<Object> getChildren() {
	    return new ArrayList<Object>();
	}
	
	@Override
	public ScriptData execute() {
	    
	    String operation = getOperation();
	    if(operation.equalsIgnoreCase("Share")) {
	    	Intent sharingIntent = new Intent();
    		sharingIntent.setAction(Intent.ACTION_SEND);
    	    // Content is resolved while the intent is built, so it reflects the resolver at share
    	    // time.
    	    sharingIntent.putExtra(Intent.EXTRA_TEXT, getContent());
    		sharingIntent.setType("text/plain");
    		
    		// The chooser lets the user pick the target app; Title is resolved only now, after
    		// Content.
    		ViewUtils.getActivity().startActivity(Intent.createChooser(sharingIntent, getTitle()));
	    } else {
	        // Reported, not thrown.
	        getRuntime().getContext().reportError(String.format("Unknown Share operation: %s", operation));
	    }
	    return ScriptData.nullValue();
	}
}
