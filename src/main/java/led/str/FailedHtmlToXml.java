/*
 * Supplies a value node whose execution ignores its script data and returns the fixed markup
 * string <failed/>. It exposes no named or listed children, and the constructor only passes the
 * instantiator, script and context on to GenerateBase.
 */
package led.str;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class FailedHtmlToXml extends GenerateBase
   implements ValueSupplier
{
   public FailedHtmlToXml(Instantiator instantiator, ScriptData data, ExecutionContext context)
   {
      super(instantiator, data, context);
   }
   
   @Override
   public Selection getChildByName(String name)
   {
      return ValueWrapper.empty();
   }

   @Override
   public ScriptData execute()
   {
      // No property is read here, so defaults attached by the instantiator cannot change this
      // result.
      return ScriptData.wrap("<failed/>");
   }

   @Override
   public List<Object> getChildren()
   {
      return new ArrayList<Object>();
   }
}
