/*
 * Script-facing controller that sends Google Analytics hits and sets up crash reporting.
 * initialize stores its map in the static AnalyticsManager.analyticsConfig. When that map holds
 * analyticsIds.Google, initialize also installs an ExceptionReporter as the default
 * uncaught-exception handler. sendHit reads the same static config to find the tracker id, so hits
 * sent before initialize are dropped without any error. Both methods are reached through
 * AnalyticsOperationTask, which finds this handler by name.
 */
package led.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import led.android.MainActivity;
import led.android.ViewUtils;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.MapBase;
import app.core.ScriptData;
import led.data.Selection;
import led.data.ValueWrapper;

public class AnalyticsHandler extends BaseController {

	public AnalyticsHandler(Instantiator inst, ScriptData config, ExecutionContext parent) {
		super(inst, config, parent);
	}

	/**
	 * Exposes no children, so script lookups below this controller always find nothing.
	 */
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	public Selection getChildByName(String name) {
		return ValueWrapper.empty();
	}

	// Methods for Google
	
	public void sendHit(ScriptData params) {
		if (params instanceof MapBase) {
			MapBase paramsMap = (MapBase)params;
			
			// Every key of the script map becomes one hit field, with its value read through
			// getString; params that are not a map send nothing.
			HashMap<String,String> eventParams = new HashMap<String,String>();
			for(String paramKey : paramsMap.keys()) {
				eventParams.put(paramKey, paramsMap.getString(paramKey));
			}
	
			// A hit goes out only when initialize has stored a config whose analyticsIds map has a
			// Google entry; otherwise the call silently does nothing.
			if (AnalyticsManager.analyticsConfig != null && AnalyticsManager.analyticsConfig.getMap("analyticsIds") != null) {
	
				String trackerId = AnalyticsManager.analyticsConfig.getMap("analyticsIds").getString("Google");
				
				if (trackerId != null) {
	
					// The activity comes from ViewUtils, which MainActivity.onCreate fills in.
					MainActivity activity = ViewUtils.getActivity();
					Tracker tracker = GoogleAnalytics.getInstance(activity.getApplicationContext()).getTracker(trackerId);
					tracker.send(eventParams);
				}
			}
		}			
	}

	public void initialize(ScriptData params) {
		if (params instanceof MapBase) {
			MainActivity activity = ViewUtils.getActivity();
			if (activity != null) {
				// The config is stored before the tracker id is checked, so a config without a
				// Google id still replaces the old one and turns later hits off.
				AnalyticsManager.analyticsConfig = (MapBase)params;

				Context context = activity.getApplicationContext();
	
				String trackerId = AnalyticsManager.analyticsConfig.getMap("analyticsIds") != null
						? AnalyticsManager.analyticsConfig.getMap("analyticsIds").getString("Google") : null;
			
				if (trackerId != null) {
					GAServiceManager serviceManager = GAServiceManager.getInstance();
					// Hits queued locally are dispatched every 15 seconds.
					serviceManager.setLocalDispatchPeriod(15);
					Tracker tracker = GoogleAnalytics.getInstance(context).getTracker(trackerId);
					
					// The reporter wraps whatever default handler is current, so calling init a
					// second time chains a second reporter around the first.
					ExceptionReporter handler =
							new ExceptionReporter(tracker, serviceManager, Thread.getDefaultUncaughtExceptionHandler(), context);

					Thread.setDefaultUncaughtExceptionHandler(handler);
				}
			}
		}
	}
}
