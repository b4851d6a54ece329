package led.str;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.NullData;
import app.core.Reporter;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.TextUtils2;
import led.data.ValueWrapper;

/**
 * Applies one string operation, chosen by Operation, to Source. Operands are looked up once and
 * cached, but they are resolved again on every call.
 */
public class StringOperation extends GenerateBase
   implements ValueSupplier
{
   public StringOperation(Instantiator cr, ScriptData data, ExecutionContext context)
   {
      super(cr, data, context);
   }
   
   private java.lang.Object source;
   private java.lang.Object operation;
   private java.lang.Object from;
   private java.lang.Object to;
   private java.lang.Object by;
   private java.lang.Object fromIndex;
   private java.lang.Object length;
   
   public ScriptData getSource(ValueResolver r)
   {
      // While findOperand keeps returning null, the lookup is repeated on later calls.
      if (source == null)
         source = findOperand("Source");
      return resolve(source, r);
   }
   
   public ScriptData getOperation(ValueResolver r)
   {
      if (operation == null)
         operation = findOperand("Operation");
      return resolve(operation, r);
   }
   
   @Override
   public Selection select(String name)
   {
      return ValueWrapper.empty();
   }
   
   public ScriptData getFrom(ValueResolver r)
   {
      if (from == null)
         from = findOperand("From");
      return resolve(from, r);
   }
   
   @Override
   public ScriptData execute()
   {
      // Locale.ENGLISH keeps matching independent of the default locale, so "trim" or "split"
      // still match their uppercase names under a Turkish locale.
      String opName = getOperationName().toUpperCase(Locale.ENGLISH);
      String source = getSource(getRuntime().getSession().getResolver()).stringValue();
      // A null source yields NullData, whereas failed or unknown operations below yield a wrapped
      // null.
      if (source == null)
         return NullData.getInstance();
      
      // Every occurrence of From is replaced literally by To, with no regular expressions
      // involved.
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
                        // If hashing fails, the result is a wrapped null and not the unhashed
                        // text.
                        source = TextUtils2.sha1Hex(source);
                     }
                     catch (Exception x)
                     {
                        getRuntime().getSession().logError("Failed to computer hash");
                        Reporter.getInstance().printException(x);
                        return ScriptData.wrap((Object) null);
                     }
                  }
                  else
                     if (opName.equals("SPLIT"))
                     {
                        // By is a regular expression, so characters such as '.' or '|' need
                        // escaping. Trailing empty parts are dropped, so "a,b,," gives [a, b]. The
                        // result is a list, not a string.
                        String [] parts = source.split(getByValue());
                        List<ScriptData> returnValue = new ArrayList<ScriptData>();
                        for (String part : parts)
                           returnValue.add(ScriptData.wrap(part));
                        return ScriptData.wrap(returnValue);
                     }
                     else
                     {
                        if (opName.equals("SUBSTRING"))
                        {
                           int start = getFromIndexValue();
                           // End is exclusive, so FromIndex 1 with Length 3 on "hello" gives
                           // "ell". Indexes outside the string or a negative length are logged and
                           // yield a wrapped null.
                           int end = start + getLengthValue();
                           try
                           {
                              source = source.substring(start, end);
                           }
                           catch (Exception x)
                           {
                              getRuntime().getSession().logError("Failed compute substring [" + start + "," + end +
                                 "] for string: " + source);
                              Reporter.getInstance().printException(x);
                              return ScriptData.wrap((Object) null);
                           }
                        }
                        else
                           if (opName.equals("URLESCAPE"))
                           {
                              // Unlike ENCODE, spaces become %20 and not '+', and characters legal
                              // in a query, such as '&' or '=', pass through unchanged.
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
                                 getRuntime().getSession().logError("Failed to encode URL");
                                 Reporter.getInstance().printException(x);
                                 return ScriptData.wrap((Object) null);
                              }
                           }
                           else
                              if (opName.equals("ENCODE"))
                              {
                                 try
                                 {
                                    // Form encoding in the cp1255 charset turns spaces into '+'.
                                    // If that charset is unsupported, control reaches the catch
                                    // block.
                                    source = URLEncoder.encode(source, "cp1255");
                                 }
                                 catch (Exception x)
                                 {
                                    getRuntime().getSession().logError("Failed to encode string");
                                    Reporter.getInstance().printException(x);
                                    return ScriptData.wrap((Object) null);
                                 }
                              }
                              else
                                 if (opName.equals("ESCAPE") || opName.equals("UNESCAPE"))
                                    ; // not implemented: the source is returned unchanged
                                 else
                                    if (opName.equals("IMPORTSTRING"))
                                       source = TextUtils2.escapeXml(source, false);
                                    else
                                       if (opName.equals("EXPORTSTRING"))
                                          source = TextUtils2.unescapeXml(source);
                                       else
                                       {
                                          // Clearing source makes the final wrap return a wrapped
                                          // null.
                                          getRuntime().getSession().logError("Unknown string operation: " + opName);
                                          source = null;
                                       }
                     }
      
      return ScriptData.wrap(source);
   }
   
   public ScriptData getTo(ValueResolver r)
   {
      if (to == null)
         to = findOperand("To");
      return resolve(to, r);
   }
   
   public String getOperationName()
   {
      return asString(getOperation(getRuntime().getSession().getResolver()), getRuntime().getSession().getResolver(), "Operation");
   }
   
   public ScriptData getBy(ValueResolver r)
   {
      if (by == null)
         by = findOperand("By");
      return resolve(by, r);
   }
   
   public String getFromValue()
   {
      return asString(getFrom(getRuntime().getSession().getResolver()), getRuntime().getSession().getResolver(), "From");
   }
   
   @Override
   public List<Object> getChildren()
   {
      return new ArrayList<Object>();
   }
   
   public ScriptData getFromIndex(ValueResolver r)
   {
      if (fromIndex == null)
         fromIndex = findOperand("FromIndex");
      return resolve(fromIndex, r);
   }
   
   public String getToValue()
   {
      return asString(getTo(getRuntime().getSession().getResolver()), getRuntime().getSession().getResolver(), "To");
   }
   
   public ScriptData getLength(ValueResolver r)
   {
      if (length == null)
         length = findOperand("Length");
      return resolve(length, r);
   }
   
   public String getByValue()
   {
      return asString(getBy(getRuntime().getSession().getResolver()), getRuntime().getSession().getResolver(), "By");
   }
   
   public int getFromIndexValue()
   {
      return asInt(getFromIndex(getRuntime().getSession().getResolver()), getRuntime().getSession().getResolver(), "FromIndex");
   }
   
   public int getLengthValue()
   {
      return asInt(getLength(getRuntime().getSession().getResolver()), getRuntime().getSession().getResolver(), "Length");
   }
}
