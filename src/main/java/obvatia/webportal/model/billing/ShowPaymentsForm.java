/*
 * Holds the state of a view-scoped payments list: the start date for the search, the loaded
 * payments, and the transaction and cash application currently shown. postConstruct clears the
 * no-data label, initSearchModel does nothing, and the export filename and title are both
 * "Payments".
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.time.Month;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
@Named
@ViewScoped
public class ShowPaymentsForm extends GenericForm<ARTransaction> {

    private ARTransaction currentArTransaction;
    private CashApplication currentCashApp;

    /**
     * Defaults to January 1 of the year that ABSDateUtils.getYearNumberOfWeek returns for today.
     * Being transient, it is left out of default Java serialization.
     */
    @SaveProperty
    private transient LocalDate fromDate = LocalDate.of(ABSDateUtils.getYearNumberOfWeek(LocalDate.now()), Month.JANUARY, 1);
    /**
     * Starts as an empty list rather than null, so the page can read it before setPayments is
     * called.
     */
    private List<ARTransaction> payments = new ArrayList<>();

    /**
     * Replaces the no-data label with an empty string as soon as the bean is built.
     */
    @PostConstruct
    public void postConstruct() {
        setNoDataLabel("");
    }

    public LocalDate getFromDate() {
        return fromDate;
    }

    public void setFromDate(LocalDate fromDate) {
        this.fromDate = fromDate;
    }

    public List<ARTransaction> getPayments() {
        return payments;
    }

    public void setPayments(List<ARTransaction> payments) {
        this.payments = payments;
    }

    /**
     * Empty override; this form builds no search model of its own.
     */
    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "Payments";
    }

    @Override
    public String getExportTitle() {
        return "Payments";
    }

    public ARTransaction getCurrentArTransaction() {
        return currentArTransaction;
    }

    public void setCurrentArTransaction(ARTransaction currentArTransaction) {
        this.currentArTransaction = currentArTransaction;
    }

    public CashApplication getCurrentCashApp() {
        return currentCashApp;
    }

    public void setCurrentCashApp(CashApplication currentCashApp) {
        this.currentCashApp = currentCashApp;
    }
}
