package led.io;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

/**
 * io.HttpRequest: builds an HttpRequestTask. Method, SavePath and PostContentType are read
 * without a null check, and AsXml is the result form when the script names none.
 */
public class HttpRequest extends Instantiator {
	private ScriptData defaults;

	public HttpRequest() {
		try { defaults = Parser.parse("<Defaults Method=\"GET\" SavePath=\"\" PostContentType=\"xml\" AsXml=\"Y\"/>"); } catch (XmlException ex) { Reporter.getInstance().printException(ex); }
	}

	@Override
	public void addDefaults(List<ScriptData> list) {
		list.add(defaults);
		super.addDefaults(list);
	}

	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<>();
		addDefaults(defaults);
		ScriptData combined = defaults.size() == 0 ? input : input.withChildren(defaults);
		BaseController result = new HttpRequestTask(this, combined, parent);
		result.initialize();
		return result;
	}
}
