package obvatia.webportal.controller.billing;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * The financial details of the customer (open balance by age, last payment, payment terms) that FinancialInfoBean reads.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/billing/financialdetails")
public class FinancialDetailsAction extends AbstractMenuItemController {
}
