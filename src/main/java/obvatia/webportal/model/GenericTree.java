/*
 * After construction, builds a tree for the generic documents folder under the configured document
 * file path. It creates a root node and a second node, both for that folder under the same
 * translated name, passing rootNode when creating the second. buildFolderList then runs on the
 * folder and the second node, and the root is set with setRootNode.
 */
package obvatia.webportal.model;

import obvatia.webportal.controller.CustomInformationAction;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.File;

import org.primefaces.model.TreeNode;

@Named
@ViewScoped
public class GenericTree extends TreeInfo{

  @PostConstruct
  private void postConstruct() {
    loadGenericFolder();
  }
  
  private void loadGenericFolder() {
    String path = CustomInformationAction.getGenericFolderPath(ServletInitParams.getInstance().getDocumentFilePath());
    logger.debug("loadGenericFolder {}", path);
    File f = new File(path);
    TreeNode rootNode = createNode(f, DocumentDetail.TYPE_FOLDER, Utils.translate("customInformation.documentsGenericFolderName"), true, null);
    TreeNode dummy = createNode(f, DocumentDetail.TYPE_FOLDER, Utils.translate("customInformation.documentsGenericFolderName"), true, rootNode);
    buildFolderList(f, dummy);
    setRootNode(rootNode);
  }
  
}
