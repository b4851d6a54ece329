/*
 * Script action that dispatches its Operation setting, compared ignoring case, to push calls on
 * the app's activity and MainActivity. Settings are fetched as properties once, cached, and
 * evaluated with the runtime context's resolver on each read. Only "status" returns a value,
 * MainActivity.reserved wrapped; every other path, errors included, returns the null value.
 * Unknown operations are reported to the context, and any exception is logged rather than thrown.
 */
package led.push;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import led.android.MainActivity;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;
import app.core.ActBase;
import app.core.Action;
import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueResolver;

public class PushHandler extends ActBase implements Action {
    
	public PushHandler(Instantiator factory, ScriptData data, ExecutionContext context) {
		super(factory, data, context);
	}
	
	private Object operationSetting;
	
	public String getOperation() {
	    return resolveString(getOperationSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
	}

	public ScriptData getOperationSetting(ValueResolver resolver) {
	    if(this.operationSetting == null) {
	        // A null result is not cached, so a missing property is fetched again on the next
	        // call.
	        this.operationSetting = getProperty("Operation");
	    }
	    return evaluate(this.operationSetting, resolver);
	}
	
	private Object channelSetting;
	
	public ScriptData getChannelSetting(ValueResolver resolver) {
	    if(this.channelSetting == null) {
	        this.channelSetting = getProperty("Channel");
	    }
	    return evaluate(this.channelSetting, resolver);
	}
	
	@Override
	public Selection getChildByName(String prefix) {
	    // No named children; every prefix yields an empty selection.
	    return ValueWrapper.empty();
    }

	private Object appIdSetting;
	
	public ScriptData getAppIdSetting(ValueResolver resolver) {
	    if(this.appIdSetting == null) {
	        this.appIdSetting = getProperty("AppId");
	    }
	    return evaluate(this.appIdSetting, resolver);
	}
	
	public String getChannel() {
	    return resolveString(getChannelSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Channel");
	}
	
	private Object clientKeySetting;
	
	public ScriptData getClientKeySetting(ValueResolver resolver) {
	    if(this.clientKeySetting == null) {
	        this.clientKeySetting = getProperty("ClientKey");
	    }
	    return evaluate(this.clientKeySetting, resolver);
	}
	
	public String getAppId() {
	    return resolveString(getAppIdSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AppId");
	}
	
	public String getClientKey() {
	    return resolveString(getClientKeySetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "ClientKey");
	}

	@Override
	public List<Object> getChildren() {
	    return new ArrayList<Object>();
	}

	@Override
	public ScriptData execute() {
	    // Set before the try so the catch can still build its log tag if getOperation throws.
	    String operation = "";
		try {
			operation = getOperation();
			if(operation.equalsIgnoreCase("SubscribeToChannel")) {
				String channel = this.getChannel();
				// The channel is resolved first, so a failure while resolving it skips the
				// subscribe call.
				ViewUtils.getActivity().subscribePush(channel);
				Log.i("TAG", "SubscribeToChannel");
			} else if(operation.equalsIgnoreCase("Init")) {
				// settings are evaluated but not used further
				String appId = this.getAppId();
				String clientKey = this.getClientKey();
				Log.i("TAG", "Init");
			} else if(operation.equalsIgnoreCase("SetDeviceToken")) {
				// Only logs; no token is stored here.
				Log.i("TAG", "SetDeviceToken");
			} else if(operation.equalsIgnoreCase("Register")) {
				MainActivity.registerPush();
				Log.i("TAG", "Register");
			} else if(operation.equalsIgnoreCase("status")) {
				Log.i("TAG", "status");
				// Returns early, skipping the final null value.
				return ScriptData.wrap(MainActivity.reserved);
			} else {
				// Reported to the context, not thrown; the method still returns the null value.
				getRuntime().getContext().reportError(String.format("Unknown push operation: %s", operation));
			}
		} catch(Exception e) {
			// The tag carries the operation, e.g. "PushOperation.Register"; String.valueOf turns a
			// null message into the text "null".
			Log.e("PushOperation." + operation, String.valueOf(e.getMessage()));
		}
		return ScriptData.nullValue();
	}
}
