/*
 * Turns a script node into a FailedHtmlToXml controller. It gathers defaults through the inherited
 * addDefaults, attaches any it finds to the script, then builds and initializes the controller
 * before returning it.
 */
package led.str;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * The facade class for {@link FailedHtmlToXml} operations.
 */
public class HtmlToXml extends Instantiator
{
   @Override
   public ExecutionContext instantiate(ScriptData script, ExecutionContext context)
   {
      List<ScriptData> defaults = new ArrayList<ScriptData>();
      // This class adds no defaults of its own, so the list holds only what
      // Instantiator.addDefaults contributes; when that is nothing, the script is passed on
      // unchanged.
      addDefaults(defaults);
      if (defaults.size() != 0)
         script = script.withChildren(defaults);
      BaseController controller = new FailedHtmlToXml(this, script, context);
      controller.initialize();
      return controller;
   }
}
