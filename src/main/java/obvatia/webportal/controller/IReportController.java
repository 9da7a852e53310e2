package obvatia.webportal.controller;

/**
 * A controller that prints a report from its form.
 */
public interface IReportController {

    /**
     * Prints the report from the form's current values.
     */
    void submitReport();
}
