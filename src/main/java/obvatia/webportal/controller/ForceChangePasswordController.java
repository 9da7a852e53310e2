package obvatia.webportal.controller;

import obvatia.bl.customer.Customer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.util.Utils;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;

/**
 * Changes the password that the web user must change after logging in, then continues the login: to the
 * dashboard for a single customer, else to the customer choice.
 */
@Named
@ViewScoped
@AbsMainPage("/forcechangepassword")
public class ForceChangePasswordController extends ChangePasswordController {

    @Inject
    private LoginController loginController;

    @Override
    protected void passwordChanged() {
        // Keeps the message across the navigation that follows, so it shows on the next page.
        FacesContext.getCurrentInstance().getExternalContext().getFlash().setKeepMessages(true);
        Utils.addGlobalInfoMessage("app.changepassword.passwordChanged");
        ArrayList<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
        // One customer needs no choice. When there is no customer list or there are several
        // customers, the user goes to the choice page.
        if (customers != null && customers.size() == 1) {
            loginController.selectCustomerAction();
        } else {
            UtilsController.navigateFromPage("/customerselection");
        }
    }
}
