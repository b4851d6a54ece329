/*
 * Adds a boolean Three property to the base test controller. Execute takes the base "One,Two"
 * string and appends Three, giving for example "Houston,7,true". It exposes no children.
 */
package led.test;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

public class SubTestOperation extends BaseTestOperation
{
   public SubTestOperation(Instantiator instantiator, ScriptData data, ExecutionContext context)
   {
      super(instantiator, data, context);
   }

   @Override
   public Selection getChildByName(String name)
   {
      return ValueWrapper.empty();
   }
   
   private Object three;
   
   public ScriptData getThree(ValueResolver r)
   {
      if (three == null)
         three = getProperty("Three");
      return evaluate(three, r);
   }
   
   @Override
   public ScriptData execute()
   {
      // The base result is read back as a string through the resolver, with "" passed as the
      // fallback.
      String base = getRuntime().getContext().getResolver().getString(super.execute(), "");
      return ScriptData.wrap(base + "," + isThree());
   }
   
   @Override
   public List<Object> getChildren()
   {
      return new ArrayList<Object>();
   }

   public boolean isThree()
   {
      // Three is resolved as a boolean each time it is read.
      return resolveBoolean(getThree(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Three");
   }
}
