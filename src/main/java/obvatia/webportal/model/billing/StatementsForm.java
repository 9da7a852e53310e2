/*
 * Holds the state of a view-scoped statements list: the start date, the loaded statement headers,
 * and the statement and statement line currently selected. postConstruct empties the no-data
 * label, initSearchModel does nothing, and exports use the name "Statements".
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.time.Month;
import java.util.List;

@SuppressWarnings("serial")
@Named
@ViewScoped
public class StatementsForm extends GenericForm<InvoiceHeader> {

    private InvoiceHeader currentStatement = null;
    private StatementLine statementLine = null;
    /**
     * Starts as null rather than an empty list, so readers must allow for null until setStatements
     * is called.
     */
    private List<InvoiceHeader> statements = null;

    /**
     * Defaults to January 1 of the year ABSDateUtils.getYearNumberOfWeek gives for today; being
     * transient, it is excluded from default Java serialization.
     */
    @SaveProperty
    private transient LocalDate fromDate = LocalDate.of(ABSDateUtils.getYearNumberOfWeek(LocalDate.now()), Month.JANUARY, 1);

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

    public List<InvoiceHeader> getStatements() {
        return statements;
    }

    public void setStatements(List<InvoiceHeader> statements) {
        this.statements = statements;
    }

    /**
     * Empty override; no search model is prepared here.
     */
    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "Statements";
    }

    @Override
    public String getExportTitle() {
        return "Statements";
    }

    public InvoiceHeader getCurrentStatement() {
        return currentStatement;
    }

    public void setCurrentStatement(InvoiceHeader currentStatement) {
        this.currentStatement = currentStatement;
    }

    public StatementLine getStatementLine() {
        return statementLine;
    }

    public void setStatementLine(StatementLine statementLine) {
        this.statementLine = statementLine;
    }
}
