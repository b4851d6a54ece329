/*
 * Instantiator for a tile element. The constructor parses its default property set once, and
 * instantiate merges those defaults into the script arguments before it builds and initializes a
 * TileImpl.
 */
package led.gui;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

import java.util.ArrayList;
import java.util.List;

public class TileView extends BaseGUI {
	
	private ScriptData defaults;
	
	public TileView() {
		try {
			// The defaults cover border, gradient, corner rounding, content cycling, swipe, page
			// dots and a Size child of -1 by -1. A parse failure is reported and construction goes
			// on.
			defaults = Parser.parse("<Defaults TileBorderColor=\"\" GradientFromColor=\"\" CornerBottomRightRounded=\"Y\" CornerBottomLeftRounded=\"Y\" TileBorderWidth=\"0\" InvisibleClick=\"N\" AutoRepeat=\"Y\" ContentCycleDelay=\"4\" CornerTopLeftRounded=\"Y\" StayPressedOnClick=\"N\" CornerTopRightRounded=\"Y\" ShowPageDots=\"N\" TransitionStyle=\"\" TileCornerRadius=\"4\" AllowSwipe=\"Y\" ContentCycleStyle=\"Serial\" PageDotsOffset=\"5\" GradientToColor=\"\"><Size Height=\"-1\" Width=\"-1\"/></Defaults>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	public void addDefaults(List<ScriptData> dataList) {
		// This class's defaults are added before the base class adds its own.
		dataList.add(defaults);
		super.addDefaults(dataList);
	};

	
	public ExecutionContext instantiate(ScriptData args, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData instantiationArgs = args;
		// With no defaults collected, the script arguments pass through unchanged.
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new TileImpl(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
