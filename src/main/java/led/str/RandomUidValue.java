/*
 * Produces a fresh random UUID string on every call to execute. It reads no properties and exposes
 * no children, so script data has no effect on the value.
 */
package led.str;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class RandomUidValue extends GenerateBase
   implements ValueSupplier
{
   public RandomUidValue(Instantiator instantiator, ScriptData data, ExecutionContext context)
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
      // The value is the standard 36-character hyphenated text form from UUID.randomUUID.
      return ScriptData.wrap(UUID.randomUUID().toString());
   }

   @Override
   public List<Object> getChildren()
   {
      return new ArrayList<Object>();
   }
}
