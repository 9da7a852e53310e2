/*
 * Maps the items of a PrimeFaces PickList to and from their persistent object ids. Rendering
 * writes the id as text; submitting looks the id up among the target and source items of the
 * list's own DualListModel.
 */
package obvatia.webportal.converter;

import obvatia.webportal.util.AbsSelectItem;

import jakarta.faces.component.UIComponent;
import jakarta.faces.context.FacesContext;
import jakarta.faces.convert.Converter;
import jakarta.faces.convert.FacesConverter;

import java.util.ArrayList;
import java.util.List;

import org.primefaces.component.picklist.PickList;
import org.primefaces.model.DualListModel;

@FacesConverter(value = "PrimeFacesPickListConverter")
public class PrimeFacesPickListConverter implements Converter {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		Object ret = null;

		PickList pickList = (PickList) component;
		DualListModel<AbsSelectItem> dualList = (DualListModel<AbsSelectItem>) pickList.getValue();

		// search both lists without changing the model
		List<AbsSelectItem> roles = new ArrayList<>(dualList.getTarget());
		// Target items come first, so if both lists hold the same id, the target item is returned;
		// no match gives null.
		roles.addAll(dualList.getSource());

		for (AbsSelectItem rol : roles) {
			if (value.equals(String.valueOf(rol.getPersistentObjectId()))) {
				ret = rol;
				break;
			}
		}
		return ret;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String str = "";
		if (value instanceof AbsSelectItem) {
			str = "" + ((AbsSelectItem)value).getPersistentObjectId();
			return str;
		}
		else {
			// Anything other than an AbsSelectItem, null included, is rejected.
			throw new IllegalArgumentException("ABS error: PrimeFacesPickListConverter used with invalid object type!!!");
		}
	}

}
