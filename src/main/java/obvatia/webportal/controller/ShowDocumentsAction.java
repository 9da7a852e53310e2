package obvatia.webportal.controller;

import java.io.File;

/**
 * The document folders of a customer and its web users.
 */
public class ShowDocumentsAction extends AbstractController {

    public static final String USERS_FOLDER = "Users";

    /**
     * @return the folder that holds one folder per web user of the customer, ending with a separator
     */
    public static String getOtherUsersFolderPath(String documentFilePath, long customerNumber) {
        // "/docs" and customer 42 give "/docs/42/Users/" on Unix.
        return new File(new File(documentFilePath, String.valueOf(customerNumber)), USERS_FOLDER).getPath() + File.separator;
    }

    /**
     * Creates the generic folder, the customer's users folder and, for a web user who is not a laundry
     * representative, the web user's own folder.
     */
    public static void autoCreateDocumentsFolderStructure(String documentFilePath, long customerNumber, boolean laundryRepresent, String loginName) {
        // mkdirs also makes missing parents and returns false if the folder exists, so repeated
        // calls change nothing; the result is not checked.
        new File(CustomInformationAction.getGenericFolderPath(documentFilePath)).mkdirs();
        File usersFolder = new File(getOtherUsersFolderPath(documentFilePath, customerNumber));
        // A laundry representative gets only the users folder. Other web users get a folder named
        // by login name inside it.
        if (laundryRepresent) {
            usersFolder.mkdirs();
        } else {
            new File(usersFolder, loginName).mkdirs();
        }
        logger.debug("document folders under {} for customer {}", documentFilePath, customerNumber);
    }
}
