/*
 * Runs one HTTP call each time execute is called. It reads Url, percent-encodes the query pairs,
 * gathers the Header children into parallel name and value arrays, and sends the Post body through
 * HttpFetcher. When AsBinary is set and SavePath is given, the response goes to a file. Otherwise
 * the response content type and the As* flags decide whether the result is bytes, text, parsed
 * JSON or parsed XML. Failures are reported or printed and give a null wrapper instead of an
 * exception.
 */
package led.io;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.BinaryData;
import app.core.ExecutionContext;
import app.core.FilePathResolver;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.Parser;
import app.core.PlainList;
import app.core.Reporter;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.HttpFetcher;
import led.data.HttpResult;
import led.data.IoUtils;
import led.data.Selection;
import led.data.StringUtils;
import led.data.ValueWrapper;
import led.template.XmlException;

/** Performs an HTTP request described by the Url, Method, Post and Header settings. */
public class HttpRequestTask extends GenerateBase implements ValueSupplier
{
   public HttpRequestTask(Instantiator owner, ScriptData data, ExecutionContext parent)
   {
      super(owner, data, parent);
   }

   /**
    * Each setting key is looked up once and cached, but its value is evaluated again on every
    * call, so a changing expression gives a fresh value each time. The other get* methods follow
    * the same pattern.
    */
   private Object urlKey;
   
   public ScriptData getUrl(ValueResolver r)
   {
      if (urlKey==null)
         urlKey= getProperty("Url");
      return evaluate(urlKey, r);
   }
   
   private Object methodKey;
   
   public ScriptData getMethod(ValueResolver r)
   {
      if (methodKey==null)
         methodKey= getProperty("Method");
      return evaluate(methodKey, r);
   }
   
   @Override
   public Selection getChildByName(String name)
   {
      // Only "Header" has children here. It exposes the same cached HttpHeader objects as
      // getChildren(), and any other name gives an empty selection.
      if ("Header".equals(name))
      {
         ArrayList<Object> objArr= new ArrayList<>();
         for(ExecutionContext hctx: getHeaders())
            objArr.add(hctx);
         return new ValueWrapper(objArr, true);
      }
      else
         return ValueWrapper.empty();
   }
   
   private Object postKey;
   
   public ScriptData getPost(ValueResolver r)
   { 
      if (postKey==null)
         postKey= getProperty("Post");
      return evaluate(postKey, r);
   }
   
   @Override
   public ScriptData execute()
   { String url= readUrl();
      
      try
      { String[] udat= url.split("[?]");
        if (udat.length > 1)
        { StringBuilder sbb= new StringBuilder(udat[0]+"?");
          String[] elm= udat[1].split("[&]");
          for(String el: elm)
          { String[] pdat= el.split("[=]");
            // Each name and value is URL-encoded as UTF-8, so "q=a b" becomes "q=a+b", and an
            // already-encoded "%20" becomes "%2520". A pair with no '=' has no pdat[1] and throws,
            // which the catch below turns into a reported null result. Text after a second '=' in
            // a pair is not copied.
            sbb.append(URLEncoder.encode(pdat[0], "UTF-8")).append("=").append(URLEncoder.encode(pdat[1], "UTF-8")).append("&");
          }
          // The buffer always holds at least "?", so this only drops the trailing '&' added by the
          // loop.
          url= sbb.length() > 0 ? sbb.substring(0, sbb.length()-1) : sbb.toString();
        }
      }
      catch(Exception ex)
      {
         // This failure is both reported to the script context and printed, while request failures
         // below are only printed.
         getRuntime().getContext().reportError("Failed to encode url: "+ url +". error: " + ex.getLocalizedMessage());
         Reporter.getInstance().printException(ex);
         return ScriptData.wrap(null);
      }
      
      // Post is read once before the branch, so the download path and the in-memory path test the
      // same value for binary.
      ScriptData postData= getPostBody();
      // Method is compared with "GET" exactly, so a lower-case "get" takes the branches that send
      // a body.
      String method= readMethod(); 
         
      ArrayList<String> headerName= new ArrayList<>();
      ArrayList<String> headerValue= new ArrayList<>();
      
      // Header names and values go into two parallel arrays, so index i of one belongs with index
      // i of the other.
      for(HttpHeaderNode header: getHeaders())
      {   
         headerName.add(header.readHeaderName());
         headerValue.add(header.readHeaderValue());
      }
      
      // toArray with a zero-length array sizes the result to the list, so a request with no
      // headers passes two empty arrays.
      String[] headersName= headerName.toArray(new String[0]);
      
      String[] headersValue= headerValue.toArray(new String[0]);
      
      String savePath= readSavePath();
      
      ScriptData result; 
      
      // A file download happens only when AsBinary is set and SavePath is non-empty. The body is
      // then written to disk and the script gets a null result. Every other case reads the
      // response into memory.
      if (readAsBinary() && !savePath.equals(""))
      {
         try
         {
            // Both download branches below write to this resolved path rather than to the raw
            // SavePath text.
            String resolvedOut= FilePathResolver.getDefaultInstance().resolvePath(savePath, false);
               
            // GET sends no body. A binary Post is sent as raw bytes with application/octet-stream,
            // and any other Post is converted to text.
            if ("GET".equals(method))
               HttpFetcher.downloadToFile(resolvedOut, new URL(url), null, "text/plain", method, headersName, headersValue);
            else if (BinaryData.isBinary(postData))
               HttpFetcher.downloadToFile(resolvedOut, new URL(url), BinaryData.asBytes(postData), "application/octet-stream", method, headersName, headersValue);
            else
            { String postContentType= readPostContentType();
              
              // The short forms "json" and "xml" map to full MIME types, and any other value is
              // sent as given. For example, "json" ends up as "application/json; charset=UTF-8"
              // after the charset suffix is added below.
              if (postContentType.equalsIgnoreCase("json"))
                 postContentType="application/json";
              else if (postContentType.equalsIgnoreCase("xml"))
                 postContentType="text/xml";
              
              // The text form of Post is taken with "" as the resolver's fallback, and is sent
              // below as UTF-8 bytes.
              String post= getRuntime().getContext().getResolver().getString(postData, "");
              postContentType= postContentType == null ? null : postContentType+"; charset=UTF-8";
              
              HttpFetcher.downloadToFile(resolvedOut, new URL(url), post == null ? null : post.getBytes("UTF-8"), postContentType, method, headersName, headersValue);
            }

            // A finished download gives null, so the script sees the response only through the
            // written file.
            return ScriptData.wrap(null);
         }
         catch(Exception ex)
         {
           // Download errors are printed but not reported to the context, and they also give null.
           Reporter.getInstance().printException(ex);
           return ScriptData.wrap(null);
         }
      }
      else
      { String contentType;
         HttpResult<byte[], String> httpRes;
         try
         {
            // GET goes through fetchText, which takes no body, so any Post value is ignored.
            if ("GET".equals(method))
               httpRes= HttpFetcher.fetchText(new URL(url), method, headersName, headersValue);
            else if (BinaryData.isBinary(postData))
               httpRes= HttpFetcher.doRequest(new URL(url), BinaryData.asBytes(postData), "application/octet-stream", method, headersName, headersValue);
            else
            { String postContentType= readPostContentType();
              
              if (postContentType.equalsIgnoreCase("json"))
                 postContentType="application/json";
              else if (postContentType.equalsIgnoreCase("xml"))
                 postContentType="text/xml";
              
              // Unlike the download branch, no charset is appended here, and the JSON and XML
              // short forms are mapped the same way.
              String post= getRuntime().getContext().getResolver().getString(postData, "");
              // HttpFetcher.fetch adds the charset suffix itself, and the body is handed over
              // as a String.
              httpRes= HttpFetcher.fetch(new URL(url), post, postContentType, method, headersName, headersValue);
            }
         }
         catch(Exception ex)
         {
           Reporter.getInstance().printException(ex);
           return ScriptData.wrap(null);
         }
         
         // Printed only after a request has returned without throwing.
         Reporter.getInstance().printLine("RETURNED FROM HttpRequest.url: "+ " " + url);
         
         // The content type is upper-cased so that every prefix test below, and the upper-case
         // charsetPrefix, match whatever case the server sent.
         contentType= httpRes.getContentType().toUpperCase(Locale.ENGLISH);
         
         //Treated as string
         boolean isString= (   contentType.startsWith("text/xml".toUpperCase(Locale.ENGLISH)) 
                            || contentType.startsWith("text/html".toUpperCase(Locale.ENGLISH))
                            || contentType.startsWith("text/plain".toUpperCase(Locale.ENGLISH)) 
                            || contentType.startsWith("text/json".toUpperCase(Locale.ENGLISH))
                            || contentType.startsWith("application/xml".toUpperCase(Locale.ENGLISH))
                            || contentType.startsWith("application/json".toUpperCase(Locale.ENGLISH))
                            || contentType.startsWith("application/rss+xml".toUpperCase(Locale.ENGLISH)));
         // isHtml separately triggers the later search of the page text for a charset declaration.
         boolean isHtml= contentType.startsWith("text/html".toUpperCase(Locale.ENGLISH));
         // Without ForceType, binary is returned only for non-text responses and the text forms
         // only for text responses. A mismatch, such as AsXml with an image/png response, ends in
         // the "Unknown return asXXX" error below.
         boolean returnAsBinary= readAsBinary() && !isString;
         boolean returnAsString= readAsString() && isString;
         boolean returnAsXml= readAsXml() && isString;
         boolean returnAsJson= readAsJson() && isString;
         
         if (readForceType())
         { returnAsBinary= readAsBinary();
           returnAsString= readAsString();
           returnAsJson= readAsJson();
           returnAsXml= readAsXml();
           // With ForceType the As* flags are used exactly as set, whatever the content type.
           // AsBinary wins over the text forms, and isString then decides only whether the body is
           // decoded.
           isString= returnAsString || returnAsXml || returnAsJson ? !returnAsBinary : false; // If isString is true, the body is decoded as text before being returned or parsed as xml, json 
         }
         
         // ret stays null when the body is not treated as text, and only the text forms use it.
         String ret= null; 
         if (isString)
         {
            // UTF-8 is the first guess for every text body; later steps may decode the same bytes
            // again with a declared name.
            String encoding= "UTF-8";
            try
            {
               // The index is > 0 because "CHARSET=" never starts a content type. UTF-8 is tried
               // first, and the declared charset is used only if that attempt throws. Example:
               // "TEXT/HTML; CHARSET=ISO-8859-1" gives "ISO-8859-1".
               if (contentType.indexOf(charsetPrefix) > 0)
               {
                  try
                  {
                     ret= new String(httpRes.getContent(), encoding);
                  }
                  catch (Exception e)
                  {
                     int iCharSet= contentType.indexOf(charsetPrefix);
                     // The name runs from after CHARSET= to the end of the header and is already
                     // upper case, which Java charset lookup accepts, so "TEXT/PLAIN;
                     // CHARSET=WINDOWS-1252" gives WINDOWS-1252.
                     encoding= contentType.substring(iCharSet + charsetPrefix.length());
                     ret= new String(httpRes.getContent(), encoding);
                  }
               }
               else
               {
                  ret= new String(httpRes.getContent(), encoding);
                  // This matches only a bare text/xml content type with no parameters. The XML
                  // declaration is then searched for encoding="..." and the bytes are decoded
                  // again with that name.
                  if (contentType.equalsIgnoreCase("text/xml"))
                  {
                     int iEncoding= ret.indexOf(encodingPrefix);
                     // Example: a body with <?xml version="1.0" encoding="ISO-8859-1"?> yields
                     // ISO-8859-1, the text between the quote after encoding= and the next quote.
                     if (iEncoding > 0)
                     {
                        String xmlEncoding= ret.substring(iEncoding + encodingPrefix.length(),
                                                ret.indexOf("\"", iEncoding + encodingPrefix.length()));
                        ret= new String(httpRes.getContent(), xmlEncoding);                        
                     }
                  }
                  // The decoded page is searched for the upper-case "CHARSET=" text. Everything up
                  // to the next double quote is taken as the charset name, and the bytes are
                  // decoded again with it.
                  if (isHtml)
                  {
                     int iCharSet= ret.indexOf(charsetPrefix);
                     if (iCharSet>0)
                     {
                        // Example: a page containing content="text/html; CHARSET=WINDOWS-1251"
                        // yields WINDOWS-1251 and is decoded again with it.
                        encoding= ret.substring(iCharSet + charsetPrefix.length(),
                                                ret.indexOf("\"", iCharSet + charsetPrefix.length()));
                        ret= new String(httpRes.getContent(), encoding);
                     }
                  }
               }
            }
            catch (UnsupportedEncodingException e)
            {
               // The name reported is the one that failed, which may be a declared charset rather
               // than UTF-8.
               getRuntime().getContext().reportError("Unsupported encoding: " + encoding);
               return ScriptData.wrap(null);
            }
            // A body starting with "<Res><Error" is treated as a service error. It is reported and
            // gives a null result, whatever form was requested.
            if (ret.startsWith("<Res><Error"))
            {
               getRuntime().getContext().reportError(ret);
               return ScriptData.wrap(null);
            }
         }
         // UseImport escapes the text for XML, except when it will be parsed as JSON. The flag
         // passed is true unless the result is returned as a plain string.
         if (isString && !returnAsJson && readUseImport())
         {
            ret= StringUtils.escapeXml(ret, !returnAsString);
         }
         // The order sets precedence when several forms apply: binary, then string, then JSON,
         // then XML.
         if (returnAsBinary)
         {
              // Binary results are the raw response bytes, untouched by any decoding above.
              result= ScriptData.wrap(httpRes.getContent());
         }
         else if (returnAsString)
         {
           result= ScriptData.wrap(ret);
         }
         else if (returnAsJson)
         {
           // JSON is parsed from the decoded text, which the UseImport escaping above left
           // unchanged.
           result= Parser.parseJson(ret);
         }
         else if (returnAsXml)
         {
            try
            {
               // WrapXml puts a single <Data> root around the body, so a response with several
               // top-level elements still parses.
               if (readWrapXml())
                  ret= "<Data>" + ret + "</Data>";
               // An empty body gives a null value instead of being parsed. With WrapXml set the
               // text is never empty, so it is always parsed.
               result= ret.length() == 0 ? ScriptData.nullValue() : Parser.parseXml(ret);
            }
            catch (XmlException exc)
            {
               // An XML parse failure is both reported and printed, and the result becomes null
               // without leaving execute.
               getRuntime().getContext().reportError(getClass().getSimpleName() + ": Failed to return as xml. url: " + url);
               Reporter.getInstance().printException(exc);
              result= ScriptData.wrap(null);
            }
         }
         else
         {
            // Reached when no As* flag fits the response type, or when none is set at all.
            getRuntime().getContext().reportError(getClass().getSimpleName() + ": Unknown return asXXX. url: " + url);
            result= ScriptData.wrap(null);
         }
      }

      return result;
   }


   /**
    * PostContentType is read only for a non-binary Post that is not a GET request.
    */
   private Object postContentTypeKey;
   
   public ScriptData getPostContentType(ValueResolver r)
   {
      if (postContentTypeKey==null)
         postContentTypeKey= getProperty("PostContentType");
      return evaluate(postContentTypeKey, r);
   }
   
   /**
    * Each read* method evaluates its setting again, so every execute sees the current values;
    * readAsBinary is called twice in one execute.
    */
   public String readUrl()
   {
      return resolveString(getUrl(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Url");
   }

   private Object wrapXmlKey;
   /**
    * Upper case because it is matched against the upper-cased content type and, for HTML, against
    * the page text.
    */
   public final String charsetPrefix= "CHARSET=";
   
   public ScriptData getWrapXml(ValueResolver r)
   {
      if (wrapXmlKey==null)
         wrapXmlKey= getProperty("WrapXml");
      return evaluate(wrapXmlKey, r);
   }
   
   public String readMethod()
   {
      return resolveString(getMethod(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Method");
   }
   
   @Override
   public List<Object> getChildren()
   {
      // Only the headers are listed; Url, Post and the other settings are not returned as
      // children.
      ArrayList<Object> objArr= new ArrayList<>();
      
      for(ExecutionContext hctx: getHeaders())
         objArr.add(hctx);
      
      return objArr;
   }

   private Object useImportKey;
   
   public ScriptData getUseImport(ValueResolver r)
   {
      if (useImportKey==null)
         useImportKey= getProperty("UseImport");
      return evaluate(useImportKey, r);
   }
   
   private PlainList<HttpHeaderNode> headers;
   
   /**
    * Header children are created on first use and kept for the life of this object. Later changes
    * to the definition are not picked up.
    */
   public PlainList<HttpHeaderNode> getHeaders()
   {
      if (headers == null)
      {
         // Header children are built with led.io.HttpHeader as their default type, which creates
         // the HttpHeaderNode objects this cast expects.
         ArrayList<HttpHeaderNode> arr= IoUtils.cast(buildChildren("led.io.HttpHeader", "Header"));
         headers= new PlainList<HttpHeaderNode>(arr);
      }
      return headers;
   }


   private Object savePathKey;
   
   public ScriptData getSavePath(ValueResolver r)
   {
      if (savePathKey==null)
         savePathKey= getProperty("SavePath");
      return evaluate(savePathKey, r);      
   }


   public ScriptData getPostBody()
   {
      return getPost(getRuntime().getContext().getResolver());
   }
   
   /**
    * The match is case-sensitive and includes the opening double quote, so a single-quoted
    * encoding value is not found.
    */
   public final String encodingPrefix= "encoding=\"";

   private Object asStringKey;
   
   public ScriptData getAsString(ValueResolver r)
   {
      if (asStringKey==null)
         asStringKey= getProperty("AsString");
      return evaluate(asStringKey, r);
   }
   
   public String readPostContentType()
   {  return resolveString(getPostContentType(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "PostContentType");
   }

   private Object asXmlKey;
   
   public ScriptData getAsXml(ValueResolver r)
   {
      if (asXmlKey==null)
         asXmlKey= getProperty("AsXml");
      return evaluate(asXmlKey, r);
   }

   private Object asBinaryKey;
   
   public ScriptData getAsBinary(ValueResolver r)
   {
      if (asBinaryKey==null)
         asBinaryKey= getProperty("AsBinary");
      return evaluate(asBinaryKey, r);
   }
   
   private Object asJsonKey;
   
   public ScriptData getAsJson(ValueResolver r)
   {
      // The property is spelled AsJSON in capitals, unlike the other As* keys.
      if (asJsonKey==null)
         asJsonKey= getProperty("AsJSON");
      return evaluate(asJsonKey, r);      
   }
   
   private Object forceTypeKey;

   public ScriptData getForceType(ValueResolver r)
   {
      if (forceTypeKey==null)
         forceTypeKey= getProperty("ForceType");
      return evaluate(forceTypeKey, r);      
   }
   
   public boolean readWrapXml()
   {  return resolveBoolean(getWrapXml(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "WrapXml");
   }
   
   public boolean readUseImport()
   {  return resolveBoolean(getUseImport(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "UseImport");
   }
   
   public String readSavePath()
   {  return resolveString(getSavePath(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "SavePath");
   }
   
   public boolean readAsString()
   {  return resolveBoolean(getAsString(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AsString");
   }
   
   public boolean readAsXml()
   {  return resolveBoolean(getAsXml(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AsXml");
   }

   public boolean readAsBinary()
   {  return resolveBoolean(getAsBinary(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AsBinary");
   }
   
   public boolean readAsJson()
   {  return resolveBoolean(getAsJson(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AsJSON");
   }
   
   public boolean readForceType()
   {  return resolveBoolean(getForceType(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "ForceType");
   }
   
}
