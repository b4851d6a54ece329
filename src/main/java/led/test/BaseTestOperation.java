/*
 * Joins two properties into one string: One resolved as text and Two resolved as an int, separated
 * by a comma. Both property nodes are fetched lazily and cached, then evaluated again on each
 * read. SubTestOperation extends this class and builds on the string that execute returns.
 */
package led.test;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class BaseTestOperation extends GenerateBase
   implements ValueSupplier
{
   public BaseTestOperation(Instantiator instantiator, ScriptData data, ExecutionContext context)
   {
      super(instantiator, data, context);
   }
   
   /**
    * Each stays null until getProperty yields a node, so a missing property is looked up again on
    * each read.
    */
   private Object one;
   private Object two;
   
   public ScriptData getOne(ValueResolver r)
   {
      if (one == null)
         one = getProperty("One");
      return evaluate(one, r);
   }
   
   public ScriptData getTwo(ValueResolver r)
   {
      if (two == null)
         two = getProperty("Two");
      return evaluate(two, r);
   }
   
   @Override
   public Selection getChildByName(String name)
   {
      return ValueWrapper.empty();
   }
   
   @Override
   public ScriptData execute()
   {
      // With InheritanceTestBase's default One of "Houston" and a Two of 7, the result is
      // "Houston,7".
      return ScriptData.wrap(getOneValue() + "," + getTwoValue());
   }
   
   public String getOneValue()
   {
      return resolveString(getOne(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "One");
   }
   
   public int getTwoValue()
   {
      return resolveInt(getTwo(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Two");
   }
   
   @Override
   public List<Object> getChildren()
   {
      return new ArrayList<Object>();
   }
}
