package obvatia.webportal.controller;

import obvatia.webportal.annotations.SaveValuesIntercepted;

/**
 * Base of the controllers that the menu opens; their forms' criteria are remembered when they are submitted.
 */
@SaveValuesIntercepted
public abstract class AbstractMenuItemController extends AbstractController {
}
