package obvatia.webportal.converter;

import obvatia.util.ABSDateUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.component.UIComponent;
import jakarta.faces.context.FacesContext;
import jakarta.faces.convert.Converter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ABS converter for a date value
 *
 */
public class DateFormatConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent comp, String value) {

		// The pattern is looked up per call, so a locale change applies to the next conversion.
		return getValueAsObject(value, WEBUtilities.getDateFormat(Utils.getLocale()));
	}

	@Override
	public String getAsString(FacesContext context, UIComponent comp, Object value) {

		return getValueAsString(value, WEBUtilities.getDateFormat(Utils.getLocale()), comp);
	}

	/**
	 * Parse the string value to a date based on the dateFormat
	 * 
	 * @param value      value to be parsed
	 * @param dateFormat date format specification
	 * @return parsed date, or null if the value cannot be parsed
	 */
	public static Object getValueAsObject(String value, SimpleDateFormat dateFormat) {
		Date result = null;
		try {
			// A null or unparsable value throws, and every exception is swallowed, so the caller
			// only ever sees null.
			result = dateFormat.parse(value);
		} catch (Exception e) {
			// set all exceptions to null
		}
		return result;
	}

	/**
	 * Format the value without a component
	 */
	public static String getValueAsString(Object value, SimpleDateFormat dateFormat) {
		return getValueAsString(value, dateFormat, null);
	}

	/**
	 * Format the value; the component's displayMaxDateAsNull attribute decides
	 * whether the ABS max date is shown as empty
	 */
	public static String getValueAsString(Object value, SimpleDateFormat dateFormat, UIComponent comp) {
		if (value == null)
			return "";
		// BY DEFAULT NO EMPTY VALUE
		boolean displayNull = false;
		if (comp != null) {
			String displayNullValue = (String) comp.getAttributes().get("displayMaxDateAsNull");
			// The attribute must be a String, or the cast fails. Only the exact lower-case text
			// "true" enables it.
			displayNull = "true".equals(displayNullValue);
		}
		// CHECK IF THE DATE EQUALS MAX_DATE AND EMPTY SHOULD BE DISPLAYED
		if (displayNull) {
			java.sql.Date sqlDate = null;
			// java.sql.Date and Timestamp are subclasses of Date, so this branch matches them too
			// and the later branches only reassign.
			if (value instanceof Date)
				sqlDate = new java.sql.Date(((Date) value).getTime());
			if (value instanceof Timestamp)
				sqlDate = new java.sql.Date(((Timestamp) value).getTime());
			if (value instanceof java.sql.Date)
				sqlDate = (java.sql.Date) value;
			// Values that are not a Date skip the max-date check and go straight to format.
			if (sqlDate != null && 0 == ABSDateUtils.compareSQLDates(sqlDate, ABSDateUtils.getABSMaxDate()))
				return "";
		}
		// DateFormat.format accepts only a Date or a Number; any other type throws
		// IllegalArgumentException.
		return dateFormat.format(value);
	}
}
