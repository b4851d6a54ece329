/*
 * Formats and parses dates with the dd.MM.yyyy and dd.MM.yyyy HH:mm:ss patterns, by default in
 * UTC, and reads calendar fields in a chosen zone. One instance is created lazily and shared. Its
 * calendars and SimpleDateFormat objects are fields reused by every call, so each call first sets
 * the zone or calendar it needs before using them.
 */
package app.core;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateHelper implements Serializable {
	private static DateHelper instance = null;
	private static Object lock = new Object();
	private TimeZone utcZone = TimeZone.getTimeZone("UTC");
	private GregorianCalendar utcCalendar = new GregorianCalendar(utcZone);
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat defaultFormat = new SimpleDateFormat();
	private GregorianCalendar localCalendar = new GregorianCalendar();
	
	protected DateHelper() {
		//Exists only to defeat instantiation.
	}

	public static DateHelper getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DateHelper();
				}
			}
		}
	    return instance;
	}

	/**
	 * Points the reused local calendar at the named zone, or at UTC when the name is null or
	 * empty. It then returns the requested Calendar field constant for the given date.
	 */
	public int getField(int field, Date date, String timeZone) {
		if ((timeZone != null) && !timeZone.isEmpty())
			localCalendar.setTimeZone(TimeZone.getTimeZone(timeZone));
		else
			localCalendar.setTimeZone(utcZone);
		localCalendar.setTime(date);
		return localCalendar.get(field);
	}
	
	public String format(Date date) {
		utcCalendar.setTime(date);
		dateTimeFormat.setCalendar(utcCalendar);
		return dateTimeFormat.format(date);
	}

	/**
	 * The pattern is applied to one shared format on every call. A null or empty zone falls back
	 * to the JVM default zone here, not to UTC as in the other methods.
	 */
	public String formatWithPattern(Date date, String pattern, String timezone) {
		utcCalendar.setTime(date);
		if ((timezone != null) && !timezone.isEmpty())
			this.defaultFormat.setTimeZone(TimeZone.getTimeZone(timezone));
		else
			this.defaultFormat.setTimeZone(TimeZone.getDefault());
		this.defaultFormat.applyPattern(pattern);
		return this.defaultFormat.format(date);
	}
	
	public Date parse(String s) {
		return parseWith(s, utcCalendar);
	}
	
	public Date parseInZone(String s, String timeZone) {
		if ((timeZone != null) && !timeZone.isEmpty())
			localCalendar.setTimeZone(TimeZone.getTimeZone(timeZone));
		else 
			localCalendar.setTimeZone(utcZone);
		return parseWith(s, localCalendar);
	}
	
	/**
	 * Slashes become dots first, so "01/02/2020" parses like "01.02.2020". Strings of ten
	 * characters or fewer use the date-only pattern and longer ones the date-time pattern. Input
	 * the pattern cannot parse yields null.
	 */
	public Date parseWith(String s, Calendar calendar) {
		Date d = null;
		try {
			s = s.replace('/', '.');
			if (s.length() <= 10) {
				dateFormat.setCalendar(calendar);
				d = dateFormat.parse(s);
			}
			else {
				dateTimeFormat.setCalendar(calendar);
				d = dateTimeFormat.parse(s);
			}
		} catch(ParseException e) {
			// unparseable input yields null
		}
		return d;
	}
	
}
