/*
 * Script action that finds a FacebookManagerController by the FacebookManagerName setting and
 * calls one of its methods chosen by Operation, compared ignoring case. Scalar settings are
 * fetched as properties once, cached, and evaluated with the runtime context's resolver on every
 * read; Permissions and Params are child suppliers, cached the same way and exposed through
 * getChildByName and getChildren. OperationId is resolved for every operation and passed to Query,
 * EnsurePermissions, VerifyPermissions and PublishToGraph. HandleOpenUrl and VerifyPermissions
 * return a wrapped boolean, GetSessionInfo returns the manager's value, and the rest return the
 * null value.
 */
package led.social;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import led.data.Selection;
import led.data.ValueWrapper;
import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ListData;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;

public class FacebookOperationHandler extends ActBase implements Action {
    
	public FacebookOperationHandler(Instantiator factory, ScriptData data, ExecutionContext context) {
		super(factory, data, context);
	}
	
	private Object managerNameSetting;
	
	public String getFacebookManagerName() {
	    return resolveString(getFacebookManagerNameSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "FacebookManagerName");
	}

	/**
	 * Flattens a value to strings: a ListData gives each child's stringValue in order, e.g.
	 * ["email","friends"], while any other value becomes a one-item list, so "email" gives
	 * ["email"].
	 */
	ArrayList<String> toStringList (ScriptData data) {
		ArrayList<String> permissions = new ArrayList<String>();
		if (data instanceof ListData) {
			// Raw cast, so every child is read as ScriptData; a child of another type throws
			// ClassCastException inside the loop.
			List<ScriptData> children = (List<ScriptData>) (List) data.getChildren();
			for (ScriptData item : children) {
				permissions.add(item.stringValue());
			}
		} else {
			permissions.add(data.stringValue());
		}
		return permissions;
	}
	
	public ScriptData getFacebookManagerNameSetting(ValueResolver resolver) {
	    if(this.managerNameSetting == null) {
	        // A null property is not cached and is fetched again next time.
	        this.managerNameSetting = getProperty("FacebookManagerName");
	    }
	    return evaluate(this.managerNameSetting, resolver);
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
	    // Only the exact, case-sensitive names "Permissions" and "Params" map to a child; any
	    // other prefix gives an empty selection.
	    return "Permissions".equals(prefix) ?
	    		new ValueWrapper(getPermissions(), false) : 
	    			"Params".equals(prefix) ? 
	    				new ValueWrapper(getParams(), false) :
	    					ValueWrapper.empty();
    }

	private Object appIdSetting;
	
	public ScriptData getAppIdSetting(ValueResolver resolver) {
	    if(this.appIdSetting == null) {
	        this.appIdSetting = getProperty("AppId");
	    }
	    return evaluate(this.appIdSetting, resolver);
	}
	
	public String getOperation() {
	    return resolveString(getOperationSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
	}
	
	private Object urlSetting;

	public ScriptData getUrlSetting(ValueResolver resolver) {
	    if(this.urlSetting == null) {
	        this.urlSetting = getProperty("Url");
	    }
	    return evaluate(this.urlSetting, resolver);
	}
	
	public String getAppId() {
	    return resolveString(getAppIdSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AppId");
	}
	
	private Object silentSetting;

	public ScriptData getSilentSetting(ValueResolver resolver) {
	    if(this.silentSetting == null) {
	        this.silentSetting = getProperty("Silent");
	    }
	    return evaluate(this.silentSetting, resolver);
	}
	
	private ValueSupplier permissions;
	
	public ValueSupplier getPermissions() {
	    if(this.permissions == null) {
	        // Looked up once; a null child is looked up again on later calls.
	        this.permissions = getChild("Permissions");
	    }
	    return this.permissions;
	}
	
	@Override
	public List<Object> getChildren() {
	    List<Object> result = new ArrayList<Object>();
	    // Only non-null suppliers are listed, Permissions before Params, so the list holds zero to
	    // two items.
	    if(getPermissions() != null) result.add(getPermissions());
	    if(getParams() != null) result.add(getParams());
	    return result;
	}

	private Object graphPathSetting;

	public ScriptData getGraphPathSetting(ValueResolver resolver) {
	    if(this.graphPathSetting == null) {
	        this.graphPathSetting = getProperty("GraphPath");
	    }
	    return evaluate(this.graphPathSetting, resolver);
	}

	/**
	 * Holds the result of the latest VerifyPermissions call on this instance.
	 */
	private boolean verified;

	@Override
	public ScriptData execute() {
	    
	    String managerName = getFacebookManagerName();
	    // The manager is resolved by name through findByName before any operation runs.
	    FacebookManagerController facebookManager = (FacebookManagerController)findByName(managerName);
	    if(!(facebookManager instanceof FacebookManagerController)) {
	        Log.w("", String.format("%s not a FacebookManagerInstance", managerName));
	    }
	    String operation = getOperation();
	    // Resolved up front for every operation, even those that ignore it.
	    String operationId = getOperationId();
	    if(operation.equalsIgnoreCase("SignOn")) {
	        // Silent comes from isSilent; the Permissions child must exist, or getPermissionsValue
	        // throws.
	        facebookManager.login(getAppId(), toStringList(getPermissionsValue()), isSilent());
	    } else if(operation.equalsIgnoreCase("SignOut")) {
	        facebookManager.logout();
	    } else if(operation.equalsIgnoreCase("HandleOpenUrl")) {
	        String openUrlString = getUrl();
	        try {
	            // Only here is the result returned directly; a malformed URL is logged and
	            // execution falls through to the null value.
	            boolean result = facebookManager.handleOpenUrl(new URL(openUrlString));
	            return ScriptData.wrap(result);
	        } catch(MalformedURLException e) {
	            Log.i("FacebookOperation.doAct:", e.getMessage());
	        }
	    } else if(operation.equalsIgnoreCase("Query")) {
	        facebookManager.queryGraph(getQuery(), operationId);
	    } else if(operation.equalsIgnoreCase("EnsurePermissions")) {
	        facebookManager.ensurePermissions(toStringList(getPermissionsValue()), operationId);
	    } else if(operation.equalsIgnoreCase("VerifyPermissions")) {
	        boolean result = facebookManager.hasPermissions(toStringList(getPermissionsValue()), operationId);
	        // The result is kept in verified as well as returned.
	        verified = result;
	        return ScriptData.wrap(result);
	    } else if(operation.equalsIgnoreCase("PublishToGraph")) {
	        // Needs a Params child, else getParamsValue throws; the graph path and params are
	        // passed along with the operation id.
	        facebookManager.publishFeed(getGraphPath(), getParamsValue(), operationId);
	    } else if(operation.equalsIgnoreCase("GetSessionInfo")) {
	        // Returns whatever the manager gives, which is the null value in FacebookManagerController.
	        return facebookManager.getSessionInfo();
	    } else if(operation.equalsIgnoreCase("HandleDidBecomeActive")) {
	        facebookManager.handleDidBecomeActive();
	        return ScriptData.nullValue();
	    } else {
	        // Unknown names are reported to the context, not thrown, and the null value is
	        // returned.
	        getRuntime().getContext().reportError(String.format("Unknown facebook operation: %s", operation));
	    }
	    return ScriptData.nullValue();
	}

	private Object querySetting;

	public ScriptData getQuerySetting(ValueResolver resolver) {
	    if(this.querySetting == null) {
	        this.querySetting = getProperty("Query");
	    }
	    return evaluate(this.querySetting, resolver);
	}

	public ScriptData getPermissionsValue() {
	    ValueSupplier tmp = getPermissions();
	    // A missing child is an error here rather than an empty list, so callers must supply
	    // Permissions.
	    if(tmp == null) throw new RuntimeException("Failed to generate \"Permissions\" since it is null");
	    return tmp.get();
	}
	
	private Object operationIdSetting;

	public ScriptData getOperationIdSetting(ValueResolver resolver) {
	    if(this.operationIdSetting == null) {
	        this.operationIdSetting = getProperty("OperationId");
	    }
	    return evaluate(this.operationIdSetting, resolver);
	}

	private ValueSupplier params;
	
	public String getUrl() {
	    return resolveString(getUrlSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Url");
	}
	
	/**
	 * Resolved as a boolean; the FacebookOperation defaults set Silent to "N".
	 */
	public boolean isSilent() {
	    return resolveBoolean(getSilentSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Silent");
	}
	
	public String getGraphPath() {
	    return resolveString(getGraphPathSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "GraphPath");
	}
	
	public String getQuery() {
	    return resolveString(getQuerySetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Query");
	}

	public ValueSupplier getParams() {
	    if(this.params == null) {
	        this.params = getChild("Params");
	    }
	    return params;
	}
	
    public ScriptData getParamsValue() {
        ValueSupplier tmp = getParams();
        // Same rule as for Permissions: a missing Params child throws instead of yielding an empty
        // value.
        if(tmp == null) throw new RuntimeException("Failed to generate \"Params\" since it is null");
        return tmp.get();
    }
    
	public String getOperationId() {
	    return resolveString(getOperationIdSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "OperationId");
	}
}
