/*
 * Loads and prints a customer's patient or patient-day figures for one week of a year as a
 * view-scoped form. On creation it takes an optional week and year from the flash scope. It builds
 * one column per week of that year and asks the customer manager for the rows, filtered by the
 * current customer, web user, the adjust and days flags and the session's web-user locale.
 * printReport derives a quarter from the selected week and passes it, with the year,
 * weeks-in-year, language and flags, to the PatientAndPatientDays report. The days and adjust
 * flags also pick the export file name and title.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.PatientDay;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public abstract class AbstractPatientsPerWeek extends AbstractPatientsForm {

    /**
     * Quarter last computed by printReport; it stays 1 until a report is printed.
     */
    private int quarter = 1;
    private ArrayList<SelectItem> columns;
    private List<PatientDay> patientDay;
    /**
     * Defaults to the current date's week number, so without a "week" flash value the form opens
     * on this week.
     */
    private int weekNumber = ABSDateUtils.getWeekNumber(LocalDate.now());

    @PostConstruct
    public void postConstruct() {
        setPrintReportIcon(true);
        // Flash values, when present, override the defaults; they are applied before
        // initPatientDays so the query uses them.
        Integer weekNo = (Integer) Faces.getFlashAttribute("week");
        Integer yearI = (Integer) Faces.getFlashAttribute("year");
        if (yearI != null) {
            setYear(yearI);
        }
        if (weekNo != null) {
            setWeekNumber(weekNo);
        }
        initPatientDays();
    }

    public void initPatientDays() {
        Locale locale = (Locale) Utils.getSession().getAttribute("webUserLocale");
        try {
            // The column count follows the year's week count under the web user's locale: 53 when
            // the year has 53 weeks, else 52. Each item carries value and label i+1, e.g. 1 to 52.
            this.setColumns(new ArrayList<>(this.isShowWeek53(locale) ? 53 : 52));
            for (int i = 0; i < (this.isShowWeek53(locale) ? 53 : 52); i++) {
                this.getColumns().add(new SelectItem(i + 1, String.valueOf(i + 1)));
            }
            List<PatientDay> patientDayList = ProxyAppServer.getInstance().getCustomerMgr(null).getAllPatientDaysPerYearCustomerWeb(getYear(), Utils.getCurrentCustomer().getID(), true, this.getWeekNumber(), 0, Utils.getCurrentWebUser().getID(), true, isAdjust(), 0, false, isDays(), locale);
            // A null result is turned into NoDataFoundException so it reaches handleException
            // through the catch below; patientDay then keeps its earlier value.
            if (patientDayList == null) {
                throw new NoDataFoundException("", "");
            }
            setPatientDay(patientDayList);
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve patient days", t, FacesContext.getCurrentInstance());
        }
    }

    public boolean isShowWeek53(Locale locale) {
        return 53 == ABSDateUtils.getWeeksInYear(getYear(), locale);
    }

    public String printReport() {
        try {
            ReportEngineNew ren = new ReportEngineNew("PatientAndPatientDays.rpt");

            // Weeks map to quarters in blocks of 13: week 13 gives 1, 14 gives 2, 39 gives 3, and
            // 40 up to 53 give 4.
            if (getWeekNumber() <= 13) {
                setQuarter(1);
            } else if (getWeekNumber() > 13 && getWeekNumber() <= 26) {
                setQuarter(2);
            } else if (getWeekNumber() > 26 && getWeekNumber() <= 39) {
                setQuarter(3);
            } else if (getWeekNumber() > 39) {
                setQuarter(4);
            }
            WEBUser webUser = Utils.getCurrentWebUser();
            // Weeks-in-year for the report uses the session's "customerlocale", while the columns
            // use "webUserLocale", so the two counts can differ.
            Locale userLocale = (Locale) Utils.getSession().getAttribute("customerlocale");
            ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(Utils.getCurrentCustomer().getID()));
            ren.setParameter("{?PARAM_YEAR}", String.valueOf(getYear()));
            ren.setParameter("{?PARAM_WEEKS_IN_YEAR}", String.valueOf(ABSDateUtils.getWeeksInYear(getYear(), userLocale)));
            ren.setParameter("{?PARAM_QUARTER}", String.valueOf(getQuarter()));
            ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUser.getLanguage().getCode()));
            ren.setParameter("{?PARAM_DAYS}", String.valueOf(isDays()));
            ren.setParameter("{?PARAM_ADJUSTED}", String.valueOf(isAdjust()));
            ren.setParameter("{?PARAM_WEBUSER_ID}", String.valueOf(webUser.getID()));
            ReportUtils.printReport(ren);
        } catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Patient Days Entry", t, FacesContext.getCurrentInstance());
        }
        // A null outcome keeps JSF on the current view after the report is sent.
        return null;
    }

    public void setQuarter(int quarter) {
        this.quarter = quarter;
    }

    public int getQuarter() {
        return quarter;
    }

    public ArrayList<SelectItem> getColumns() {
        return columns;
    }

    public void setColumns(ArrayList<SelectItem> columns) {
        this.columns = columns;
    }

    public List<PatientDay> getPatientDay() {
        return patientDay;
    }

    public void setPatientDay(List<PatientDay> patientDay) {
        this.patientDay = patientDay;
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        // Adjust only matters when days is set; without days the name is always
        // PatientsEntryPerWeek.
        if (isDays()) {
            if (isAdjust()) {
                return "AdjustedPatientDayEntryPerWeek";
            } else {
                return "PatientDayEntryPerWeek";
            }
        } else {
            return "PatientsEntryPerWeek";
        }
    }

    @Override
    public String getExportTitle() {
        if (isDays()) {
            if (isAdjust()) {
                return Utils.translate("prompt.patientdaysform.titleweekadjust");
            } else {
                return Utils.translate("prompt.patientdaysform.titleweek");
            }
        } else {
            return Utils.translate("prompt.patientsform.titleweek");
        }
    }

    public int getWeekNumber() {
        return weekNumber;
    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

}
