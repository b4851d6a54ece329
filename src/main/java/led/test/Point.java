/*
 * Creates a PointCoordinates controller for a point node, attaching any inherited defaults to the
 * script first and initializing the controller before returning it.
 */
package led.test;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class Point extends Instantiator
{
   @Override
   public ExecutionContext instantiate(ScriptData script, ExecutionContext context)
   {
      List<ScriptData> defaults = new ArrayList<ScriptData>();
      addDefaults(defaults);
      if (defaults.size() != 0)
         script = script.withChildren(defaults);
      BaseController controller = new PointCoordinates(this, script, context);
      controller.initialize();
      return controller;
   }
}
