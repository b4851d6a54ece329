package led.emit;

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
import led.data.XmlLineAnnotator;

/**
 * Annotates the "XmlString" input with the resolved "FileIdentifier".
 */
public class FileIdentifierResolver extends GenerateBase implements ValueSupplier
{
	private Object xmlString;
	private Object fileIdentifier;

	public FileIdentifierResolver(Instantiator owner, ScriptData data, ExecutionContext parent)
	{
		super(owner, data, parent);
	}

	public ScriptData getFileIdentifier(ValueResolver resolver)
	{
		// The unresolved value is looked up once and cached; it is resolved afresh on every call
		// with the given resolver.
		if (fileIdentifier == null)
			fileIdentifier = getProperty("FileIdentifier");

		return evaluate(fileIdentifier, resolver);
	}

	@Override
	public Selection getChildByName(String key)
	{
		return ValueWrapper.empty();
	}

	@Override
	public ScriptData execute()
	{
		if (xmlString == null)
			xmlString = getProperty("XmlString");

		// The XML input is resolved with a null resolver, while the identifier uses the
		// environment's settings resolver.
		String xml = evaluate(xmlString, null).stringValue();

		return ScriptData.wrap(XmlLineAnnotator.annotate(xml, getFileIdentifierName()));
	}

	/**
	 * The identifier appended to the annotated lines to identify the source
	 * of the XML.
	 */
	public String getFileIdentifierName()
	{
		return resolveString(getFileIdentifier(getRuntime().getContext().getResolver()),
				getRuntime().getContext().getResolver(), "FileIdentifier");
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
}
