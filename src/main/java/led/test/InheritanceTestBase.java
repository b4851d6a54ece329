/*
 * Creates BaseTestOperation controllers and contributes a default One value of "Houston". The
 * defaults are parsed once in the constructor, placed ahead of the superclass defaults, and
 * attached to the script before the controller is built and initialized.
 */
package led.test;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

public class InheritanceTestBase extends Instantiator
{
   public InheritanceTestBase()
   {
      try
      {
         defaults = Parser.parse("<Defaults One=\"Houston\"/>");
      }
      catch (XmlException x)
      {
         Reporter.getInstance().printException(x);
      }
   }
   
   /**
    * Because this field is private, a subclass that declares its own defaults field keeps a
    * separate node, and this class's addDefaults still adds this one.
    */
   private ScriptData defaults;
   
   @Override
   public void addDefaults(List<ScriptData> defaultList)
   {
      // Own defaults are added before delegating, so the list runs from this class up toward
      // Instantiator.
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
      BaseController controller = new BaseTestOperation(this, script, context);
      controller.initialize();
      return controller;
   }
}
