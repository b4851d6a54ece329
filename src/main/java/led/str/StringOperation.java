/*
 * Applies one named transformation to a source string and returns the result as script data. Each
 * execute resolves the Operation name, upper-cases it, evaluates Source, and runs a single branch.
 * Most branches rewrite the local source and fall through to one final wrap, while SPLIT returns a
 * list directly and failing branches return early. Parameters such as From, To, By, FromIndex and
 * Length are read only by the operations that use them, through lazily cached property nodes that
 * are evaluated against the context's resolver on every call. Errors are reported through the
 * execution context instead of being thrown.
 */
package led.str;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.Reporter;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.StringUtils;
import led.data.ValueWrapper;

public class StringOperation extends GenerateBase
   implements ValueSupplier
{
   public StringOperation(Instantiator instantiator, ScriptData data, ExecutionContext context)
   {
      super(instantiator, data, context);
   }
   
   /**
    * Property nodes are cached after the first successful lookup, but each is still evaluated on
    * every access, so the next call sees the current resolver.
    */
   private Object source;
   private Object operation;
   private Object from;
   private Object to;
   private Object by;
   private Object fromIndex;
   private Object length;
   
   public ScriptData getSource(ValueResolver r)
   {
      // While getProperty keeps returning null, the lookup is repeated on later calls.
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
   
   public ScriptData getFrom(ValueResolver r)
   {
      if (from == null)
         from = getProperty("From");
      return evaluate(from, r);
   }
   
   @Override
   public ScriptData execute()
   {
      // The English locale makes the name match independent of the platform locale, so "trim"
      // matches TRIM; LOWERCASE and UPPERCASE, by contrast, convert the source with the platform's
      // default locale.
      String opName = getOperationName().toUpperCase(Locale.ENGLISH);
      String source = getSource(getRuntime().getContext().getResolver()).stringValue();
      // A null source yields ScriptData.nullValue(), whereas failed or unknown operations below
      // yield a wrapped null.
      if (source == null)
         return ScriptData.nullValue();
      
      // REPLACE swaps every literal, non-regex occurrence of From for To; for example "a-b-c" with
      // From "-" and To "+" becomes "a+b+c".
      if (opName.equals("REPLACE"))
         source = source.replace(getFromValue(), getToValue());
      else
         if (opName.equals("LOWERCASE"))
            source = source.toLowerCase();
         else
            if (opName.equals("UPPERCASE"))
               source = source.toUpperCase();
            else
               if (opName.equals("TRIM"))
                  source = source.trim();
               else
                  if (opName.equals("SHA1"))
                  {
                     try
                     {
                        // SHA1 replaces the source with the hex digest returned by
                        // StringUtils.sha1Hex; any exception ends the operation in the catch
                        // below.
                        source = StringUtils.sha1Hex(source);
                     }
                     catch (Exception x)
                     {
                        // On failure the error goes to the context, the stack trace goes to the
                        // shared Reporter, and a wrapped null is returned at once, skipping the
                        // final wrap.
                        getRuntime().getContext().reportError("Failed to computer hash");
                        Reporter.getInstance().printException(x);
                        return ScriptData.wrap(null);
                     }
                  }
                  else
                     if (opName.equals("SPLIT"))
                     {
                        // String.split treats By as a regular expression and drops trailing empty
                        // strings: with Operate's default By of ",", "a,b,,c,," yields a, b, an
                        // empty part, and c. A separator with regex meaning, such as "." or "|",
                        // has to be escaped in the script.
                        String [] parts = source.split(getByValue());
                        List<ScriptData> returnValue = new ArrayList<ScriptData>();
                        for (String part : parts)
                           returnValue.add(ScriptData.wrap(part));
                        // SPLIT returns here with a list of wrapped parts rather than a string, so
                        // it does not reach the final wrap.
                        return ScriptData.wrap(returnValue);
                     }
                     else
                     {
                        if (opName.equals("SUBSTRING"))
                        {
                           // With Operate's defaults of FromIndex 0 and Length 1, the result is
                           // the first character.
                           int start = getFromIndexValue();
                           // Length becomes an exclusive end index; for "hello" with FromIndex 1
                           // and Length 3, start is 1, end is 4 and the result is "ell".
                           int end = start + getLengthValue();
                           try
                           {
                              // A negative start, a negative Length, or an end past the string's
                              // length makes substring throw, and the catch below handles it.
                              source = source.substring(start, end);
                           }
                           catch (Exception x)
                           {
                              // The message names the computed bounds and the unchanged source,
                              // for example [3,8] for a five-character string.
                              getRuntime().getContext().reportError("Failed compute substring [" + start + "," + end +
                                 "] for string: " + source);
                              Reporter.getInstance().printException(x);
                              return ScriptData.wrap(null);
                           }
                        }
                        else
                           if (opName.equals("URLESCAPE"))
                           {
                              // URLESCAPE relies on the multi-argument URI constructor, which
                              // percent-quotes characters that are illegal in a query, such as
                              // spaces, and leaves legal ones such as '=' and '&' as they are.
                              try
                              {
                                 // the URI constructor encodes the source as the query of a dummy URI
                                 URI dummyUri = new URI("http", null, "www.abc.com",
                                    80,
                                    "/index/",
                                    source,
                                    null);
                                 String str = dummyUri.toString();
                                 // skips the dummy path and the '?' before the query
                                 int pathStart = str.indexOf("/index/") + 8;
                                 source = str.substring(pathStart);
                              }
                              catch (Exception x)
                              {
                                 // A source that the constructor rejects ends the call with a
                                 // reported error and a wrapped null.
                                 getRuntime().getContext().reportError("Failed to encode URL");
                                 Reporter.getInstance().printException(x);
                                 return ScriptData.wrap(null);
                              }
                           }
                           else
                              if (opName.equals("ENCODE"))
                              {
                                 try
                                 {
                                    // URLEncoder form-encodes the source using the cp1255 charset,
                                    // so a space becomes '+', whereas URLESCAPE gives %20; a JVM
                                    // without that charset ends in the catch below.
                                    source = URLEncoder.encode(source, "cp1255");
                                 }
                                 catch (Exception x)
                                 {
                                    getRuntime().getContext().reportError("Failed to encode string");
                                    Reporter.getInstance().printException(x);
                                    return ScriptData.wrap(null);
                                 }
                              }
                              else
                                 if (opName.equals("ESCAPE") || opName.equals("UNESCAPE"))
                                    ; // not implemented: the source is returned unchanged
                                 else
                                    if (opName.equals("IMPORTSTRING"))
                                       source = StringUtils.escapeXml(source, false);
                                    else
                                       if (opName.equals("EXPORTSTRING"))
                                          source = StringUtils.unescapeXml(source);
                                       else
                                       {
                                          // An unrecognized name is reported, not thrown; clearing
                                          // the source makes the final wrap return a wrapped null.
                                          getRuntime().getContext().reportError("Unknown string operation: " + opName);
                                          source = null;
                                       }
                     }
      
      // Every branch that produces a string ends here, so all of them share this one wrapping
      // step.
      return ScriptData.wrap(source);
   }
   
   public ScriptData getTo(ValueResolver r)
   {
      if (to == null)
         to = getProperty("To");
      return evaluate(to, r);
   }
   
   /**
    * Evaluates the Operation node and resolves it to a string, passing the property name along to
    * resolveString.
    */
   public String getOperationName()
   {
      return resolveString(getOperation(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
   }
   
   public ScriptData getBy(ValueResolver r)
   {
      if (by == null)
         by = getProperty("By");
      return evaluate(by, r);
   }
   
   /**
    * Within this class only REPLACE reads From, together with To from getToValue.
    */
   public String getFromValue()
   {
      return resolveString(getFrom(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "From");
   }
   
   @Override
   public List<Object> getChildren()
   {
      return new ArrayList<Object>();
   }
   
   public ScriptData getFromIndex(ValueResolver r)
   {
      if (fromIndex == null)
         fromIndex = getProperty("FromIndex");
      return evaluate(fromIndex, r);
   }
   
   public String getToValue()
   {
      return resolveString(getTo(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "To");
   }
   
   public ScriptData getLength(ValueResolver r)
   {
      if (length == null)
         length = getProperty("Length");
      return evaluate(length, r);
   }
   
   /**
    * Within this class only SPLIT reads By.
    */
   public String getByValue()
   {
      return resolveString(getBy(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "By");
   }
   
   /**
    * FromIndex and Length are resolved as ints, so they must evaluate to values that resolveInt
    * accepts.
    */
   public int getFromIndexValue()
   {
      return resolveInt(getFromIndex(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "FromIndex");
   }
   
   public int getLengthValue()
   {
      return resolveInt(getLength(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Length");
   }
}
