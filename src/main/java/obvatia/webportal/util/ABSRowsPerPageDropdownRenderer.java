package obvatia.webportal.util;

import org.primefaces.component.paginator.RowsPerPageDropdownRenderer;

/**
 * The rows-per-page drop-down of the portal's paginators.
 */
public class ABSRowsPerPageDropdownRenderer extends RowsPerPageDropdownRenderer {
}
