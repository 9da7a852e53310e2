/*
 * Converts between LocalDateTime values and text with the date-time pattern that ABSStringUtils
 * gives for the current locale. Parsing and formatting build the same formatter. getAsString
 * returns an empty string for null, and for the ABS max local date-time when the component asks
 * for it.
 */
package obvatia.webportal.converter;

import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.util.Utils;

import jakarta.faces.component.UIComponent;
import jakarta.faces.context.FacesContext;
import jakarta.faces.convert.Converter;
import jakarta.faces.convert.FacesConverter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

@FacesConverter(value = "localDateTimeConverter")

public class LocalDateTimeConverter implements Converter<Object>{
	
	@Override
	public Object getAsObject(FacesContext context, UIComponent comp, String value) {
		LocalDateTime date = null;
		try {
			// Any parse failure goes to ExceptionHandler.handle and the method returns null, so
			// callers must accept a null result.
			date = LocalDateTime.parse(value, DateTimeFormatter.ofPattern(ABSStringUtils.getDateTimePattern(Utils.getLocale()), Utils.getLocale()));
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		return date;
	}
	
	@Override
	public String getAsString(FacesContext context, UIComponent comp, Object value) {
		if (value == null)
			return "";
		// BY DEFAULT NO EMPTY VALUE
		boolean displayNull = false;
		if (comp != null) {
			displayNull = "true".equals(comp.getAttributes().get("displayMaxDateAsNull"));
		}
		// CHECK IF THE DATE EQUALS MAX_DATE AND EMPTY SHOULD BE DISPLAYED
		if (displayNull) {
			// The value must be a LocalDateTime, or this cast throws ClassCastException.
			LocalDateTime localDateTime = (LocalDateTime) value;
			if (localDateTime.isEqual(ABSDateUtils.getABSMaxLocalDateTime()))
				return "";
		}
		return DateTimeFormatter.ofPattern(ABSStringUtils.getDateTimePattern(Utils.getLocale()), Utils.getLocale()).format((LocalDateTime) value);
	}
	
}
