/*
 * Fills a freshly constructed bean's fields from search settings stored for the current web user,
 * after the bean's own post-construct logic has run. Fields marked with SaveProperty are gathered
 * across the whole class hierarchy, and settings are loaded for the page named by the target
 * class's superclass. Each field receives every setting whose property is the field name or the
 * field name plus a known suffix. Plain values and search criteria are injected first, then the
 * bean is notified, and pick list positions are applied last, only when the "back_button" session
 * attribute is set. Failures are reported through WEBUtilities and not rethrown.
 */
package obvatia.webportal.interceptors;

import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.RestoreValuesIntercepted;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.interceptor.Interceptor;
import jakarta.interceptor.InvocationContext;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.omnifaces.util.Faces;

@Interceptor
@RestoreValuesIntercepted
public class RestoreValuesInterceptor implements Serializable {

	@PostConstruct
	public void postConstruct(InvocationContext ic) {
		try {
			// Proceeding first lets the bean initialise its own fields, so stored values overwrite
			// those defaults instead of being overwritten by them.
			ic.proceed();
			// Includes annotated fields from superclasses, listed before the class's own fields.
			List<Field> toBeRestauredFields = parseToBeRestauredFields(ic.getTarget().getClass(), ic.getTarget());

			if(toBeRestauredFields == null || toBeRestauredFields.isEmpty())
				return;
			
			// The page key is built the same way SaveValuesInterceptor builds it for plain fields.
			// With no current user or no app server instance it is null, and the method returns
			// before the bean is notified.
			ArrayList<WebUserSearchSettings> searchSettingsForPage = getStoredValuesForPage(ic.getTarget().getClass().getSuperclass().getName());
			if(searchSettingsForPage == null)
				return;
			
			// Each field is handled on its own, so a bad stored value in one field is reported and
			// the remaining fields are still injected.
			toBeRestauredFields.forEach(f -> injectValueInAnnotatedField(f, ic.getTarget(), searchSettingsForPage));
	
			// Runs after injection but before pick list positions are applied, so the bean sees
			// restored plain and criteria values but not yet the restored pick list targets. An
			// empty, non-null settings list still reaches this call.
			if (ic.getTarget() instanceof AbstractBean) {
				((AbstractBean) ic.getTarget()).actionAfterWebUserSettingsInjected();
			}
			
			// Pick list positions are only restored when navigating back
			if(Faces.getSessionAttribute("back_button") != null) {
				// A second pass over the same settings that only rearranges pick list items and
				// does not repeat the type-based injection.
				toBeRestauredFields.forEach(f -> restoreValueInAnnotatedField(f, ic.getTarget(), searchSettingsForPage));
			}
			
		} catch (Exception e) {
			// Any failure, including one thrown by the bean's own post-construct inside proceed,
			// ends up here and is not propagated.
			WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
		}
	}

	/**
	 * The recursion reaches Object first, so inherited annotated fields come before the subclass's
	 * own. A field shadowed by a same-named field in a subclass appears twice, and both copies get
	 * restored.
	 */
	private List<Field> parseToBeRestauredFields(Class<?> beanClass, Object bean) {
		List<Field> saveAnnotatedFields = new ArrayList<>();
		
		if(beanClass.getSuperclass() != null)
			saveAnnotatedFields.addAll(parseToBeRestauredFields(beanClass.getSuperclass(), bean));

		Field[] allFields = beanClass.getDeclaredFields();
		for (Field f : allFields) {
			if (shouldBeRestaured(f)) {
				saveAnnotatedFields.add(f);
			}
		}

		return saveAnnotatedFields;
	}

	private boolean shouldBeRestaured(Field f) {
		return f.isAnnotationPresent(SaveProperty.class);
	}
	
	private void injectValueInAnnotatedField(Field f, Object bean, ArrayList<WebUserSearchSettings> searchSettingsForPage) {
		// Records whether the field was already accessible so the finally block can put it back;
		// static fields are checked without an instance.
		boolean accessible = f.canAccess(Modifier.isStatic(f.getModifiers()) ? null : bean);
		try {
			f.setAccessible(true);
			List<WebUserSearchSettings> objectsToBeRestored = findObjectToBeRestored(f, searchSettingsForPage);
			
			if(objectsToBeRestored != null) {
				for(WebUserSearchSettings o : objectsToBeRestored) {
					// A field can match several settings, for example one entry per suffix on a
					// criteria field, and each is applied in list order. A NumberFormatException
					// is an IllegalArgumentException, so it ends the loop for this field and is
					// reported below.
					injectValueByType(f, bean, o);
				}
			}
		} catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
			WEBUtilities.handleException("Problem injecting value into annotated field.", e, Faces.getContext());
		} finally {
			f.setAccessible(accessible);
		}
	}
	
	/**
	 * Same access handling and matching as injectValueInAnnotatedField, but each match only
	 * repositions pick list items.
	 */
	private void restoreValueInAnnotatedField(Field f, Object bean, ArrayList<WebUserSearchSettings> searchSettingsForPage) {
		boolean accessible = f.canAccess(Modifier.isStatic(f.getModifiers()) ? null : bean);
		try {
			f.setAccessible(true);
			List<WebUserSearchSettings> objectsToBeRestored = findObjectToBeRestored(f, searchSettingsForPage);
			
			if(objectsToBeRestored != null) {
				for(WebUserSearchSettings o : objectsToBeRestored) {
					restoreValuesPositionsInPickLists(f, bean, o);
				}
			}
		} catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
			WEBUtilities.handleException("Problem injecting value into annotated field.", e, Faces.getContext());
		} finally {
			f.setAccessible(accessible);
		}
	}

	@SuppressWarnings("unchecked")
	private void injectValueByType(Field f, Object bean, WebUserSearchSettings objectToBeRestored) throws IllegalAccessException {
		// Types are compared exactly, so a boxed Integer or a subclass of Date does not match here
		// and falls through to the last branch.
		if(f.getType().equals(SearchCriteriaWebModel.class)) {
			SearchCriteriaWebModel<?> searchModel = (SearchCriteriaWebModel<?>) f.get(bean);
			injectValuesForSearchCriteriaWebModel(searchModel, f, bean, objectToBeRestored);
		} else if(f.getType().equals(int.class)) {
			f.setInt(bean, Integer.parseInt(objectToBeRestored.getValue()));
		} else if(f.getType().equals(boolean.class)) {
			f.setBoolean(bean, Boolean.parseBoolean(objectToBeRestored.getValue()));
		} else if(f.getType().equals(long.class)) {
			f.setLong(bean, Long.parseLong(objectToBeRestored.getValue()));
		} else if(f.getType().equals(float.class)) {
			f.setFloat(bean, Float.parseFloat(objectToBeRestored.getValue()));
		} else if(f.getType().equals(double.class)) {
			f.setDouble(bean, Double.parseDouble(objectToBeRestored.getValue()));
		} else if(f.getType().equals(Date.class)) {
			// The stored string is a long produced by ABSDateUtils on save. If the conversion
			// yields a null timestamp, the field is set to null.
			long t = Long.parseLong(objectToBeRestored.getValue());
			Timestamp tt = ABSDateUtils.fromLongToTimestamp(t);
			Date d = null;
			if(tt != null) d = new Date(tt.getTime());
			f.set(bean, d);
		} else if(f.getType().equals(LocalDateTime.class)) {
			LocalDateTime timestamp = ABSDateUtils.fromLongToLocalDateTime(Long.parseLong(objectToBeRestored.getValue()));
			f.set(bean, timestamp);
		} else if(f.getType().equals(LocalDate.class)) {
			LocalDate date = ABSDateUtils.fromLongToLocalDate(Long.parseLong(objectToBeRestored.getValue()));
			f.set(bean, date);
		} else if(!f.getType().equals(PickListModel.class) && Faces.getSessionAttribute("back_button") != null) {
			f.set(bean, objectToBeRestored.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	private void injectValuesForSearchCriteriaWebModel(SearchCriteriaWebModel<?> searchModel, Field f, Object bean, WebUserSearchSettings objectToBeRestored) throws IllegalAccessException {
		// A null criteria field is replaced by a new model stored into the bean. Later settings
		// for the same field re-read the field and so update this same instance.
		if(searchModel == null) {
			searchModel = new SearchCriteriaWebModel<>();
			f.set(bean, searchModel);
		}
		
		// Matching is by substring of the full property. Example: for field "criteria", the entry
		// "criteriafilterOn" with value "3" matches only the filterOn check and calls
		// setFilterOn(3).
		if(objectToBeRestored.getProperty().contains("searchFor"))
			searchModel.setSearchFor(Integer.parseInt(objectToBeRestored.getValue()));

		if(objectToBeRestored.getProperty().contains("searchType"))
			searchModel.setSearchType(Integer.parseInt(objectToBeRestored.getValue()));
		
		if(objectToBeRestored.getProperty().contains("filterType"))
			searchModel.setFilterType(Integer.parseInt(objectToBeRestored.getValue()));
		
		if(objectToBeRestored.getProperty().contains("filterOn"))
			searchModel.setFilterOn(Integer.parseInt(objectToBeRestored.getValue()));
		
		// The free-text value and the dates are only restored on back navigation; the four integer
		// settings above are restored on every construction.
		if(Faces.getSessionAttribute("back_button") != null) {
			if(objectToBeRestored.getProperty().contains("value"))
				searchModel.setValue(objectToBeRestored.getValue());
			
			if(objectToBeRestored.getProperty().contains("searchDate")) {
				LocalDate date = ABSDateUtils.fromLongToLocalDate(Long.parseLong(objectToBeRestored.getValue()));
				searchModel.setSearchDate(date);
			}
			
			if(objectToBeRestored.getProperty().contains("searchFilterDate")) {
				LocalDate date = ABSDateUtils.fromLongToLocalDate(Long.parseLong(objectToBeRestored.getValue()));
				searchModel.setSearchFilterDate(date);
			}
		}
		
		// Called once per stored entry for this field, after that entry has been applied.
		searchModel.changeSearchForOperators(false);
	}

	@SuppressWarnings("unchecked")
	private void restoreValuesPositionsInPickLists(Field f, Object bean, WebUserSearchSettings objectToBeRestored) throws IllegalAccessException {
		if(f.getType().equals(PickListModel.class)) {
			restorePickListModel(objectToBeRestored, f, bean);
		} else if(f.getType().equals(SearchCriteriaWebModel.class)) {
			SearchCriteriaWebModel<?> searchModel = (SearchCriteriaWebModel<?>) f.get(bean);
			// Only the entry with the filterPickListModel suffix matters here; an empty stored
			// list leaves the filter pick list as it is.
			if(objectToBeRestored.getProperty().contains("filterPickListModel")) {
				String targetList = objectToBeRestored.getValue();
				if(targetList == null || targetList.length() == 0) return;
				List<Long> destination = getNewDestinationValuesForPickListModel(targetList);
				setNewValuesToPickListModel(searchModel.getFilterPickListModel(), destination);
			}
		}
	}

	private void restorePickListModel(WebUserSearchSettings objectToBeRestored, Field f, Object bean) throws IllegalAccessException {
		String targetList = objectToBeRestored.getValue();
		if(targetList == null || targetList.length() == 0) return;
		List<Long> destination = getNewDestinationValuesForPickListModel(targetList);

		PickListModel p = (PickListModel) f.get(bean);
		setNewValuesToPickListModel(p, destination);
	}

	/**
	 * Parses the comma-separated ids written on save, e.g. "12,7" becomes [12, 7]. A non-numeric
	 * part throws NumberFormatException.
	 */
	private List<Long> getNewDestinationValuesForPickListModel(String targetList) {
		List<Long> destination;
		if(!targetList.isEmpty())
			destination = Arrays.asList(targetList.split(",")).stream().map(Long::parseLong).collect(Collectors.toList());
		else destination = Collections.emptyList();
		return destination;
	}

	/**
	 * Pools both sides and splits them again by persistent id. Example: source [A(1), B(2)],
	 * target [C(3)] and destination [2] give source [A, C] and target [B]. Order follows the
	 * pooled list, source first, not the stored id order. Ids with no matching item are ignored.
	 */
	private void setNewValuesToPickListModel(PickListModel<?> p, final List<Long> destination) {
		List<AbsSelectItem> allItems = new ArrayList<>(p.getDualListModel().getSource());
		allItems.addAll(p.getDualListModel().getTarget());
		List<AbsSelectItem> newSourceList = allItems.stream().filter(i -> !destination.contains(i.getPersistentObjectId())).collect(Collectors.toList());
		List<AbsSelectItem> newDestinationList = allItems.stream().filter(i -> destination.contains(i.getPersistentObjectId())).collect(Collectors.toList());

		p.getDualListModel().setSource(newSourceList);
		p.getDualListModel().setTarget(newDestinationList);
		p.selectionChanged();
	}
	
	/**
	 * Returns an empty list instead of null when nothing is stored, so callers simply loop over
	 * nothing.
	 */
	private List<WebUserSearchSettings> findObjectToBeRestored(Field f, ArrayList<WebUserSearchSettings> searchSettingsForPage) {
		if(searchSettingsForPage == null || searchSettingsForPage.isEmpty()) return Collections.emptyList();
		return searchSettingsForPage.stream().filter(getPredicateToMatchFields(f)).collect(Collectors.toList());
	}

	/**
	 * Matches the bare field name or the name plus one of eight suffixes written by
	 * SaveValuesInterceptor. For example, field "criteria" matches "criteriasearchType" but not
	 * "criteria2".
	 */
	private Predicate<WebUserSearchSettings> getPredicateToMatchFields(Field f) {
		return e -> (e.getProperty().equals(f.getName())) 
				|| e.getProperty().equals(f.getName()+"searchFor") 
				|| e.getProperty().equals(f.getName()+"searchType") 
				|| e.getProperty().equals(f.getName()+"filterOn")
				|| e.getProperty().equals(f.getName()+"filterType")
				|| e.getProperty().equals(f.getName()+"searchDate")
				|| e.getProperty().equals(f.getName()+"searchFilterDate")
				|| e.getProperty().equals(f.getName()+"filterPickListModel")
				|| e.getProperty().equals(f.getName()+"value");
	}
	
	/**
	 * Returns null, not an empty list, when there is no current web user or no ProxyAppServer
	 * instance.
	 */
	private ArrayList<WebUserSearchSettings> getStoredValuesForPage(String page) throws ServerArchipelException {
		WEBUser webUser = Utils.getCurrentWebUser();
		if(webUser != null && ProxyAppServer.getInstance() != null) {
			return ProxyAppServer.getInstance().getApplicationAccessMgr(null).getSearchSettingsForPage(webUser.getID(), page);
		}
		return null;
	}
}
