/*
 * Renders a date as text in a chosen pattern and zone. The DateTime child is fetched lazily and
 * cached, and the context's resolver turns its value into a Date. Format and TimeZone are
 * properties resolved on every run and passed to DateHelper together with that date.
 */
package led.crux;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.DateHelper;
import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Formats the DateTime value (the "dd.MM.yyyy HH:mm:ss" UTC text dates are kept in) with the
 * SimpleDateFormat pattern Format, in TimeZone; an empty TimeZone means the device's zone.
 */
public class FormatDateRunner extends GenerateBase implements ValueSupplier {
	private ValueSupplier dateTime;
	private Object timeZone;
	/**
	 * Property objects are cached once found; while a property is absent its field stays null and
	 * the lookup repeats.
	 */
	private Object format;

	public FormatDateRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateTimeZone(ValueResolver parameterResolver) {
		if (timeZone == null) {
			timeZone = getProperty("TimeZone");
		}
		return evaluate(timeZone, parameterResolver);
	}

	public ScriptData evaluateFormat(ValueResolver parameterResolver) {
		if (format == null) {
			format = getProperty("Format");
		}
		return evaluate(format, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		return "DateTime".equals(name) ? new ValueWrapper(getDateTime(), false) : ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		// Only a present DateTime is listed; without one the node reports no children at all.
		if (getDateTime() != null) result.add(getDateTime());
		return result;
	}

	@Override
	public ScriptData execute() {
		// An unreadable date gives null, and formatting it throws, which is reported.
		Date date = getRuntime().getContext().getResolver().getDate(getDateTimeValue(), null);
		// Format and TimeZone are resolved after the date has been read, so a failing DateTime
		// stops the run before either is evaluated. A Format of "HH:mm", for example, gives only
		// hour and minute in the chosen zone.
		return ScriptData.wrap(DateHelper.getInstance().formatWithPattern(date, getFormat(), getTimeZone()));
	}

	public ValueSupplier getDateTime() {
		if (dateTime == null) {
			dateTime = getChild("DateTime");
		}
		return dateTime;
	}

	public ScriptData getDateTimeValue() {
		ValueSupplier x = getDateTime();
		if (x == null) throw new RuntimeException("Failed to generate \"DateTime\" since it is null");
		return x.get();
	}

	public String getTimeZone() {
		return resolveString(evaluateTimeZone(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "TimeZone");
	}

	public String getFormat() {
		return resolveString(evaluateFormat(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Format");
	}
}
