/*
 * Creates an initialized MapViewAction from script data. Any defaults the BaseMapView chain
 * collects are attached as children first; this class contributes none itself.
 */
package led.gui;

import android.annotation.SuppressLint;
import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.ScriptData;

/**
 * Suppresses Android lint's ValidFragment check for this class.
 */
@SuppressLint("ValidFragment")
public class MapView extends BaseMapView
{
	public MapView()
	{
	}

	// Instantiation behavior that reads the described input and
	// creates the
	// @see MapViewAction controller
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new MapViewAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
