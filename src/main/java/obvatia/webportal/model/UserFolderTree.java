/*
 * Builds the tree of the current web user's own document folder when the view is created. The
 * folder is the user's login name under the path that ShowDocumentsAction.getOtherUsersFolderPath
 * gives for the configured document path and customer number. Without a customer, a web user or
 * any of the three access rights, no root is set.
 */
package obvatia.webportal.model;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.webportal.controller.ShowDocumentsAction;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.File;

import org.primefaces.model.TreeNode;

/**
 * The web user's own document folder, for users with custom-information, user-folder or secure-folder access.
 */
@Named
@ViewScoped
public class UserFolderTree extends TreeInfo {

    @PostConstruct
    private void postConstruct() {
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();
        if (customer == null || webUser == null) {
            return;
        }
        boolean canSeeThisFolder = webUser.isCustomInfoAccess() || webUser.isUserFolderAccess() || webUser.isSecureFolderAccess();
        if (!canSeeThisFolder) {
            logger.debug("NO ACCESS RIGHTS for OWN USER FOLDER");
            return;
        }
        File f = new File(ShowDocumentsAction.getOtherUsersFolderPath(ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber()), webUser.getLoginName());
        logger.debug("loadUserFolder {}", f);

        // The root has a single child for the same folder, and the folder content is built under
        // that child, so the entries sit one level below the root's only child.
        TreeNode rootNode = createNode(f, "folder", Utils.translate("customInformation.documentsUserFolderName"), true, (TreeNode) null);

        TreeNode dummy = createNode(f, "folder", Utils.translate("customInformation.documentsUserFolderName"), true, rootNode);
        buildFolderList(f, dummy);

        setRootNode(rootNode);
    }

}
