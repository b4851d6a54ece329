/*
 * Collects app and device facts into a map of strings, with a nested ExtraData map of "Y" flags,
 * and returns it as script data keyed on Version. The app's own package name is passed to
 * PackageManager for the version name and code, while device fields come from Build.
 */
package led.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import led.android.MainActivity;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;
import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;

public class PlatformInfo extends GenerateBase implements ValueSupplier {
    
	public PlatformInfo(Instantiator factory, ScriptData data, ExecutionContext context) {
		super(factory, data, context);
		// Fixed string reported as CoreVersion.
		this.coreVersion = "11";
	}
	
	private String capitalize(String s) {
		String result = s;
		// Null or empty gives ""; a first letter already upper case returns s as is, else only
		// that letter is raised, so "abc d" becomes "Abc d".
		if(s == null || s.length() == 0) result = "";
		else {
			char first = s.charAt(0);
			if(!Character.isUpperCase(first)) {
				result = Character.toUpperCase(first) + s.substring(1);
			}
		}
		return result;
	}
	
	@Override
	public Selection getChildByName(String prefix) {
	    return ValueWrapper.empty();
    }
	
	@Override
	public ScriptData execute() {
	    Context activity = ViewUtils.getActivity();
		
		Map<String,Object> result = new HashMap<String,Object>();
		// Put before the try, so Platform is present even if a later lookup throws.
		result.put("Platform", "Android");
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			result.put("Version", pInfo.versionName);
			// versionCode is an int printed in decimal, so 42 gives "42".
			result.put("Build", String.format("%d", pInfo.versionCode));
			result.put("BundleName", activity.getPackageName());
			result.put("SDK", Build.VERSION.SDK);
			result.put("OSVersion", Build.VERSION.RELEASE);
			result.put("TargetIdentifier", MainActivity.getAppId());
			result.put("DeviceName", getDeviceName());
			result.put("CoreVersion", this.coreVersion);
			Map<String,Object> extra = new HashMap<String,Object>();
			extra.put("PreferValidXml", "Y");
			extra.put("SupportsHttpToFile", "Y");
			extra.put("backWebView", "Y");
			extra.put("SupportsJsonFileOps", "Y");
			extra.put("SupportsShare", "Y");
			result.put("ExtraData", extra);
		} catch(Exception e) {
			
		}
		
		return ScriptData.wrapValue(result, "Version", true);
	}
	
	private final String coreVersion;

	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Case-sensitive prefix test: manufacturer "abc" with model "abc 5" gives "Abc 5", while
		// model "Z9" gives "Abc Z9".
		return model.startsWith(manufacturer) ?
			capitalize(model) :
			capitalize(manufacturer) + " " + model;
	}

	@Override
	public List<Object> getChildren() {
	    return new ArrayList<Object>();
	}
}
