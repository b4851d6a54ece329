/*
 * Renders source code for one profile type from an XML template. execute parses Template and reads
 * the AddImport: and AddImplementsInterfaces: markers in OriginalSource. buildTemplateConfig turns
 * ProfileType into a TEMP node holding attributes, Field children and import nodes, and the
 * template is rendered against that node. The rendered text is unescaped, and mergeSpecificCode
 * then copies each marked hand-written section of the original source into it. Language selects
 * the Java or ObjC branch.
 */
package led.emit;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.Reporter;
import app.core.ScriptConverter;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.StringUtils;
import led.data.ValueWrapper;
import led.template.TemplateRenderer;
import led.template.XmlElement;
import led.template.XmlException;
import led.template.XmlNode;
import led.template.XmlParser;

/**
 * Generates Java or ObjC source for a profile type by rendering a template,
 * keeping the specific code sections of the original source.
 */
public class CodeGenerator extends GenerateBase implements ValueSupplier 
{
	/**
	 * Raw property values are looked up on first use and cached here, but they are evaluated
	 * against a resolver on every call.
	 */
	private Object template;
	private Object profileType;
	private Object originalSource;
	private Object language;
	
	public CodeGenerator(Instantiator owner, ScriptData data, ExecutionContext parent)
	{
		super(owner, data, parent);
	}
	
	/**
	 * Trims each line of the text form and joins the lines with no separator. It then escapes the
	 * characters that would break a quoted XML attribute, and execute reverses these escapes after
	 * rendering.
	 */
	private String flattenAndEscape(ScriptData data)
	{
		String[] lines = StringUtils.split(ScriptConverter.toText(data), '\n');
		
		StringBuilder result = new StringBuilder();
		for (String line: lines)
			result.append(line.trim());
		
		// Example: <a x="1"/> becomes &lt;a x&eql;&quot;1&quot;/&gt;.
		return result.toString().replace("\n", "").replace("\r", "")
			.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
			.replace("=",  "&eql;");
	}
	
	/**
	 * Fills importClasses, which may already hold AddImport: entries, and allows duplicates until
	 * they are reduced to importSet near the end.
	 */
	private XmlNode buildTemplateConfig(ScriptData profileType, ArrayList<String> importClasses,
			String implementsInterfaces)
	{
		if (isJava())
			importClasses.add("java.util.List");
			
		XmlNode doc = new XmlNode("TEMP");
		doc.setAttribute("PackageName", "led." + profileType.getString("PackageName"));
		doc.setAttribute("ClassName", profileType.getString("ClassName"));
		
		String basePPT = profileType.getString("BasePT");
		// Example: BasePT core.Base gives the Java import led.core.Base, the ObjC header H:Base.h
		// and the BasePT attribute Base.
		if (basePPT != null)
		{
			if (isJava())
				importClasses.add("led." + basePPT);
			if (isObjC())
				importClasses.add("H:" + basePPT.substring(basePPT.lastIndexOf('.') + 1) + ".h");
			doc.setAttribute("BasePT", basePPT.substring(basePPT.lastIndexOf('.') + 1));
		}
			
		String explicitType = profileType.getString("Type");
		String interfaces;
		// An explicit Type comes first in ImplementsInterfaces, followed by any
		// AddImplementsInterfaces: names. Each comma-separated part of Type gets imports as an
		// action type.
		if (explicitType != null)
		{
			interfaces = qualifyType(explicitType, false);
			doc.setAttribute("Type", interfaces);
			
			if (implementsInterfaces != null)
				interfaces = interfaces + "," + implementsInterfaces;
			
			String[] elements = StringUtils.split(explicitType, ',');
			for (String element: elements)
			{
				String name = element.trim();
				addImportsForType(importClasses, name, false, false, true);
			}
		}
		else
			interfaces = implementsInterfaces;
		
		if (interfaces != null)
			doc.setAttribute("ImplementsInterfaces", interfaces);
			
		ScriptData pptDefaults = profileType.getFirst("Defaults");
		if (!pptDefaults.isEmpty())
		{
			String defaultToStr = flattenAndEscape(pptDefaults);
			doc.setAttribute("Defaults", "\"" + defaultToStr + "\"");
			
			// Built-in addImport
			if (isJava())
				importClasses.add("led.xml.LedXmlException");
			else if (isObjC())
				importClasses.add("M:LedXml.h");
		}
		
		for (ScriptData field: profileType.findList("Field"))
		{
			XmlNode fieldNode = new XmlNode("Field");
			fieldNode.setAttribute("ClassName", profileType.getString("ClassName"));
			
			String type = field.getString("Type");
			String pt = null;
			// A field has either a Type, which is used as is apart from the ObjC gui. prefixes, or
			// a PT, which is qualified and given a PTInstance name.
			if (type != null)
			{
				fieldNode.setAttribute("Type", qualifyType(type, false));
			}
			else
			{
				pt = qualifyType(field.getString("PT"), true);
				String ptInstance = null;
				
				if (isJava())
				{
					// Example: in Java, PT a.Foo qualifies to led.a.Foo and yields
					// Foo.FooInstance. In ObjC, a.Foo yields FooInstance.
					ptInstance =  pt.substring(pt.lastIndexOf('.') + 1)
						+  pt.substring(pt.lastIndexOf('.')) + "Instance";
					fieldNode.setAttribute("PT", pt);
				}
				if (isObjC())
				{
					ptInstance =  pt.substring(pt.lastIndexOf('.') + 1)
						+ "Instance";
					fieldNode.setAttribute("PT", pt);
				}
				
				fieldNode.setAttribute("PTInstance", ptInstance);				
			}
			
			ScriptData defaultData = field.getFirst("Defaults");
			if (!defaultData.isEmpty())
			{
				String defaults = flattenAndEscape(defaultData);
				fieldNode.setAttribute("Defaults", "\"" + defaults + "\"");
				
				// Built-in addImports
				if (isJava())
					importClasses.add("led.xml.LedXmlException");
				else if (isObjC())
					importClasses.add("M:LedXml.h");				
			}
			
			fieldNode.setAttribute("Name", field.getString("Name"));
			boolean isArray = ValueResolver.parseBoolean(field.getString("IsArray"), new Boolean(false));
			fieldNode.setAttribute("IsArray", isArray ? "Y" : "N");
			
			// PT fields count as new type instances, so their qualified type itself becomes an
			// import.
			addImportsForType(importClasses, (type != null) ? type : pt, isArray,
					type == null, false);
			
			doc.addChild(fieldNode);			
		}
		
		// The generation time goes into the config, so the output depends on when it is generated
		// as well as on the input.
		String now = (new Date()).toString();
		
		doc.setAttribute("AutoGenDateStr", now);		
		
		ArrayList<String> importSet = new ArrayList<String>();
		
		// Add basic Java imports
		if (isJava())
			importClasses.add("led.core.*");
		// Add basic ObjC imports
		else if (isObjC())
		{
			importClasses.add("H:LedGenericClass.h");
			importClasses.add("H:LedInstanceBase.h");
		}
			
		if (isJava())
		{
			// Each Java import is cut to its package and widened to a wildcard, and the generated
			// class's own package is skipped. Example: java.util.List and java.util.ArrayList both
			// give java.util.*, and led.core.* gives led.core.* again.
			for (String iter: importClasses)
			{
				iter = iter.substring(0, iter.lastIndexOf('.'));
				
				if (iter.equals(doc.getAttribute("PackageName")))
					continue;
				
				iter += ".*";
				if (!importSet.contains(iter))
					importSet.add(iter);
			}
		}
		else if (isObjC())
		{
			// H: marks header imports and M: marks implementation imports. An M: entry is left out
			// only when the same file is already in importSet as an H: entry added before it.
			for (String iter: importClasses)
			{
				if (iter.startsWith("H:") && !importSet.contains(iter))
					importSet.add(iter);
				else if (iter.startsWith("M:") && !importSet.contains("H" + iter.substring(1)))
					importSet.add(iter);
			}
		}
		
		if (isJava())
		{
			for (String iter: importSet)
			{
				XmlNode impNode = new XmlNode("Import");
				impNode.setAttribute("FullName", iter);
				doc.addChild(impNode);
			}			
		}
		else if (isObjC())
		{
			// The two-character prefix is stripped, so H:LedData.h is listed under HImport as
			// LedData.h.
			XmlNode hNode = new XmlNode("HImport");
			XmlNode mNode = new XmlNode("MImport");
			doc.addChild(hNode);
			doc.addChild(mNode);
			
			for (String iter: importSet)
			{
				XmlNode impNode = new XmlNode("Import");
				impNode.setAttribute("FullName", iter.substring(2));
				
				if (iter.startsWith("H:"))
					hNode.addChild(impNode);
				if (iter.startsWith("M:"))
					mNode.addChild(impNode);
			}			
		}
		
		return doc;
	}
	
	/**
	 * Each "AddImport:" marker contributes the rest of its line; the marker must be followed by
	 * StringUtils.lineSeparator(), or substring throws.
	 */
	private void collectAddImports(String originalSource, ArrayList<String> importClasses)
	{
		// The search resumes one past each marker found, so the same marker is not matched twice.
		// Example: a line "AddImport: led.x.Y" adds led.x.Y.
		if (originalSource != null)
		{
			String id = "AddImport:";
			for (int i = originalSource.indexOf(id); i >= 0; 
					i++, i = originalSource.indexOf(id, i))
			{
				int end = originalSource.indexOf(StringUtils.lineSeparator(), i);
				String newClassName = originalSource.substring(i + id.length(), end);
				importClasses.add(newClassName.trim());				
			}
		}		
	}
	
	/**
	 * Adds the imports for one type, using a table of ObjC headers and a table of Java classes.
	 * isArray, newTypeInstance and isAction add extra entries, and repeats are left for
	 * buildTemplateConfig to drop.
	 */
	private void addImportsForType(ArrayList<String> importClasses, String type,
			boolean isArray, boolean newTypeInstance, boolean isAction)
	{
		if (isObjC())
		{
			if ("LedData".equals(type))
				importClasses.add("H:LedData.h");
			else if ("ISource".equals(type))
			{
				importClasses.add("H:ISource.h");
				importClasses.add("H:LedISourceInstanceBase.h");
			}
			else if ("IAction".equals(type))
			{
				importClasses.add("H:IAction.h");
				if (isAction)
					importClasses.add("H:LedIActionInstanceBase.h");
			}
			else if ("IGUI".equals(type))
				importClasses.add("H:IGUI.h");
			else if ("IViewController".equals(type))
				importClasses.add("H:IViewController.h");
			
			if (isArray || "LedData".equals(type))
				importClasses.add("H:LedReadOnlyList.h");
			
			if (newTypeInstance)
			{
				importClasses.add("H:" + type.substring(type.lastIndexOf('.') + 1) + ".h");
				importClasses.add("M:LedInflator.h");
				importClasses.add("M:LedConsts.h");
			}
		}
		
		if (isJava())
		{
			if (isArray)
				importClasses.add("java.util.ArrayList");
			
			if (newTypeInstance)
				importClasses.add(type);
			
			if (("LedData".equals(type) || "String".equals(type) || "IGUI".equals(type))
					&& isArray)
			{
				importClasses.add("led.core.LedReadOnlyList");
			}
			
			if ("ISource".equals(type) || "IAction".equals(type))
				importClasses.add("led.utils.LedUtils");
			
			if ("IGUI".equals(type))
				importClasses.add("led.utils.LedUtils");
			
			if ("IViewController".equals(type))
				importClasses.add("led.utils.LedUtils");
			
			if (newTypeInstance && isArray)
				importClasses.add("led.utils.LedUtils");
		}					
	}
		
	/**
	 * Copies the specific code sections of the original source into the
	 * matching sections of the generated output.
	 */
	private String mergeSpecificCode(String xml, String source)
	{
		String output = xml.trim();
	
		// With no original source, the trimmed rendered text is returned as it is.
		if ((source == null) || source.equals(""))
			source = output;
		else
		{
			String startTag1 = "/* Start specific code ";
			String endTag1 = "/* End specific code */";
			String startTag2 = "/* Start specific code ";
			String endTag2 = "/* End specific code */";
			
			int spos1 = source.indexOf(startTag1);
			while (spos1 >= 0)
			{
				int spos2 = source.indexOf("*/", spos1);
				String className = source.substring(spos1 + startTag1.length(), spos2);
				if (!"".equals(className))
					className = className.trim() + " ";
				
				spos2 = source.indexOf(endTag1, spos1);
				int epos1 = output.indexOf(startTag2 + className + "*/");
				int epos2 = output.indexOf(endTag2, epos1);
				
				// The output span from the start marker to the end tag is replaced with the
				// matching source span. The hand-written code is therefore kept, while the end tag
				// comes from the output. A source section with no matching marker in the output is
				// not copied.
				if ((epos1 >= 0) && (epos2 >= 0))
				{
					try
					{
						output = output.substring(0, epos1) + source.substring(spos1, spos2) +
							output.substring(epos2);
					}
					catch (Exception xx)
					{
						// Substring failures are reported together with the section name instead
						// of being thrown.
						String message = className + xx.getMessage();
						Reporter.getInstance().printError(message);
					}
				}
				
				spos1 = source.indexOf(startTag1, spos2);
			}
			
			// Both branches leave source equal to output, so the merged text is what gets
			// returned.
			if (!output.equals(source))
				source = output;
		}		
		
		return source;
	}
	
	/**
	 * For ObjC, gui.IGUI becomes IGUI and gui.IViewController becomes IViewController. For Java,
	 * led. is prefixed only when noSpace is set, which is the PT case.
	 */
	private String qualifyType(String type, boolean noSpace)
	{
		if (isObjC())
		{
			
			if (type.contains("gui.IGUI"))
				type = type.replace("gui.IGUI", "IGUI");
			
			if (type.contains("gui.IViewController"))
				type = type.replace("gui.IViewController", "IViewController");
			
		}
		
		if (isJava())
		{
			if (noSpace)
				type = "led." + type;			
		}
		
		return type;
	}
	
	/**
	 * Gathers AddImplementsInterfaces: names the same way collectAddImports does and joins them
	 * with ", ", so A and B give "A, B". With no markers it returns null, which leaves only an
	 * explicit Type to set ImplementsInterfaces.
	 */
	private String collectImplementsInterfaces(String originalSource)
	{
		String result = null;
		
		if (originalSource != null)
		{
			ArrayList<String> newClasses = new ArrayList<String>();
			String id = "AddImplementsInterfaces:";
			for (int i = originalSource.indexOf(id); i >= 0; 
					i++, i = originalSource.indexOf(id, i))
			{
				int end = originalSource.indexOf(StringUtils.lineSeparator(), i);
				String newClassName = originalSource.substring(i + id.length(), end);
				newClasses.add(newClassName.trim());
			}
			
			if (newClasses.size() != 0)
			{
				result = "";
				Iterator<String> iter = newClasses.iterator();
				while (iter.hasNext())
				{
					String newClass = iter.next();
					result += newClass;
					if (iter.hasNext())
						result += ", ";
				}
			}
		}		

		return result;
	}
	
	private boolean isJava()
	{
		// Language is resolved again on every check and compared in upper case with an English
		// locale, so java or ObjC also match. Any other language takes neither branch.
		return "JAVA".equals(getLanguageName().toUpperCase(Locale.ENGLISH));
	}
	
	private boolean isObjC()
	{
		return "OBJC".equals(getLanguageName().toUpperCase(Locale.ENGLISH));
	}

	public ScriptData getTemplate(ValueResolver resolver)
	{
		if (template == null)
			template = getProperty("Template");

		return evaluate(template, resolver);
	}

	public ScriptData getProfileType(ValueResolver resolver)
	{
		if (profileType == null)
			profileType = getProperty("ProfileType");

		return evaluate(profileType, resolver);
	}

	@Override
	public Selection getChildByName(String key) 
	{
		return ValueWrapper.empty();
	}

	public ScriptData getOriginalSource(ValueResolver resolver)
	{
		if (originalSource == null)
			originalSource = getProperty("OriginalSource");

		return evaluate(originalSource, resolver);
	}

	@Override
	protected ScriptData execute()
	{
		XmlParser templateDoc = null;

		ScriptData template = getTemplateInput();

		XmlElement templateXml;
		// A template that fails to parse is reported and gives a wrapped null instead of an
		// exception.
		try
		{
			templateXml = new XmlParser(template.stringValue()).getRoot();
		}
		catch (XmlException xx)
		{
			Reporter.getInstance().printException(xx);
			return ScriptData.wrap(null);
		}

		String originalSource = getOriginalSource(getRuntime().getContext().getResolver()).stringValue();

		ArrayList<String> importClasses = new ArrayList<String>();
		// The markers are read before the config is built, because buildTemplateConfig extends
		// this import list and appends the collected interfaces.
		collectAddImports(originalSource, importClasses);

		String implementsInterfaces = collectImplementsInterfaces(originalSource);

		XmlNode doc = buildTemplateConfig(getProfileTypeInput(), importClasses,
				implementsInterfaces);

		TemplateRenderer render = new TemplateRenderer(templateXml);

		try
		{
			templateDoc = render.render(ScriptData.wrap(doc.toElement()));
		}
		catch (XmlException xx)
		{
			Reporter.getInstance().printException(xx);
			return ScriptData.wrap(null);
		}

		String xml = templateDoc.getRoot().getTextOrDefault();

		// Reverses flattenAndEscape; "&quot;" becomes a backslash-escaped quote so defaults can
		// sit inside the quoted Defaults string.
		xml = xml.replace("&gt;", ">");
		xml = xml.replace("&lt;", "<");
		xml = xml.replace("&eql;", "=");
		xml = xml.replace("&quot;", "\\\"");

		// Hand-written sections are copied in after unescaping, so the unescape step never alters
		// their text.
		xml = mergeSpecificCode(xml, originalSource);

		return ScriptData.wrap(xml);
	}

	public ScriptData getLanguage(ValueResolver resolver)
	{
		if (language == null)
			language = getProperty("Language");

		return evaluate(language, resolver);
	}

	public ScriptData getTemplateInput() {
		return getTemplate(getRuntime().getContext().getResolver());
	}

	public ScriptData getProfileTypeInput() {
		return getProfileType(getRuntime().getContext().getResolver());
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	/**
	 * Resolves the Language property to text through the runtime context's resolver. isJava and
	 * isObjC call this on every check.
	 */
	public String getLanguageName() {
		return resolveString(getLanguage(getRuntime().getContext().getResolver()),
				getRuntime().getContext().getResolver(), "Language");
	}
}
