/*
 * Per-month patients entry form that, when the view is built, takes the entry kind from the flash
 * attribute under KIND, if one was passed, and only then runs the parent's setup.
 */
package obvatia.webportal.model.costinfo;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import org.omnifaces.util.Faces;

/**
 * The patient days, adjusted patient days or patients of a month.
 */
@Named
@ViewScoped
public class PatientDaysPerMonthForm extends AbstractPatientsPerMonth {

    /**
     * Flash key under which the navigating page stores the kind; the period and week forms use the
     * same key.
     */
    public static final String KIND = "patientsKind";

    @Override
    @PostConstruct
    public void postConstruct() {
        // The cast requires an Integer in the flash; any other type throws ClassCastException.
        Integer kind = (Integer) Faces.getFlashAttribute(KIND);
        if (kind != null) {
            setKind(kind);
        }
        // Runs after setKind, so the parent's setup sees the passed kind instead of its default.
        super.postConstruct();
    }
}
