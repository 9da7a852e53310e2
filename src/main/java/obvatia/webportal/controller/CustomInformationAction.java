package obvatia.webportal.controller;

import java.io.File;

/**
 * The documents that the laundry offers to the web users.
 */
public class CustomInformationAction extends AbstractMenuItemController {

    public static final String GENERIC_FOLDER = "Generic";

    /**
     * @return the folder of the documents for all customers, ending with a separator
     */
    public static String getGenericFolderPath(String documentFilePath) {
        return new File(documentFilePath, GENERIC_FOLDER).getPath() + File.separator;
    }
}
