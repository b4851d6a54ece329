/*
 * Computes a point in time and then either formats it back as text or extracts one calendar field
 * from it. execute first resolves Operation and TimeZone. It then takes the base date from the
 * clock, from LocalDateTime or from the DateTime child, tested in that order, and shifts it by
 * Seconds. Last, it maps Operation to a Calendar field through two parallel arrays. Property
 * objects are cached once found and evaluated again on each run.
 */
package led.crux;

import java.util.ArrayList;
import java.util.Calendar;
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
 * Date arithmetic on the "dd.MM.yyyy HH:mm:ss" UTC text that dates are kept in. The date is now
 * for Operation NOW, LocalDateTime read in TimeZone when given, else the DateTime value (now by
 * default); Seconds are added to it. Operation YEAR, MONTH (1-12), DAY, HOUR, MINUTE, SECOND or
 * WEEKDAY (1 is Sunday) yields that field in TimeZone (UTC when empty), and NOW or no Operation
 * the date; any other Operation yields the null value.
 */
public class DateQueryRunner extends GenerateBase implements ValueSupplier {
	/**
	 * Parallel to FIELDS: the name at index i selects the Calendar constant at the same index, so
	 * both arrays must keep the same length and order.
	 */
	private static final String[] FIELD_NAMES = {"YEAR", "MONTH", "DAY", "HOUR", "MINUTE", "SECOND", "WEEKDAY"};
	private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
			Calendar.MINUTE, Calendar.SECOND, Calendar.DAY_OF_WEEK};

	private Object operation;
	private Object seconds;
	private Object localDateTime;
	private Object timeZone;
	private ValueSupplier dateTime;

	public DateQueryRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateOperation(ValueResolver parameterResolver) {
		if (operation == null) {
			operation = getProperty("Operation");
		}
		return evaluate(operation, parameterResolver);
	}

	public ScriptData evaluateSeconds(ValueResolver parameterResolver) {
		if (seconds == null) {
			seconds = getProperty("Seconds");
		}
		return evaluate(seconds, parameterResolver);
	}

	public ScriptData evaluateLocalDateTime(ValueResolver parameterResolver) {
		if (localDateTime == null) {
			localDateTime = getProperty("LocalDateTime");
		}
		return evaluate(localDateTime, parameterResolver);
	}

	public ScriptData evaluateTimeZone(ValueResolver parameterResolver) {
		if (timeZone == null) {
			timeZone = getProperty("TimeZone");
		}
		return evaluate(timeZone, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		return "DateTime".equals(name) ? new ValueWrapper(getDateTime(), false) : ValueWrapper.empty();
	}

	/**
	 * DateTime is left out: the default one is a DateQuery whose own default DateTime is another,
	 * so it is built only when a date is read from it.
	 */
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	public ScriptData execute() {
		String op = getOperation();
		String zone = getTimeZone();
		Date date;
		// NOW wins over any LocalDateTime or DateTime given, because it is tested first.
		if ("NOW".equalsIgnoreCase(op)) {
			date = new Date();
		} else if (!getLocalDateTime().isEmpty()) {
			// Only this branch uses TimeZone for reading; the DateTime branch below passes no zone
			// to getDate.
			date = DateHelper.getInstance().parseInZone(getLocalDateTime(), zone);
		} else {
			date = getRuntime().getContext().getResolver().getDate(getDateTimeValue(), null);
		}
		// The long literal makes the multiplication run in long arithmetic, so a Seconds of
		// 3000000 gives 3000000000 ms with no int overflow. A Seconds of -90 moves the date back a
		// minute and a half.
		date = new Date(date.getTime() + getSeconds() * 1000L);
		// An empty Operation also lands here and gives the shifted date as text rather than a
		// field.
		if (op == null || op.isEmpty() || "NOW".equalsIgnoreCase(op)) {
			return ScriptData.wrap(DateHelper.getInstance().format(date));
		}
		for (int i = 0; i < FIELD_NAMES.length; i++) {
			if (FIELD_NAMES[i].equalsIgnoreCase(op)) {
				int value = DateHelper.getInstance().getField(FIELDS[i], date, zone);
				// Calendar.MONTH counts from 0, so January comes back as 0 and is shifted to 1.
				// Every other field, WEEKDAY included, is returned as Calendar gives it.
				return ScriptData.wrap(FIELDS[i] == Calendar.MONTH ? value + 1 : value);
			}
		}
		// Reached only when Operation is non-empty, is not NOW and is none of the seven field
		// names.
		return ScriptData.nullValue();
	}

	public String getOperation() {
		return resolveString(evaluateOperation(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
	}

	public int getSeconds() {
		return resolveInt(evaluateSeconds(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Seconds");
	}

	public String getLocalDateTime() {
		return resolveString(evaluateLocalDateTime(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "LocalDateTime");
	}

	public String getTimeZone() {
		return resolveString(evaluateTimeZone(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "TimeZone");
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
}
