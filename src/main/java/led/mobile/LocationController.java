/*
 * Script action that turns a named location node on or off, or reports whether device location
 * services are enabled. execute reads the LocationManagerName and Operation properties, looks the
 * manager up by name and dispatches on the operation string without regard to case. Each property
 * is fetched once from the script data and re-evaluated against the runtime resolver on every
 * read. It has no children, so child lookups always return an empty selection or list.
 */
package led.mobile;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import led.android.ViewUtils;
import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

public class LocationController extends ActBase implements Action {

    public LocationController(Instantiator _inst, ScriptData _data, ExecutionContext _context) {
        super(_inst, _data, _context);
    }

    /**
     * Decides from system settings alone. On KitKat and later it reads LOCATION_MODE; on older
     * versions it reads the list of allowed providers.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        String locationProviders;
        boolean isEnabled;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // If the setting is missing, the stack trace is printed and locationMode stays
            // LOCATION_MODE_OFF, so the method returns false.
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            isEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;

        }else{
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // A null or empty provider string means nothing is allowed: "gps,network" yields true,
            // while "" yields false.
            isEnabled = !TextUtils.isEmpty(locationProviders);
        }


        return isEnabled;
    }

    private Object operationCache;
    public String getOperationName() {
        return
            resolveString(
                getOperationValue( getRuntime().getContext().getResolver() ),
                getRuntime().getContext().getResolver(),
                "Operation"
            );
    }

    public ScriptData getOperationValue( ValueResolver _resolver ) {
        // The raw property is cached on first use, and only when non-null; evaluate still runs on
        // every call, so expressions reflect the current resolver.
        if( operationCache == null )
            operationCache = getProperty("Operation");

        return evaluate( operationCache, _resolver );
    }

    private Object managerNameCache;


    public ScriptData getManagerNameValue( ValueResolver _resolver ) {
        if( managerNameCache == null )
            managerNameCache = getProperty("LocationManagerName");

        return evaluate( managerNameCache, _resolver );
    }

    @Override
    public Selection getChildByName(String _name) {
        return ValueWrapper.empty();
    }

    public String getManagerName() {
        return
            resolveString(
                getManagerNameValue( getRuntime().getContext().getResolver() ),
                getRuntime().getContext().getResolver(),
                "LocationManagerName"
            );
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

    @Override
    public ScriptData execute() {
        //Get the location manager
        LocationNode locationManager = (LocationNode) findByName( getManagerName() );

        String operationName = getOperationName();

        // Matching ignores case, so "TURNOFF" also matches turnOff. Only the status branch returns
        // a value, a wrapped Boolean.
        if( operationName.equalsIgnoreCase("turnOn") ) {
            locationManager.start();
        } else if( operationName.equalsIgnoreCase("turnOff") ) {
            locationManager.stop();
        }
        else if(operationName.equalsIgnoreCase("status"))
        {
            Context context = ViewUtils.getActivity().getApplicationContext();

            boolean isEnabled = isLocationEnabled(context);

            if(isEnabled)
            {

                Log.i("TAG", "LocationEnabled");

                return ScriptData.wrap(Boolean.valueOf(true));
            }
            else
            {
                Log.i("TAG", "Location Not Enabled");
                return ScriptData.wrap(Boolean.valueOf(false));
            }
        }
        else {
            // An unknown name is reported to the script context rather than thrown, and execution
            // falls through to return the null value.
            getRuntime().getContext().reportError(String.format("Unknown string operation: %s", operationName));
        }
        // The turnOn and turnOff branches also end here and return the script null value.
        return ScriptData.nullValue();
    }
}
