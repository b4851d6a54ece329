/*
 * Connects script code to the Facebook SDK session. login builds or reuses the active session and
 * opens it, ensurePermissions and requestPublishPermissions widen it, and queryGraph and
 * publishFeed send Graph requests. Every SDK status change goes through onSessionStateChanged,
 * which turns OPENED, CLOSED and CLOSED_LOGIN_FAILED into the script's OnDidLogin, OnDidLogout and
 * OnDidNotLogin actions. Script actions are found by name through getChild and cached in fields
 * once found. The active session is global SDK state that is read again in almost every method
 * rather than kept in a field, so most methods expect login to have made a session active first.
 */
package led.social;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.Settings;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;
import app.core.Action;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.ScriptContext;
import app.core.ScriptData;

import org.json.JSONObject;

/**
 * Drives the Facebook SDK session and hands results to script callbacks. Each callback runs with
 * one value pushed onto the script context. That value is popped in a finally block, so it is
 * removed even when the callback throws.
 */
public class FacebookManagerController extends BaseController {
    
	public FacebookManagerController(Instantiator factory, ScriptData data, ExecutionContext context) {
		super(factory, data, context);
	}
	
	/**
	 * Routes session status changes to onSessionStateChanged.
	 */
	Session.StatusCallback statusCallback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception){
	        onSessionStateChanged(session, state, exception);
	    }
	};
    
	/**
	 * Returns true whenever an active session exists, whatever the URL.
	 */
	boolean handleOpenUrl(URL url) {
		Session session = Session.getActiveSession();
		return session != null;
	}
	
	/**
	 * True only when the active session is open and holds every requested permission. An empty
	 * list is satisfied by any open session.
	 */
	boolean hasPermissions(List<String> permissions, String operationId) {
		
		boolean result = false;
		if(Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			Log.d("TAG", Session.getActiveSession().toString());
			// Example: requesting [email, publish_actions] when the session holds [email,
			// public_profile] gives false, because publish_actions is missing.
			result = containsAll(permissions, Session.getActiveSession().getPermissions());
		}
		return result;
	}
	
	/**
	 * Checks whether the session's list holds every requested name. Order and repeats in the
	 * request do not matter.
	 */
	boolean containsAll(List<String> permissions, List<String> sessionPermissions) {
		return sessionPermissions.containsAll(permissions);
	}

	/**
	 * Asks the given session for more publish permissions, with audience EVERYONE. Nothing happens
	 * for a null session.
	 */
	private void requestPublishPermissions(Session session, List<String> permissions, String operationId) {
		if(session != null) {
			Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(ViewUtils.getActivity(), permissions);
			// EVERYONE sets the default audience that posts made under the new permission get.
			request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
			request.setRequestCode(100);
			request.setCallback(new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception){
					onSessionStateChanged(session, state, exception);
					// Runs after onSessionStateChanged, so any OnDidLogin, OnDidLogout or
					// OnDidNotLogin for the same change has already run by the time
					// OnPermissionRequestFinished sees its value.
					Action callback = getOnPermissionRequestFinished();
					if (callback != null) {
						// The pushed value is true when the request ended without an exception.
						ScriptContext context = getRuntime().beginCall(ScriptData.wrap(exception == null), false);
						try {
							callback.run();
						} finally {
							getRuntime().endCall(context);
						}
					}
				}
			});
			// The outcome reaches the script only through the callback set above, not through this
			// method.
			session.requestNewPublishPermissions(request);
		}
	}

	/**
	 * Reuses an open active session. Otherwise it builds a new session for appId and makes it
	 * active before any open is attempted.
	 */
	public void login(String appId, ArrayList<String> permissions, boolean allowUi) {
		// Platform compatibility is switched on whenever public_profile is not among the requested
		// permissions.
		if(!permissions.contains("public_profile")) {
			Settings.setPlatformCompatibilityEnabled(true);
		}

		// An open active session goes straight to OnDidLogin. Any other case, including a closed
		// active session, replaces the active session with a freshly built one.
		Session session = Session.getActiveSession();
		// For an already open session, OnDidLogin fires at once with the access token pushed
		// unresolved.
		if(session != null && session.isOpened()) {
			hasPermissions(permissions, null);
            notifyLoggedIn(false);
		} else {
			// The builder takes the main frame's context, while the open request below takes the
			// activity.
			Session.Builder builder = new Session.Builder(ViewUtils.getMainFrame().getContext());
			builder.setApplicationId(appId);
			session = builder.build();
			// Made active before opening so that code reading Session.getActiveSession, such as
			// notifyLoggedIn and the Graph calls, finds this session.
			Session.setActiveSession(session);
			// When allowUi is true and the new session is still CREATED, no open is attempted.
			// OnDidNotLogin runs instead, with true pushed.
			if(allowUi && session.getState() == SessionState.CREATED) {
				// Unlike in notifyLoggedIn, a value is pushed here only when the script defines
				// OnDidNotLogin.
				Action callback = this.getOnDidNotLogin();
				if (callback != null) {
					ScriptContext context = getRuntime().beginCall(
							ScriptData.wrap(true), false);
					try {
						callback.run();
					} finally {
						getRuntime().endCall(context);
					}
				}
			} else {
				// a publish permission is requested on its own
				List<String> newPermissions = permissions;
				// publish_stream wins over publish_actions when both are listed. Any read
				// permissions in the same list are then dropped from the open request.
				if(permissions.contains("publish_stream")) {
					newPermissions = new ArrayList<String>();
					newPermissions.add("publish_stream");
				} else if(permissions.contains("publish_actions")) {
					newPermissions = new ArrayList<String>();
					newPermissions.add("publish_actions");
				}

				// Examples: [email, publish_stream, publish_actions] opens for publish with only
				// publish_stream; [email, publish_actions] opens for read with only
				// publish_actions; [email] opens for read with the list unchanged.
				Session.OpenRequest openRequest = new Session.OpenRequest(ViewUtils.getActivity());
				openRequest.setPermissions(newPermissions);
				openRequest.setCallback(new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception){
						// State changes from this open take the same route as those from
						// permission requests, so the script sees one consistent set of callbacks.
						onSessionStateChanged(session, state, exception);
					}
				});
				// Only publish_stream opens for publish. A list with publish_actions alone opens
				// for read.
				if(newPermissions.contains("publish_stream")) {
					session.openForPublish(openRequest);
				} else {
					session.openForRead(openRequest);
				}
			}
		}
	}
	
	/**
	 * Runs the Graph query synchronously, so the calling thread blocks until onRequestCompleted
	 * has run.
	 */
	void queryGraph(String query, final String operationId) {
		// A one-request list is built because the blocking call takes a batch.
		List<Request> requestList = new ArrayList<Request>();
		requestList.add(new Request(Session.getActiveSession(), query, null, null, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// operationId is captured from the caller and passed on, so the script can tell
				// which query this response answers.
				onRequestCompleted(operationId, Session.getActiveSession(), 
						response.getGraphObject().getInnerJSONObject(), 
						response.getError());
			}
		}));
		Request.executeBatchAndWait(requestList);
	}
	
	/**
	 * An error is only logged. OnRequestDidLoad still runs with a Response value holding
	 * OperationId and the parsed Result.
	 */
	void onRequestCompleted(String operationId, Session session, JSONObject data, FacebookRequestError error) {
		
		if(error != null) {
			Log.w("error in requestCompletedForOperationId: %s", error.getErrorMessage());
		}
		
		Action callback = this.getOnRequestDidLoad();
		if(callback != null) {
			// The script receives a map such as {OperationId: "friends", Result: parsed data},
			// wrapped under the name Response.
			Map<String,Object> specialData = new HashMap<String,Object>();
			specialData.put("OperationId", operationId);
			// The JSONObject is turned into text and read back with Parser.parseJson, so Result
			// holds what that parser produces rather than the org.json object.
			specialData.put("Result", Parser.parseJson(data.toString()));
			ScriptData defaultData = ScriptData.wrapValue(specialData, "Response", true);
			ScriptContext context = getRuntime().beginCall(defaultData, false);
			try {
				callback.run();
			} finally {
				getRuntime().endCall(context);
			}
		}
	}
	
	/**
	 * Requests publish permissions only when an open session lacks some of them. Without an open
	 * session nothing happens.
	 */
	void ensurePermissions(List<String> permissions, String operationId) {
		Session session = Session.getActiveSession();
		if(session != null && session.isOpened()) {
			// Example: needing [publish_actions] while the session holds [email, publish_actions]
			// sends no request and runs no callback.
			if(!containsAll(permissions, Session.getActiveSession().getPermissions())) {
				requestPublishPermissions(session, permissions, operationId);
			}
		}
	}
	
	/**
	 * Copies a parameter only when it is present, so absent keys are left out of the request
	 * instead of being sent empty.
	 */
	void putParam(String name, ScriptData params, Bundle parameters) {
		String value = params.getString(name);
		if(value != null) {
			parameters.putString(name, value);
		}
	}
	
	/**
	 * Posts link, picture, name, caption and description from params. OnPublishCompleted runs with
	 * true when the response carries no error.
	 */
	void publishFeed(String graphPath, ScriptData params, String operationId) {
		
		Log.d("TAG", Session.getActiveSession().toString());
		System.out.println(params.describe());
		Bundle parameters = new Bundle();
		// Only these five keys are copied. Any other entries in params are not sent.
		putParam("link", params, parameters);
		putParam("picture", params, parameters);
		putParam("name", params, parameters);
		putParam("caption", params, parameters);
		putParam("description", params, parameters);
		
		// Runs once the asynchronous request finishes, so publishFeed has already returned by the
		// time OnPublishCompleted fires.
		Request.Callback callback = new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				Action publishCallback = getOnPublishCompleted();
				if(publishCallback != null) {
					ScriptContext context = getRuntime().beginCall(ScriptData.wrap(response.getError() == null), false);
					try {
						publishCallback.run();
					} finally {
						getRuntime().endCall(context);
					}
				}
			}
		};
		// the post always goes to the user's own feed
		(new Request(Session.getActiveSession(), "me/feed", parameters, HttpMethod.POST, callback)).executeAsync();
	}

	public void logout() {
		// No script callback runs here. In this class OnDidLogout is run only by the CLOSED branch
		// of onSessionStateChanged.
		Session session = Session.getActiveSession();
		
		// Closing also clears the stored token, so the next login builds a new session.
		if (session.isOpened()) {
			 session.closeAndClearTokenInformation();
		}
	}
	
	ScriptData getSessionInfo() {
		return ScriptData.nullValue();
	}
	
	void handleDidBecomeActive() {
	}
	
	/**
	 * Each known callback name selects its action. Any other name gives an empty selection.
	 */
	@Override
	public Selection getChildByName(String name) {
	    // Names are compared exactly and case-sensitively. Each match goes through its caching
	    // getter, so the first lookup of a name may call getChild.
	    return "OnDidLogin".equals(name) ? new ValueWrapper(getOnDidLogin(), false)
	    		: "OnDidLogout".equals(name) ? new ValueWrapper(getOnDidLogout(), false)
	    		: "OnDidNotLogin".equals(name) ? new ValueWrapper(getOnDidNotLogin(), false)
	    		: "OnPermissionRequestFinished".equals(name) ? new ValueWrapper(getOnPermissionRequestFinished(), false)
	    		: "OnRequestDidLoad".equals(name) ? new ValueWrapper(getOnRequestDidLoad(), false)
	    		: "OnPublishCompleted".equals(name) ? new ValueWrapper(getOnPublishCompleted(), false)
	    		: ValueWrapper.empty();
    }
	
	@Override
	public List<Object> getChildren() {
	    // Lists only the callbacks the script defines.
	    List<Object> result = new ArrayList<Object>();
	    // Callbacks are listed in a fixed order: login, logout, not-login, permission, request,
	    // publish.
	    if(getOnDidLogin() != null) result.add(getOnDidLogin());
	    if(getOnDidLogout() != null) result.add(getOnDidLogout());
	    if(getOnDidNotLogin() != null) result.add(getOnDidNotLogin());
	    if(getOnPermissionRequestFinished() != null) result.add(getOnPermissionRequestFinished());
	    if(getOnRequestDidLoad() != null) result.add(getOnRequestDidLoad());
	    if(getOnPublishCompleted() != null) result.add(getOnPublishCompleted());
	    return result;
	}
	
	/**
	 * resolve is true when reached through a state change, and false when the session was already
	 * open at login.
	 */
	private void notifyLoggedIn(boolean resolve) {
		Session session = Session.getActiveSession();
		
		// The access token is the value OnDidLogin sees.
		ScriptData data = ScriptData.wrap(session.getAccessToken());
		
		// The value is pushed before the callback is looked up, so endCall pops it again even when
		// OnDidLogin is undefined or throws.
		ScriptContext context = getRuntime().beginCall(data,resolve);
		try {
			Action callback = this.getOnDidLogin();
			if (callback != null) {
				callback.run();
			}
		} finally {
			getRuntime().endCall(context);
		}
	}
	
	private Action requestCallback;
	
	/**
	 * A callback is cached once found. A missing one is looked up again on every call because null
	 * is not cached.
	 */
	public Action getOnRequestDidLoad() {
	    if(this.requestCallback == null) {
	        // getChild's result is cast to Action, so a child of any other type under this name
	        // throws ClassCastException.
	        this.requestCallback = (Action)getChild("OnRequestDidLoad");
	    }
	    return this.requestCallback;
	}
	
	private Action logoutCallback;
	
	public Action getOnDidLogout() {
	    if(this.logoutCallback == null) {
	        this.logoutCallback = (Action)getChild("OnDidLogout");
	    }
	    return this.logoutCallback;
	}
	
	/**
	 * Only OPENED, CLOSED and CLOSED_LOGIN_FAILED reach the script, and every other state is
	 * ignored. Both closing states push true before their callback runs.
	 */
	void onSessionStateChanged(Session session, SessionState state, Exception exception) {
		switch(state) {
			case OPENED: {
				// true marks the login as arriving through a state change, as opposed to login's
				// direct call with false.
				notifyLoggedIn(true);
				break;
			}
			case CLOSED: {
			    Log.i("FacebookManager", "Session Closed");
			    ScriptData data = ScriptData.wrap(true);
			    // The constant true is pushed before the callback is looked up, so the push and
			    // pop happen even when OnDidLogout is undefined.
			    ScriptContext context = getRuntime().beginCall(data, false);
			    try {
			        Action callback = getOnDidLogout();
                    if(callback != null) {
                        callback.run();
                    }
			    } finally {
			        getRuntime().endCall(context);
			    }
			    break;
			}
			case CLOSED_LOGIN_FAILED: {
			    ScriptData data = ScriptData.wrap(true);
			    // Same push-then-look-up order as CLOSED, so OnDidNotLogin's absence still costs
			    // one push and pop.
			    ScriptContext context = getRuntime().beginCall(data, false);
			    try {
		            Action callback = getOnDidNotLogin();
                    if(callback != null) {
                        callback.run();
                    }
			    } finally {
			        getRuntime().endCall(context);
			    }
			    break;
			}
			default:
				break;
		}
	}
	
    private Action publishCallback;
    
    public Action getOnPublishCompleted() {
        if(this.publishCallback == null) {
            this.publishCallback = (Action)getChild("OnPublishCompleted");
        }
        return this.publishCallback;
    }

	private Action loginCallback;
	
	public Action getOnDidLogin() {
	    if(this.loginCallback == null) {
	        this.loginCallback = (Action)getChild("OnDidLogin");
	    }
	    return loginCallback;
	}

	private Action notLoginCallback;
	
	public Action getOnDidNotLogin() {
	    if(this.notLoginCallback == null) {
	        this.notLoginCallback = (Action)getChild("OnDidNotLogin");
	    }
	    return this.notLoginCallback;
	}

	private Action permissionCallback;
	
	public Action getOnPermissionRequestFinished() {
	    if(this.permissionCallback == null) {
	        this.permissionCallback = (Action)getChild("OnPermissionRequestFinished");
	    }
	    return this.permissionCallback;
	}

}
