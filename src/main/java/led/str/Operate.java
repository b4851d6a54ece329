/*
 * Creates StringOperation controllers with built-in defaults: a comma for By, a FromIndex of 0 and
 * a Length of 1 for substrings, and a default Source element. The defaults are parsed once per
 * instance in the constructor, placed ahead of the superclass defaults, and attached to every
 * script before the controller is built and initialized.
 */
package led.str;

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
 * This class performs various string operations.
 */
public class Operate extends Instantiator
{
   public Operate()
   {
      try
      {
         // Parsing in the constructor lets every instantiate call on this instance reuse the same
         // parsed node.
         defaults = Parser.parse("<Defaults By=\",\" FromIndex=\"0\" Length=\"1\">" +
            "<Source t=\"crux.AsInput\"/>" +
            "</Defaults>");
      }
      catch (XmlException x)
      {
         // A parse failure is only reported; the instance is still created.
         Reporter.getInstance().printException(x);
      }
   }
   
   private ScriptData defaults;
   
   @Override
   public void addDefaults(List<ScriptData> defaultList)
   {
      // This class's defaults go into the list before whatever the superclass adds.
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
      BaseController controller = new StringOperation(this, script, context);
      controller.initialize();
      return controller;
   }
}
