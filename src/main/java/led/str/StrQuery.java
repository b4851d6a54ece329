/*
 * Creates StrQueryOperation controllers. It gathers defaults through the inherited addDefaults,
 * attaches any it finds to the script, and returns the controller after initializing it.
 */
package led.str;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * The facade class for the {@link StrQueryOperation} operations.
 */
public class StrQuery extends Instantiator
{
   @Override
   public ExecutionContext instantiate(ScriptData script, ExecutionContext context)
   {
      List<ScriptData> defaults = new ArrayList<ScriptData>();
      // No defaults are defined here, so only those added by Instantiator can reach the script.
      addDefaults(defaults);
      if (defaults.size() != 0)
         script = script.withChildren(defaults);
      BaseController controller = new StrQueryOperation(this, script, context);
      controller.initialize();
      return controller;
   }
}
