/*
 * Answers read-only questions about a source string: whether it contains a substring, its length,
 * or where a substring starts. Each execute resolves the Operation name and upper-cases it,
 * evaluates Source to a string, and runs the matching query; Substr is resolved only by the
 * queries that need it. Property nodes are looked up lazily and kept in fields, but are evaluated
 * again with the current resolver on every call.
 */
package led.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class StrQueryOperation extends GenerateBase
   implements ValueSupplier
{
   public StrQueryOperation(Instantiator instantiator, ScriptData data, ExecutionContext context)
   {
      super(instantiator, data, context);
   }
   
   /**
    * Cached property nodes; each stays null until getProperty returns a node, so a missing
    * property is looked up again on each read.
    */
   private Object source;
   private Object operation;
   private Object substr;
   
   public ScriptData getSource(ValueResolver r)
   {
      if (source == null)
         source = getProperty("Source");
      return evaluate(source, r);
   }
   
   public ScriptData getOperation(ValueResolver r)
   {
      if (operation == null)
         operation = getProperty("Operation");
      return evaluate(operation, r);
   }
   
   @Override
   public Selection getChildByName(String name)
   {
      return ValueWrapper.empty();
   }
   
   public ScriptData getSubstr(ValueResolver r)
   {
      if (substr == null)
         substr = getProperty("Substr");
      return evaluate(substr, r);
   }
   
   @Override
   public ScriptData execute()
   {
      // Upper-casing with Locale.ENGLISH makes the name case-insensitive, so "indexOf" matches
      // INDEXOF.
      String opName = getOperationName().toUpperCase(Locale.ENGLISH);
      String source = getSource(getRuntime().getContext().getResolver()).stringValue();
      // A null source returns before the name is checked, so an unknown operation goes unreported
      // in that case.
      if (source == null)
         return ScriptData.wrap(null);
      
      // Results differ in type: a boolean for CONTAINS and an int for the others; for source
      // "banana" and Substr "an", CONTAINS gives true, LENGTH gives 6 and INDEXOF gives 1, and a
      // Substr that does not occur gives -1.
      if (opName.equals("CONTAINS"))
         return ScriptData.wrap(source.contains(getSubstrValue()));
      else
         if (opName.equals("LENGTH"))
            return ScriptData.wrap(source.length());
         else
            if (opName.equals("INDEXOF"))
               return ScriptData.wrap(source.indexOf(getSubstrValue()));
            else
            {
               // An unknown name is reported through the context and yields a wrapped null instead
               // of an exception.
               getRuntime().getContext().reportError("Unknown string query operation: " + opName);
               return ScriptData.wrap(null);
            }
   }
   
   @Override
   public List<Object> getChildren()
   {
      return new ArrayList<Object>();
   }
   
   public String getOperationName()
   {
      return resolveString(getOperation(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
   }
   
   public String getSubstrValue()
   {
      return resolveString(getSubstr(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Substr");
   }
}
