/*
 * Converts between LocalDate values and text using the date pattern that ABSDateUtils gives for
 * the current locale from Utils.getLocale, for both parsing and formatting. When a component's
 * displayMaxDateAsNull attribute is the string "true", the ABS max local date is shown as an empty
 * string.
 */
package obvatia.webportal.converter;

import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.util.Utils;

import jakarta.faces.component.UIComponent;
import jakarta.faces.context.FacesContext;
import jakarta.faces.convert.Converter;
import jakarta.faces.convert.FacesConverter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * ABS converter for a local date value
 *
 */
@FacesConverter(value = "localDateConverter")

public class LocalDateConverter implements Converter<Object> {

	@Override
	public Object getAsObject(FacesContext context, UIComponent comp, String value) {
		LocalDate date = null;
		try {
			// A value that fails to parse is passed to ExceptionHandler.handle, and null is
			// returned.
			date = LocalDate.parse(value, DateTimeFormatter.ofPattern(ABSDateUtils.getDatePattern(Utils.getLocale()), Utils.getLocale()));
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		return date;
	}

	public String getAsString(FacesContext context, UIComponent comp, Object value) {
		if (value == null)
			return "";
		// BY DEFAULT NO EMPTY VALUE
		boolean displayNull = false;
		if (comp != null) {
			// Only the String "true" matches here; Boolean.TRUE would not.
			displayNull = "true".equals(comp.getAttributes().get("displayMaxDateAsNull"));
		}
		// CHECK IF THE DATE EQUALS MAX_DATE AND EMPTY SHOULD BE DISPLAYED
		if (displayNull) {
			LocalDate localDate = (LocalDate) value;
			if (localDate.isEqual(ABSDateUtils.getABSMaxLocalDate()))
				return "";
		}
		return DateTimeFormatter.ofPattern(ABSDateUtils.getDatePattern(Utils.getLocale()), Utils.getLocale()).format((LocalDate) value);
	}

}
