/*
 * Builds one year of customer months for a view-scoped JSF page, pairing each month number with
 * its localized name and its start and end dates. The year defaults to a value derived from
 * today's date, and a flash attribute set before navigation can override it. postConstruct applies
 * that override and then calls refreshForm, which the page can call again after changing the year.
 * A single server call fills both customerMonthList and monthDateInfo.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.CustomerMonth;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class MonthDefinitionForm extends GenericForm<CustomerMonth> {
	/**
	 * Flash key under which a previous view passes the year to show; postConstruct reads it once.
	 */
	public static final String YEAR = "MonthDefinitionForm.YEAR";
	private int year = ABSDateUtils.getYearNumberOfWeek(LocalDate.now());
	private ArrayList<MonthDates> monthDateInfo = new ArrayList<MonthDates>();

	private List<CustomerMonth> customerMonthList;

	@Override
	public void initSearchModel() {
	}

	public List<CustomerMonth> getCustomerMonthList() {
		return customerMonthList;
	}

	public void setCustomerMonthList(List<CustomerMonth> customerMonthList) {
		this.customerMonthList = customerMonthList;
	}

	@PostConstruct
	public void postConstruct() {
		Integer year = (Integer) Faces.getFlashAttribute(MonthDefinitionForm.YEAR);

		if (year != null)
			setYear(year);

		refreshForm();
	}

	public void refreshForm() {
		if (dataTable != null)
			dataTable.resetValue();

		Locale locale = (Locale) Utils.getSession().getAttribute("webUserLocale");
		int year = getYear();
	
		List<CustomerMonth> months;
		try {
			months = ProxyAppServer.getInstance().getCustomerMgr(null).getMonthsPerYear(
			                Utils.getCurrentCustomer().getID(), year);
		}
		catch (Exception e) {
			logger.error("", e);
			WEBUtilities.handleException("Error retrieving months!", e, FacesContext.getCurrentInstance());
			// Returning here leaves customerMonthList and monthDateInfo holding their previous
			// contents.
			return;
		}
		// A null result is treated as an empty year, so the table shows no rows instead of failing
		// in the loop below.
		if (months == null)
		    months = new ArrayList<CustomerMonth>();
		
		customerMonthList = months;

		// Monthname
		DateFormatSymbols dfs = new DateFormatSymbols(locale);
		String[] monthNames = dfs.getMonths();

		CustomerMonth cm = null;

		ArrayList<MonthDates> mdList = new ArrayList<MonthDates>();

		for (Iterator<CustomerMonth> it = months.iterator(); it.hasNext();) {
			cm = it.next();

			MonthDates md = new MonthDates();
			md.setMonth(cm.getMonth());
			// Month numbers are 1-based while the name array is 0-based, so month 3 reads index 2,
			// the third month name for the session locale.
			md.setMonthName(monthNames[md.getMonth() - 1]);
			md.setStartDate(cm.getStartDate().toLocalDate());
			md.setEndDate(cm.getEndDate().toLocalDate());

			mdList.add(md);
		}

		setMonthDateInfo(mdList);
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public ArrayList<MonthDates> getMonthDateInfo() {
		return monthDateInfo;
	}

	public void setMonthDateInfo(ArrayList<MonthDates> monthDateInfo) {
		this.monthDateInfo = monthDateInfo;
	}

	@Override
	public String getExportFilename() {
		return "MonthDefinition";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.monthdefinition.title");
	}
}
