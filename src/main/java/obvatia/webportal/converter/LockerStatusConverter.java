/*
 * Renders a numeric locker status as translated text for display; text input is not turned back
 * into a status, since getAsObject returns null.
 */
package obvatia.webportal.converter;

import obvatia.webportal.util.Utils;

import jakarta.faces.component.UIComponent;
import jakarta.faces.context.FacesContext;
import jakarta.faces.convert.Converter;
import jakarta.faces.convert.FacesConverter;

@FacesConverter("lockerStatusConverter")
public class LockerStatusConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String code) {
			return null;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		return translateStatus(value.toString());
	}
	
	/**
	 * Translate the status code to its text, or null for an unknown code
	 */
	public static String translateStatus(String code){
		// Short.decode also accepts forms such as "0x2" or "+3". Codes other than 1 to 3 give
		// null, and non-numeric text throws NumberFormatException.
		if(1 == Short.decode(code)){
			return Utils.translate("status.locker.1");
		} else if(2 == Short.decode(code)) {
			return Utils.translate("status.locker.2");
		} else if(3 == Short.decode(code)) {
			return Utils.translate("status.locker.3");
		}
		return null;
		
	}

}
