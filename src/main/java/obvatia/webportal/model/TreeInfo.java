/*
 * Builds a PrimeFaces tree from the file system. createNode wraps one file in a DocumentDetail
 * node attached to a parent, and buildFolderList walks a folder recursively, adding a node under
 * the parent for each entry. Subclasses create the root and store it with setRootNode.
 */
package obvatia.webportal.model;

import java.io.File;
import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

/**
 * A tree of the folders and files under a document folder; file nodes have the type "document".
 */
public abstract class TreeInfo implements Serializable {

    protected static final Logger logger = LogManager.getLogger();

    private TreeNode<DocumentDetail> rootNode;

    public TreeNode createNode(File file, String type, String label, boolean expanded, TreeNode parent) {
        DocumentDetail detail = new DocumentDetail();
        detail.setDocumentType(type);
        detail.setDocumentName(label);
        detail.setDocumentPath(file.getPath());
        // Uses the file's modification time in the system default zone. File.lastModified returns
        // 0 for a missing file, which gives the start of the epoch.
        detail.setDocumentDate(LocalDateTime.ofInstant(Instant.ofEpochMilli(file.lastModified()), ZoneId.systemDefault()));
        detail.setExpand(expanded);
        // The node type equals the given type only for folders; any other file type becomes
        // "document", while the detail keeps the real type.
        TreeNode<DocumentDetail> node = new DefaultTreeNode<>(DocumentDetail.TYPE_FOLDER.equals(type) ? type : "document", detail, parent);
        node.setExpanded(expanded);
        return node;
    }

    public void buildFolderList(File folder, TreeNode parent) {
        buildFolderList(folder, parent, null);
    }

    /**
     * Adds the folders and files under the folder; a first-level folder named as the login name is left out.
     */
    public void buildFolderList(File folder, TreeNode parent, String loginName) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        // Directories sort first because false orders before true, then entries sort by name.
        Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
        for (File f : files) {
            if (f.isDirectory()) {
                // The login-name check ignores case and applies only at this level, because the
                // recursion passes null.
                if (loginName == null || !f.getName().equalsIgnoreCase(loginName)) {
                    buildFolderList(f, createNode(f, DocumentDetail.TYPE_FOLDER, f.getName(), false, parent), null);
                }
            } else {
                createNode(f, DocumentDetail.extractType(f.getName()), f.getName(), false, parent);
            }
        }
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(TreeNode rootNode) {
        this.rootNode = rootNode;
    }
}
