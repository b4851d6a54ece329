/*
 * Builds a WriteFileTask from a script element, attaching this class's fixed defaults and those of
 * the superclass as children of the input before the task is initialized.
 */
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
 * io.WriteFile: builds a WriteFileTask. Source defaults to the input and DataFormat, read without
 * a null check, to XML.
 */
public class WriteFile extends Instantiator {
	private ScriptData defaults;

	public WriteFile() {
		// The defaults element is parsed once per instance; a parse error is reported and leaves
		// the field null.
		try { defaults = Parser.parse("<Defaults DataFormat=\"XML\"><Source t=\"crux.AsInput\"/></Defaults>"); } catch (XmlException ex) { Reporter.getInstance().printException(ex); }
	}

	@Override
	public void addDefaults(List<ScriptData> list) {
		// This class's defaults are placed ahead of the superclass's in the list.
		list.add(defaults);
		super.addDefaults(list);
	}

	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<>();
		addDefaults(defaults);
		ScriptData combined = defaults.size() == 0 ? input : input.withChildren(defaults);
		BaseController result = new WriteFileTask(this, combined, parent);
		// The task is initialized here, so callers receive it ready to run.
		result.initialize();
		return result;
	}
}
