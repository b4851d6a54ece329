package app.core;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import led.data.IoUtils;
import led.data.NodeResolver;
import led.data.Selection;
import led.data.StringUtils;
import led.data.ValueWrapper;

public class ValueResolver {
	private ScriptContext source;

	/**
	 * Creates a new instance.
	 * @param source Context to use as a source
	 */
	public ValueResolver(ScriptContext source) {
		this.source = source;
	}

	public static Boolean parseBoolean(String value, Boolean defaultValue) {
		// No accepted token is longer than five characters ("FALSE"), so longer input goes
		// straight to the default.
		if (value != null && value.length() <= 5) {
			// A fixed locale keeps uppercasing independent of the platform's default locale.
			value = value.toUpperCase(Locale.ENGLISH);
			if ("T".equals(value) || "TRUE".equals(value) || "Y".equals(value) || "YES".equals(value)) {
				return Boolean.TRUE;
			} else if ("F".equals(value) || "FALSE".equals(value) || "N".equals(value) || "NO".equals(value)) {
				return Boolean.FALSE;
			}
		}
		return defaultValue;
	}

	public static Double parseDouble(String value, Double defaultValue) {
		// Only null gets the default; empty or non-numeric text throws NumberFormatException.
		return value != null ? Double.parseDouble(value) : defaultValue;
	}

	public static Integer parseInteger(String value, Integer defaultValue) {
		// Null and empty give the default; other non-numeric text throws NumberFormatException.
		return (value == null) || value.isEmpty() ? defaultValue : Integer.parseInt(value);
	}

	public static Date parseDate(String value, DateHelper parser, Date defaultValue) {
		if (value != null) {
			Date date = parser.parse(value);
			// A null result from the parser keeps the default.
			if (date != null) defaultValue = date;
		}
		return defaultValue;
	}

	/**
	 * "{name}" or "${name}" selects a named node from the current node first. "$key/rest" reads a
	 * variable. Any other path resolves against defaultValue.
	 */
	public static Selection resolveSource(String path, ScriptContext context, ScriptData defaultValue) {
		ExecutionContext ctx = null;
		String name = "";
		String rest;
		if (path.startsWith("{") || path.startsWith("${")) {
			// Brace forms need a context; without one the result is empty.
			if (context == null) return ValueWrapper.empty();
			String[] split = IoUtils.splitBraces(path.substring(path.indexOf('{')));
			name = split[0];
			ctx = context.currentNode().select(name);
			rest = split.length > 1 ? split[1] : null;
			// A missing node is only reported, and resolution continues with ctx null.
			if (ctx == null) context.reportError(split[0] + " was not found");
		} else if (path.startsWith("$")) {
			rest = path.substring(1);
		} else {
			rest = path;
		}
		ScriptData parent = defaultValue;
		// Covers both "$" and "${": the first segment names a variable, read from the selected
		// context if one was found, else from the scope.
		if (path.startsWith("$")) {
			// "${name}" alone names no variable to read, so it is empty like a missing context.
			if (context == null || rest == null) return ValueWrapper.empty();
			int sep = rest.indexOf('/');
			String key;
			if (sep < 0) {
				key = rest;
				rest = null;
			} else {
				key = rest.substring(0, sep);
				rest = rest.substring(sep + 1);
			}
			parent = ctx == null ? context.lookupVariable(key) : ctx.getValue(key);
		} else if (path.startsWith("{")) {
			if (ctx instanceof ValueSupplier) {
				parent = ((ValueSupplier)ctx).get();
			} else {
				context.reportError(name + " is not an ISource");
			}
		}
		// With no remaining path or no parent, the parent itself is wrapped, even if it is null.
		return (rest != null) && (parent != null) ? NodeResolver.resolvePath(null, parent, rest) : new ValueWrapper(parent, false);
	}

	/**
	 * Interpolates the %-delimited tokens of a string: line breaks and tabs (\n \N \R \T), entities
	 * (&amp;lt; &amp;gt; &amp;amp; &amp;per; &amp;quot;) and source references.
	 * @param value Input string to interpolate
	 * @param context Context for variables from the current scope
	 * @param defaultData Data that will be passed to {@link #resolveSource(String, ScriptContext, ScriptData)}
	 * @return String
	 */
	public static String interpolate(String value, ScriptContext context, ScriptData defaultData) {
		if (value != null) {
			// Odd indices are tokens and even indices are literal text: "a%\T%b" splits into "a",
			// "\T", "b" and gives "a", a tab, "b".
			String[] split = StringUtils.split(value, '%');
			String result = "";
			// Steps over text/token pairs; the final text segment is appended after the loop, after
			// the text before an unpaired '%' and that '%' itself.
			int last = split.length - 2;
			for (int i = 0; i < last; i += 2) {
				String key = split[i + 1];
				String input = null;
				if ("\\n".equals(key)) {
					input = StringUtils.lineSeparator();
				} else if ("\\N".equals(key)) {
					input = "\n";
				} else if ("\\R".equals(key)) {
					input = "\r";
				} else if ("\\T".equals(key)) {
					input = "\t";
				} else if (key.startsWith("&")) {
					if ("&lt;".equals(key))
						input = "<";
					else if ("&gt;".equals(key))
						input = ">";
					else if ("&amp;".equals(key))
						input = "&";
					else if ("&per;".equals(key))
						input = "%";
					else if ("&quot;".equals(key)) input = "\"";
					else input = "%" + key + "%";
				} else {
					// A reference that is missing or empty stays in the output with its %
					// delimiters.
					input = "%" + key + "%";
					Selection resolved = resolveSource(key, context, defaultData);
					if (!resolved.isMissing()) {
						// A repeated name or an array comes back as one list node: its items are joined too.
						if (resolved.isList() || resolved.isNodeList()) {
							List<Object> list = resolved.isList() ? resolved.getList() : resolved.getNode().getChildren();
							if (!list.isEmpty()) {
								input = "";
								for (Iterator<Object> it = list.iterator(); it.hasNext();)
									input += interpolate(((ScriptData)it.next()).stringValue(), null, null);
							}
						} else {
							ScriptData node = (ScriptData)resolved.getValue();
							if (!node.isEmpty()) input = interpolate(node.stringValue(), null, null);
						}
					}
				}
				result += split[i] + input;
			}
			value = result + (split.length % 2 == 0 ? split[split.length - 2] + "%" : "") + split[split.length - 1];
		}
		return value;
	}

	/**
	 * Get the specified node as bool.
	 * @param node Node to get as bool
	 * @param defaultValue Default value to return if parsing failed
	 * @return Boolean
	 */
	public Boolean getBoolean(ScriptData node, Boolean defaultValue) {
		// A null default is passed so that the parse helper applies the caller's default.
		return parseBoolean(getString(node, null), defaultValue);
	}

	/**
	 * Get a node's text as double.
	 * @param node Node to get the text content of
	 * @param defaultValue Default value
	 * @return double
	 */
	public Double getDouble(ScriptData node, Double defaultValue) {
		return parseDouble(getString(node, null), defaultValue);
	}

	/**
	 * Get text content of the node as integer.
	 * @param node Node to get the text content of
	 * @param defaultValue Default value
	 * @return int
	 */
	public Integer getInteger(ScriptData node, Integer defaultValue) {
		return parseInteger(getString(node, null), defaultValue);
	}

	/**
	 * Get interpolated text content of a node.
	 * @param node Node to get the interpolated text content of
	 * @param defaultValue Default value
	 * @return String
	 */
	public String getString(ScriptData node, String defaultValue) {
		// Null node text gives defaultValue, because interpolate returns null unchanged.
		String data = interpolate(node.stringValue(), this.source, this.source.peekParam());
		return data != null ? data : defaultValue;
	}

	/**
	 * Get the specified node as date.
	 * @param node Node to get as date
	 * @param defaultValue Default value to return if parsing failed
	 * @return Date
	 */
	public Date getDate(ScriptData node, Date defaultValue) {
		return parseDate(getString(node, null), DateHelper.getInstance(), defaultValue);
	}
}
