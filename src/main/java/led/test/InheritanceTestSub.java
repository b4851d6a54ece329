/*
 * Adds a default Three value of "No" and builds SubTestOperation instead of BaseTestOperation. Its
 * addDefaults adds its own node first and then delegates, so the list holds the Three defaults,
 * then the One defaults from InheritanceTestBase, then any defaults from Instantiator.
 */
package led.test;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

public class InheritanceTestSub extends InheritanceTestBase
{
   /**
    * The superclass constructor has already parsed its own defaults by the time this body runs.
    */
   public InheritanceTestSub()
   {
      try
      {
         defaults = Parser.parse("<Defaults Three=\"No\"/>");
      }
      catch (XmlException x)
      {
         Reporter.getInstance().printException(x);
      }
   }
   
   /**
    * This field is separate from the private field of the same name in InheritanceTestBase; each
    * class adds its own node.
    */
   private ScriptData defaults;
   
   @Override
   public void addDefaults(List<ScriptData> defaultList)
   {
      defaultList.add(defaults);
      super.addDefaults(defaultList);
   }
   
   @Override
   public ExecutionContext instantiate(ScriptData script, ExecutionContext context)
   {
      List<ScriptData> defaults = new ArrayList<ScriptData>();
      addDefaults(defaults);
      if (defaults.size() != 0)
         script = script.withChildren(defaults);
      BaseController controller = new SubTestOperation(this, script, context);
      controller.initialize();
      return controller;
   }
}
