/*
 * Static helpers that fill the parameters of ReportEngineNew reports for this package's garment
 * report actions. newReport sets the user, session, language and plant parameters from the HTTP
 * session. fill and fillCustomers set the ALL and LIST parameter pair of a selection, and error
 * adds a translated error message. The private constructor prevents instances.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

/**
 * The parameters that the garment report actions give their reports.
 */
final class GarmentReportParameters {

    private GarmentReportParameters() {
    }

    /**
     * A report with the web user, session, language and plant parameters that every web report gets.
     */
    static ReportEngineNew newReport(String reportName) {
        HttpSession session = Utils.getSession();
        // Expects the session to hold the web user and the plant under these keys; if either is
        // missing, the lines below fail with a NullPointerException.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");
        ReportEngineNew ren = new ReportEngineNew(reportName);
        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
        return ren;
    }

    /**
     * Builds both parameter names from name; for example, CUSTOMER gives {?PARAM_CUSTOMER_ALL} and
     * {?PARAM_CUSTOMER_LIST}. A null model falls back to the PickListModel defaults.
     */
    static void fill(ReportEngineNew ren, PickListModel<?> model, String name) {
        if (model != null) {
            model.fillReportParameters(ren, "{?PARAM_" + name + "_ALL}", "{?PARAM_" + name + "_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_" + name + "_ALL}", "{?PARAM_" + name + "_LIST}");
        }
    }

    static void error(FacesContext facesContext, String key) {
        // Attaches the message to the client ID errMessage.
        facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate(key), null));
    }

    static void fillCustomers(ReportEngineNew ren, int customerSelection, PickListModel<?> customerPickListModel) {
        // Selection 2 takes the customers from the pick list; any other value limits the report to
        // the session's customer, with ALL set to false.
        if (customerSelection == 2) {
            fill(ren, customerPickListModel, "CUSTOMER");
        } else {
            ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(((Customer) Utils.getSessionAttribute("customer")).getID()));
        }
    }
}
