/*
 * Instantiator for a tile pager. It parses the same tile default set as TileView once, and
 * instantiate merges those defaults into the arguments before it builds and initializes a
 * TileViewPagerImpl.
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

public class TileViewPager extends BaseGUI {
	
	private ScriptData defaults;
	
	public TileViewPager() {
		try {
			// The defaults cover border, gradient, corner rounding, content cycling, swipe, page
			// dots and a Size child of -1 by -1. A parse failure is only reported.
			defaults = Parser.parse("<Defaults TileBorderColor=\"\" GradientFromColor=\"\" CornerBottomRightRounded=\"Y\" CornerBottomLeftRounded=\"Y\" TileBorderWidth=\"0\" InvisibleClick=\"N\" AutoRepeat=\"Y\" ContentCycleDelay=\"4\" CornerTopLeftRounded=\"Y\" StayPressedOnClick=\"N\" CornerTopRightRounded=\"Y\" ShowPageDots=\"N\" TransitionStyle=\"\" TileCornerRadius=\"4\" AllowSwipe=\"Y\" ContentCycleStyle=\"Serial\" PageDotsOffset=\"5\" GradientToColor=\"\"><Size Height=\"-1\" Width=\"-1\"/></Defaults>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	public void addDefaults(List<ScriptData> dataList) {
		// The pager's own defaults go into the list ahead of those added by BaseGUI.
		dataList.add(defaults);
		super.addDefaults(dataList);
	};

	
	public ExecutionContext instantiate(ScriptData args, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData instantiationArgs = args;
		// When the list stays empty, args is used as given.
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new TileViewPagerImpl(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
