package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.annotations.SaveValuesIntercepted;

import jakarta.annotation.PostConstruct;

/**
 * Base of the controllers that the menu opens; only pages the menu offers to the web user may be opened.
 */
@SaveValuesIntercepted
public abstract class AbstractMenuItemController extends AbstractController {

    @PostConstruct
    private void checkPageAccessibility() {
        if (getClass().getAnnotation(AbsUtillityController.class) == null) {
            UtilsController.checkPageAccessibility(getClass());
        }
    }
}
