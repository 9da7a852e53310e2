/*
 * For each requested module, asks the application server proxy whether the plant is licensed for
 * it. It writes the answer as a Boolean into the session under that module's attribute, where
 * pages can read it.
 */
package obvatia.webportal.util;

import obvatia.bl.ABSModules;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;

import jakarta.enterprise.context.ApplicationScoped;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Asks the application server which modules are licensed for a plant and keeps the answers in the session.
 */
@ApplicationScoped
public class LicensedModuleManagement implements Serializable {

    private static final Logger logger = LogManager.getLogger();

    /**
     * With a null plant every listed module is stored as false and the server is not called.
     * customerPlant and refresh only appear in the debug log, and each call overwrites earlier
     * values for the listed modules.
     */
    public void storeLicensedModuleInfoIntoSessionAttributes(Plant plant, ArrayList<LicensedModuleEnum> modules, boolean customerPlant, boolean refresh) {
        for (LicensedModuleEnum module : modules) {
            // The enum constant is converted by its name, so a name with no matching ABSModules
            // constant fails here.
            boolean licensed = plant != null && ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.valueOf(module.name()));
            logger.debug("module {} licensed for plant {}: {} (customer plant {}, refresh {})", module, plant == null ? null : plant.getCode(), licensed, customerPlant, refresh);
            Utils.setSessionAttribute(module.getSessionAttribute(), Boolean.valueOf(licensed));
        }
    }
}
