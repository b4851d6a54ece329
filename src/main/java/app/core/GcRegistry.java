/*
 * Turns profile data nodes into execution contexts. A node's "t" value, prefixed with "led.",
 * names either a class loaded by reflection and cached, or an example-based profile registered
 * from XML. A node with only "n" enters a named child of the context. A node with only "file" is
 * parsed from its compiled file and built recursively. Profile files load once per path, and each
 * top-level element becomes a LedPTByExampleGC. The "s" attribute can print the node or wrap the
 * context for logging and debugging.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import led.data.IoUtils;
import led.data.XmlLineAnnotator;
import led.template.XmlElement;
import led.template.XmlException;
import led.template.XmlParser;

/**
 * Registry of GC types with methods to build
 * execution contexts from profile data.
 */
public class GcRegistry {
	private static GcRegistry instance = null;
	private static Object lock = new Object();
	private Map<String, Instantiator> profileTypes; // dictionary of values of the "t" field and GC types
	private Map<String, LedPTByExampleGC> ptbeTypes; // dictionary of values of the "t" field and named ptbe GC
	/**
	 * Used as a set of paths already seen, so loadStream skips a repeat of the same path string.
	 */
	private HashMap<String, String> loadedFiles;

	protected GcRegistry() {
		// Exists only to defeat instantiation.
		profileTypes = new HashMap<String, Instantiator>();
		ptbeTypes = new HashMap<String, LedPTByExampleGC>();
		loadedFiles = new HashMap<String, String>();
	}
	
	/**
	 * A reflection-loaded class takes precedence over a registered example profile with the same
	 * name.
	 */
	private Instantiator findType(String t) {
		Instantiator gcType = profileTypes.get(t);
		if (gcType == null) gcType = ptbeTypes.get(t);
		return gcType;
	}

	public static GcRegistry getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new GcRegistry();
				}
			}
		}
	    return instance;
	}

	/**
	 * A type not yet known is instantiated by class name through this class's loader and cached.
	 * On failure the exception is printed and null returned, so the next call tries again.
	 */
	private Instantiator loadType(String t) {
		Instantiator gcType = findType(t);
		if (gcType == null) {
			try {
				gcType = (Instantiator) IoUtils.newInstanceInferred(this.getClass().getClassLoader(), t, new Object[0]);
				profileTypes.put(t, gcType);
			}
			catch (Exception e) {
				Reporter.getInstance().printException(e);
				gcType = null;
			}
		}
		return gcType;
	}
	
	private String qualifiedName(String typeName) {
		return "led." + typeName;
	}
	
	public ExecutionContext buildFromStream(InputStream stream, ExecutionContext context) {
		return buildFromNode(Parser.parse(stream), context);
	}
	
	public ExecutionContext buildFromFile(String path, ExecutionContext context) throws IOException {
		FileInputStream stream = new FileInputStream(path);
		ScriptData gcNode;
		try {
			gcNode = Parser.parse(stream);
		} finally {
			stream.close();
		}
		return buildFromNode(gcNode, context);
	}

	/**
	 * A non-null "n" wins over the type: the named child is entered even when the type loaded. A
	 * missing type is reported only when the node has no name.
	 */
	public ExecutionContext buildNamed(String typeName, ScriptData data, ExecutionContext context) {
		Instantiator gcType = loadType(typeName);
		String name = data.getString("n");
		if (name != null) 
			return context.enter(name, true);
		if (gcType == null) {
			Reporter.getInstance().printError("Could not find type: " + typeName);
			return null;
		}
		else {
			return buildWithType(gcType, data, context);
		}
	}
	
	/**
	 * With s equal to "data", the node is printed and the plain context returned. Other values
	 * containing "data" print and also wrap. "pnr" supplies the smsg text, or "" when absent, as
	 * the wrapper's report message. "debug" sets its debug flag.
	 */
	public ExecutionContext buildWithType(Instantiator gcType, ScriptData data, ExecutionContext context) {
		ExecutionContext ctx = gcType.instantiate(data, context);
		String attributes = data.getString("s");
		if (attributes != null) {
			if (attributes.contains("data")) {
				Reporter.getInstance().printLine(data.toString());
				if (attributes.equals("data")) 
					return ctx;
			}
			String reportMessage = null;
			boolean pureLogging = attributes.contains("pnr");
			if (pureLogging) {
				reportMessage = data.getString("smsg");
				if (reportMessage == null) reportMessage = "";
			}
			ctx = new ExecutionWrapper(ctx, reportMessage, attributes.contains("debug"));
		}
		return ctx;
	}
	
	public ExecutionContext buildFromNode(ScriptData data, ExecutionContext context) {
		ExecutionContext ctx = null;
		String typeName = data.getString("t");
		if (typeName == null) {
			String name = data.getString("n");
			if (name != null) {
				ctx = context.enter(name, true);
			}
			else {
				String fileName = data.getString("file");
				if (fileName == null) {
					Reporter.getInstance().printError("Could not find GC type attribute\n" + data.toString());
				}
				else {
					try {
						// The file name is resolved as a source file, which gives its compiled
						// .led path.
						fileName = FilePathResolver.getDefaultInstance().resolvePath(fileName, "");
						ctx = buildFromFile(fileName, context);
					} catch (Exception e) {
						Reporter.getInstance().printError("Failed to load profile form file: " + fileName);
						Reporter.getInstance().printException(e);
					}					
				}
					
			}
		}
		else {
			ctx = buildNamed(qualifiedName(typeName), data, context);
		}
		return ctx;
	}

	public synchronized void registerAll(Iterable<ScriptData> profiles) {
		for (ScriptData profileNode : profiles) {
			register(new LedPTByExampleGC(profileNode));
		}
	}
	
	public synchronized void loadFile(String profileFile, boolean resolvePath) throws IOException, XmlException {
		FileInputStream stream = new FileInputStream(new File(profileFile));
		try {
			loadStream(profileFile, resolvePath, stream);
		} finally {
			stream.close();
		}
	}
	
	/**
	 * Paths containing ".led" are parsed from the given stream. Other paths are read again from
	 * disk through the line annotator, so the stream is left unread in that case.
	 */
	public synchronized void loadStream(String path, boolean testOpen, InputStream stream) throws IOException, XmlException {
		if (!loadedFiles.containsKey(path)) {
			// The path is recorded before parsing, so a file that fails to parse is not tried
			// again.
			loadedFiles.put(path, path);
			XmlParser parser;
			if (path.contains(".led")) {
				parser = new XmlParser(stream);
			}
			else {
				String xml = XmlLineAnnotator.annotateFile(new File(path), path);
				parser = new XmlParser(xml);
			}
			XmlElement root = parser.getRoot();
			ArrayList<ScriptData> nodes = new ArrayList<ScriptData>();
			for (int i = 0; i < root.childCount(); ++i) {
				nodes.add(ScriptData.wrap(root.getChild(i)));
			}
			registerAll(nodes);
		}
	}

	/**
	 * A duplicate name is reported but still replaces the earlier profile.
	 */
	public synchronized void register(LedPTByExampleGC gcType) {
		String typeName = qualifiedName(gcType.getName());
		if (ptbeTypes.get(typeName) != null) {
			Reporter.getInstance().printError("PTBE already exists: " + typeName);
		}
		ptbeTypes.put(typeName, gcType);
	}
	
}
