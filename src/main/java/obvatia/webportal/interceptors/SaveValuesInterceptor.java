/*
 * Stores the values of SaveProperty fields as per-user search settings just before selected bean
 * actions run, forming the save side of RestoreValuesInterceptor. When the invoked method has one
 * of six listed names, it scans the fields declared by the target's superclass. For each field
 * holding an AbstractBean, it walks that bean's class hierarchy for annotated fields. Each
 * annotated value becomes one setting, or several for a SearchCriteriaWebModel, with the value
 * turned into a string the restore side parses back. All settings are saved in a single call, and
 * then the intercepted method proceeds.
 */
package obvatia.webportal.interceptors;

import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.annotations.SaveValuesIntercepted;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.interceptor.AroundInvoke;
import jakarta.interceptor.Interceptor;
import jakarta.interceptor.InvocationContext;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.omnifaces.util.Faces;

@Interceptor
@SaveValuesIntercepted
public class SaveValuesInterceptor implements Serializable {

	
	/**
	 * These are compared with Method.getName only, so every overload with one of these names also
	 * triggers a save.
	 */
	private static final String SUBMIT_METHOD_NAME = "submitReport";
	private static final String SEARCH_METHOD_NAME = "searchAction";
	private static final String CONFIRM_STOCK_METHOD_NAME = "confirmStockLevelsAndClose";
	private static final String SHOW_STOCK_METHOD_NAME = "showStockLevelsNext";
	private static final String CONFIRM_ORDERS_METHOD_NAME = "confirmOrders";
	private static final String GET_OVERVIEW_REJECT_BAGS_FORM =	"getOverviewRejectBagsForm";
	
	@AroundInvoke
	public Object beanMethodCalled(InvocationContext ic) throws Exception {
		Method calledMethod = ic.getMethod();
		
		// Saving happens before proceed, so it captures the form as submitted, not as the action
		// later changes it. A ServerArchipelException while saving is reported, and the action
		// still runs.
		if(isSubmitMethod(calledMethod) || isConfirmStockMethod(calledMethod) || isConfirmOrderMethod(calledMethod) || isGetOverviewRejectBagForm(calledMethod)) {
			// Only fields declared directly by the superclass are scanned, not fields inherited
			// from further up.
			findFormFields(ic.getTarget().getClass().getSuperclass().getDeclaredFields(), ic);
		}
		
		return ic.proceed();
	}

	private boolean isSubmitMethod(Method calledMethod) {
		return calledMethod.getName().equals(SUBMIT_METHOD_NAME) || calledMethod.getName().equals(SEARCH_METHOD_NAME);
	}
	
	private boolean isConfirmStockMethod(Method calledMethod) {
		return calledMethod.getName().equals(CONFIRM_STOCK_METHOD_NAME) || calledMethod.getName().equals(SHOW_STOCK_METHOD_NAME);
	}
	
	private boolean isGetOverviewRejectBagForm(Method calledMethod) {
		return calledMethod.getName().equals(GET_OVERVIEW_REJECT_BAGS_FORM);
	}

	private void findFormFields(Field[] declaredFieldsInActionClass, InvocationContext ic) throws IllegalAccessException {
		List<WebUserSearchSettings> searchObjectsToBeStored = new ArrayList<>();
		
		for(Field fieldInActionClass : declaredFieldsInActionClass) {
			// Any exception while reading or collecting a field is swallowed, so that field
			// contributes nothing and the scan continues. The finally block restores the original
			// accessibility.
			boolean accessible = fieldInActionClass.canAccess(Modifier.isStatic(fieldInActionClass.getModifiers()) ? null : ic.getTarget());
			try {
				fieldInActionClass.setAccessible(true);
				if(fieldInActionClass.get(ic.getTarget()) instanceof AbstractBean) {
					searchObjectsToBeStored.addAll(getAnnotatedAttibutes(fieldInActionClass.get(ic.getTarget()).getClass(), fieldInActionClass.get(ic.getTarget())));
				}
			} catch (Exception e) {
				fieldInActionClass.setAccessible(false);
			} finally {
				fieldInActionClass.setAccessible(accessible);
			}
		}
		
		// The save call is made even when the list is empty.
		storeAllSearchCriteria(searchObjectsToBeStored);
	}

	private void storeAllSearchCriteria(List<WebUserSearchSettings> searchObjectsToBeStored) {
		try {
			ProxyAppServer.getInstance().getApplicationAccessMgr(null).saveWebUserSearchSettings(searchObjectsToBeStored);
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
		}
	}
	
	/**
	 * Recurses to Object first, so inherited fields are collected before the subclass's own.
	 * beanClass is the declaring class at each level, while bean stays the same instance.
	 */
	private List<WebUserSearchSettings> getAnnotatedAttibutes(Class<?> beanClass, Object bean) {
		List<WebUserSearchSettings> annotatedFieldValues = new ArrayList<>();
		
		if(beanClass.getSuperclass() != null)
			annotatedFieldValues.addAll(getAnnotatedAttibutes(beanClass.getSuperclass(), bean));
		
		Field[] allFields = beanClass.getDeclaredFields();
		for(Field f : allFields) {
			if(f.isAnnotationPresent(SaveProperty.class)) {
				annotatedFieldValues.addAll(getValuesToBeStoredForAnnotatedField(f, bean, beanClass));
			}
		}
		
		return annotatedFieldValues;
	}
	
	private List<WebUserSearchSettings> getValuesToBeStoredForAnnotatedField(Field f, Object bean, Class<?> beanClass) {
		List<WebUserSearchSettings> annotatedFieldValues = new ArrayList<>();
		// A null value produces no setting for this field.
		Object value = getSearchCriteriaModelFieldValue(f, bean);
		
		if(value != null) {
			if(value instanceof SearchCriteriaWebModel) {
				SearchCriteriaWebModel<?> searchCriteriaValue = (SearchCriteriaWebModel<?>) value;
				// Criteria settings use the declaring class name as their page, while other fields
				// use the bean's superclass name in the other overload.
				annotatedFieldValues.addAll(createWebUserSearchSettings(beanClass.getName(), f.getName(), searchCriteriaValue));
			} else {
				annotatedFieldValues.add(createWebUserSearchSettings(bean, f, value));
			}
		}
		
		return annotatedFieldValues;
	}
	
	private WebUserSearchSettings createWebUserSearchSettings(Object bean, Field f, Object value) {
		WebUserSearchSettings searchSettings = new WebUserSearchSettings();
		
		// Uses the same page key form as RestoreValuesInterceptor's lookup.
		searchSettings.setPage(bean.getClass().getSuperclass().getName());
		searchSettings.setProperty(f.getName());
		searchSettings.setValue(convertFromObjectToString(f, value));
		searchSettings.setWebUser(Utils.getCurrentWebUser());
		
		return searchSettings;
	}

	/**
	 * Produces strings the restore side parses back. Dates become ABSDateUtils longs, pick lists
	 * become comma-joined target ids, and everything else goes through String.valueOf, e.g. int 5
	 * becomes "5" and boolean true becomes "true".
	 */
	private String convertFromObjectToString(Field f, Object value) {
		if(f.getType().equals(Date.class)) {
			Date v = (Date) value;
			Timestamp tt = null;
			if(value != null) tt = new Timestamp(v.getTime());
			return String.valueOf(ABSDateUtils.fromTimestampToLong(tt));
		} else if(f.getType().equals(LocalDateTime.class)) {
			LocalDateTime timestamp = (LocalDateTime) value;
			return String.valueOf(ABSDateUtils.fromLocalDateTimeToLong(timestamp));
		} else if(f.getType().equals(LocalDate.class)) {
			LocalDate date = (LocalDate) value;
			return String.valueOf(ABSDateUtils.fromLocalDateToLong(date));
		} else if(f.getType().equals(PickListModel.class)) {
			PickListModel pickListModel = (PickListModel) value;
			if(pickListModel != null) {
				return fromPickListModelToString(pickListModel);
			}
		}
		
		return String.valueOf(value);
	}

	/**
	 * Example: target items with ids 12 and 7 give "12,7". A null target list gives "", which the
	 * restore side skips, leaving its pick list as constructed.
	 */
	private String fromPickListModelToString(PickListModel pickListModel) {
		List<AbsSelectItem> targetList = pickListModel.getDualListModel().getTarget();
		String targetValue = "";
		if(targetList != null) {
			targetValue = targetList.stream().map(i -> i.getPersistentObjectId()).map(String::valueOf).collect(Collectors.joining(","));
		}
		return targetValue;
	}

	/**
	 * Delegates to Utils.runGetter with the bean's superclass. Accessibility is reset afterwards
	 * even if the getter throws.
	 */
	private Object getSearchCriteriaModelFieldValue(Field f, Object bean) {
		boolean accessible = f.canAccess(Modifier.isStatic(f.getModifiers()) ? null : bean);
		try {
			f.setAccessible(true);
			return Utils.runGetter(bean.getClass().getSuperclass(), f, bean);
		} finally {
			f.setAccessible(accessible);
		}
	}
	
	/**
	 * Always produces five entries: searchFor, searchType, filterType, filterOn and value. Each
	 * property is the field name with the suffix appended, e.g. "criteriasearchFor". searchDate,
	 * searchFilterDate and filterPickListModel are added only when non-null, so the list holds
	 * five to eight entries.
	 */
	private List<WebUserSearchSettings> createWebUserSearchSettings(String page, String property, SearchCriteriaWebModel<?> searchCriteriaValue) {
		int searchFor = searchCriteriaValue.getSearchFor();
		int searchType = searchCriteriaValue.getSearchType();
		int filterType = searchCriteriaValue.getFilterType();
		int filterOn = searchCriteriaValue.getFilterOn();
		// The text value may be null and is stored as is, while the integers go through
		// String.valueOf.
		String value = searchCriteriaValue.getValue();
		LocalDate searchDate = searchCriteriaValue.getSearchDate();
		LocalDate searchFilterDate = searchCriteriaValue.getSearchFilterDate();
		PickListModel<?> pickListModel = searchCriteriaValue.getFilterPickListModel();
		List<WebUserSearchSettings> propertiesToBeSaved = new ArrayList<>();
		
		WebUserSearchSettings searchSettings = new WebUserSearchSettings();
		searchSettings.setWebUser(Utils.getCurrentWebUser());
		searchSettings.setPage(page);
		searchSettings.setProperty(property+"searchFor");
		searchSettings.setValue(String.valueOf(searchFor));
		propertiesToBeSaved.add(searchSettings);
		
		searchSettings = new WebUserSearchSettings();
		searchSettings.setWebUser(Utils.getCurrentWebUser());
		searchSettings.setPage(page);
		searchSettings.setProperty(property+"searchType");
		searchSettings.setValue(String.valueOf(searchType));
		propertiesToBeSaved.add(searchSettings);
		
		searchSettings = new WebUserSearchSettings();
		searchSettings.setWebUser(Utils.getCurrentWebUser());
		searchSettings.setPage(page);
		searchSettings.setProperty(property+"filterType");
		searchSettings.setValue(String.valueOf(filterType));
		propertiesToBeSaved.add(searchSettings);
		
		searchSettings = new WebUserSearchSettings();
		searchSettings.setWebUser(Utils.getCurrentWebUser());
		searchSettings.setPage(page);
		searchSettings.setProperty(property+"filterOn");
		searchSettings.setValue(String.valueOf(filterOn));
		propertiesToBeSaved.add(searchSettings);
		
		searchSettings = new WebUserSearchSettings();
		searchSettings.setWebUser(Utils.getCurrentWebUser());
		searchSettings.setPage(page);
		searchSettings.setProperty(property+"value");
		searchSettings.setValue(value);
		propertiesToBeSaved.add(searchSettings);
		
		if(searchDate != null) {
			searchSettings = new WebUserSearchSettings();
			searchSettings.setWebUser(Utils.getCurrentWebUser());
			searchSettings.setPage(page);
			searchSettings.setProperty(property+"searchDate");
			// Stored as an ABSDateUtils long, which RestoreValuesInterceptor reads back with
			// fromLongToLocalDate.
			searchSettings.setValue(String.valueOf(ABSDateUtils.fromLocalDateToLong(searchDate)));
			propertiesToBeSaved.add(searchSettings);
		}
		
		if(searchFilterDate != null) {
			searchSettings = new WebUserSearchSettings();
			searchSettings.setWebUser(Utils.getCurrentWebUser());
			searchSettings.setPage(page);
			searchSettings.setProperty(property+"searchFilterDate");
			searchSettings.setValue(String.valueOf(ABSDateUtils.fromLocalDateToLong(searchFilterDate)));
			propertiesToBeSaved.add(searchSettings);
		}
		
		if(pickListModel != null) {
			searchSettings = new WebUserSearchSettings();
			searchSettings.setWebUser(Utils.getCurrentWebUser());
			searchSettings.setPage(page);
			searchSettings.setProperty(property+"filterPickListModel");
			searchSettings.setValue(fromPickListModelToString(pickListModel));
			propertiesToBeSaved.add(searchSettings);
		}
		
		return propertiesToBeSaved;
	}

	/**
	 * Matched by name only, like the other checks in beanMethodCalled.
	 */
	private boolean isConfirmOrderMethod(Method calledMethod) {
		return calledMethod.getName().equals(CONFIRM_ORDERS_METHOD_NAME);
	}
	
}
