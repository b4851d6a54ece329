/*
 * Writes the Source value to the Path file each time execute runs, then passes Source on as its
 * result so tasks can chain. The kind of value picks the writer: raw bytes go through
 * IoUtils.writeFile, a leaf's text through IoUtils.writeString, and a structured value through
 * DataExporter as XML or JSON. Path is resolved to a file location just before writing, and any
 * exception from resolving or writing is printed and turns the result into a null wrapper.
 */
package led.io;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.BinaryData;
import app.core.DataExporter;
import app.core.ExecutionContext;
import app.core.FilePathResolver;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.Reporter;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/** Writes the Source value to the file at Path.
    Binary data is written as bytes, leaf values as text, and other values as XML or JSON depending on DataFormat. */
public class WriteFileTask extends GenerateBase implements ValueSupplier
{
   public WriteFileTask(Instantiator owner, ScriptData data, ExecutionContext parent)
   {
      super(owner, data, parent);
   }
   
   private Object pathKey;
   
   public ScriptData getPath(ValueResolver r)
   {
      if (pathKey==null)
         pathKey= getProperty("Path");
      return evaluate(pathKey, r);
   }      
   
   private Object sourceKey;
   
   public ScriptData getSource(ValueResolver r)
   {
      if (sourceKey==null)
         sourceKey= getProperty("Source");
      return evaluate(sourceKey, r);
   }
   
   @Override
   public Selection getChildByName(String name)
   {
      // With no children, every name gives an empty selection.
      return ValueWrapper.empty();
   }   

   private Object dataFormatKey;
   
   public ScriptData getDataFormat(ValueResolver r)
   {
      if (dataFormatKey==null)
         dataFormatKey= getProperty("DataFormat");
      return evaluate(dataFormatKey, r);
   }
   @Override
   protected ScriptData execute()
   {     
      // Source is evaluated once, and that same value is both written and returned.
      ScriptData sourceData= getSourceData();
      
      try
      { String outFile= FilePathResolver.getDefaultInstance().resolvePath(readPath(), false);
         
         // Binary is checked before leaf, so a binary leaf is written as bytes rather than as
         // text.
         if (BinaryData.isBinary(sourceData))
            IoUtils.writeFile(outFile, BinaryData.asBytes(sourceData));
         else if (sourceData.isLeaf())
         { String out= getRuntime().getContext().getResolver().getString(sourceData, "");
           // A leaf is written as its text form, and the resolver is given "" as the fallback.
           IoUtils.writeString(outFile, out);
         }
         else
         { String dataType= readDataFormat().toUpperCase(Locale.ENGLISH);
           
           // A DataFormat other than XML or JSON writes nothing, and the source data is still
           // returned as if the write succeeded.
           if ("XML".equalsIgnoreCase(dataType))
              DataExporter.writeXml(outFile, sourceData, true);
           else if ("JSON".equalsIgnoreCase(dataType))
              DataExporter.writeJson(outFile, sourceData);
         }
         
      }catch(Exception ex)
      { Reporter.getInstance().printException(ex);
        // On any failure the caller gets a null wrapper. On success the source data is returned
        // unchanged, so the result can feed the next step.
        sourceData= ScriptData.wrap(null);
      }
      
      return sourceData;
   }
   
   public String readPath()
   {  return resolveString(getPath(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Path");
   } 

   public ScriptData getSourceData()
   {
      return getSource(getRuntime().getContext().getResolver());
   }

   /**
    * WriteFile has no child elements, so this list is always empty, matching getChildByName.
    */
   @Override
   public List<Object> getChildren()
   {
      return new ArrayList<>();
   }

   /**
    * DataFormat is read only for structured sources, never for binary data or leaf values.
    */
   public String readDataFormat()   
   {  return resolveString(getDataFormat(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "DataFormat");
   }
}
