/*
 * Builds the view-scoped folder tree of other users' documents for the current customer, shown
 * only when the current web user passes isLaundryRepresent. On construction it resolves the
 * customer's folder under the configured document path, wraps it in a root node and a child node,
 * and lets the inherited buildFolderList fill that child, passing the user's login name.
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

@Named
@ViewScoped
public class OtherUsersTree extends TreeInfo {

    @PostConstruct
    private void postConstruct() {
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();
        // With no customer or no user in the session, no root node is set.
        if (customer == null || webUser == null) {
            return;
        }
        boolean canSeeThisFolder = webUser.isLaundryRepresent();
        if (!canSeeThisFolder) {
            logger.debug("NO ACCESS RIGHTS for USER FOLDERS");
            return;
        }
        String path = ShowDocumentsAction.getOtherUsersFolderPath(ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber());
        logger.debug("loadUsersFolder {}", path);

        File f = new File(path);
        TreeNode rootNode = createNode(f, "folder", Utils.translate("customInformation.documentsOtherUsersFolderName"), true, (TreeNode) null);

        TreeNode dummy = createNode(f, "folder", Utils.translate("customInformation.documentsOtherUsersFolderName"), true, rootNode);
        buildFolderList(f, dummy, webUser.getLoginName());

        setRootNode(rootNode);
    }

}
