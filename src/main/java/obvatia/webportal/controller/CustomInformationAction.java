package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.File;

/**
 * The document folders of the customer's web users, which laundry representatives see, and the web user's own folder.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/documents/custominformation")
public class CustomInformationAction extends AbstractMenuItemController {

    public static final String GENERIC_FOLDER = "Generic";

    /**
     * @return the folder of the documents for all customers, ending with a separator
     */
    public static String getGenericFolderPath(String documentFilePath) {
        // "/docs" gives "/docs/Generic/" on Unix. The trailing separator lets callers append a
        // file name.
        return new File(documentFilePath, GENERIC_FOLDER).getPath() + File.separator;
    }
}
