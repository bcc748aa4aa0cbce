/*
 * Shows an outline as a Swing tree in which each node carries an OrganizerTreeItemObject, whose
 * timestamp is the key under which the document controller stores that node's data: a notes object
 * for a note, a two-element array of column and row lists for a list, and nothing for a folder.
 * Pressing on a node first writes the editor's or table's state back for the previously active
 * node, then loads the new node's data into the notes editor, the list table or the folder view.
 * Adding, renaming, moving and copying keep siblings sorted by name, and deleting and copying also
 * walk note attachments and list-row notes so the stored data follows the tree. A subtree can be
 * exported as HTML or as a serialized outline file and imported back under the selected node, and
 * single nodes can be hidden and revealed again with a typed code.
 */
package com.dalraren.organizer.component.panel.file.outline;

import com.dalraren.organizer.AppTheme;
import com.dalraren.organizer.FileDocument;
import com.dalraren.organizer.InvisibleNode;
import com.dalraren.organizer.InvisibleTreeModel;
import com.dalraren.organizer.OrganizerAttachmentObject;
import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerFileData;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerNotesObject;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.OrganizerTreeItemObject;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.dalraren.organizer.component.panel.file.folder.FileEntry;
import com.dalraren.organizer.component.panel.file.folder.FolderPanel;
import com.dalraren.organizer.component.panel.file.folder.OutlineActions;
import com.dalraren.organizer.component.panel.file.notes.NotesUtil;
import com.dalraren.organizer.component.panel.file.plugin.FileTableModel;
import com.dalraren.organizer.component.panel.file.plugin.HtmlExporter;
import com.dalraren.organizer.component.panel.file.plugin.OrganizerFileTable;
import com.dalraren.organizer.component.panel.file.plugin.TableListPanel;
import com.dalraren.organizer.component.panel.file.utility.ResourceTransferable;
import com.dalraren.shared.util.FileUtils;
import com.dalraren.shared.util.StringUtils;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree contains info organized in a tree infrastructure. The user can add folders, notes and lists; each
 * node can carry an annotation. Item types: -2 root, -1 folder, 0 note, 2 list.
 */
public class OutlineTree extends JTree implements MouseListener, DragGestureListener, DropTargetListener, DragSourceListener,
        OutlineActions {
    private Action action;
    private TreePath selectedPath;
    private DragSource dragSource = null;
    private DragSourceContext dragContext = null;
    private FileDocument controller;
    private StringBuffer htmlBuffer; // used to store html output of the child nodes.
    /**
     * The note, list or folder whose content the panels currently show; saveNodeState writes the
     * editor or table state back under this node's timestamp before another node is loaded.
     */
    private InvisibleNode activeNode;
    private OrganizerFrame window;
    /**
     * Maps a list's timestamp to the table last used to show it; only saveNodeState writes to it.
     */
    private HashMap cachedPanels;
    private OutlinePopupMenu popupMenu;
    private FolderPanel folderPanel; // used to show folder contents.

    private OutlineTree self;

    static final long serialVersionUID = 6574444844045720294L;

    /**
     * The controller must be assigned before createModel runs, because the root item takes its key
     * from controller.nextTimestamp().
     */
    public OutlineTree(OrganizerFrame window, FileDocument controller) {
        this.window = window;
        this.controller = controller;
        this.self = this;

        cachedPanels = new HashMap();
        setModel(createModel());
        // Single selection lets every action treat getLastSelectedPathComponent as the one node to
        // act on.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.addMouseListener(this);

        setShowsRootHandles(true);
        setRootVisible(true);
        setEditable(false);
        this.putClientProperty("JTree.lineStyle", "Angled");
        setCellRenderer(new OutlineTreeCellRenderer());
        popupMenu = new OutlinePopupMenu(window, this);
        add(popupMenu);

        addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            // Delete works on the key release, and only when the document is writable and a node
            // other than the root is selected; the confirmation text differs for leaves and for
            // nodes with children.
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    if (controller.isReadOnly())
                        return;

                    InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
                    if (sNode == null)
                        return;
                    if (sNode.isRoot()) {
                        JOptionPane.showMessageDialog(window, "Outline root cannot be removed!", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    String confirmMsg;

                    if (sNode.isLeaf())
                        confirmMsg = "This will delete the tree node, do you want to continue?";
                    else
                        confirmMsg = "This will delete the tree node and sub-node(s), do you want to continue?";

                    int op = JOptionPane.showConfirmDialog(window, confirmMsg, "Delete confirm", JOptionPane.YES_NO_OPTION);

                    if (op == JOptionPane.YES_OPTION)
                        deleteSelected();
                }
            }
        });

        // The tree is both the drag source and, through the DropTarget below, its own drop target,
        // so tree items can be moved or copied within it and resources from elsewhere can be
        // dropped onto notes.
        dragSource = DragSource.getDefaultDragSource();
        DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
        dgr.setSourceActions(dgr.getSourceActions() & ~4);

        new DropTarget(this, this);

        this.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeCollapsed(TreeExpansionEvent e) {
                InvisibleNode selectedNode = (InvisibleNode) getLastSelectedPathComponent();
            }

            public void treeExpanded(TreeExpansionEvent path) {
                InvisibleNode selectedNode = (InvisibleNode) getLastSelectedPathComponent();
            }
        });

        // JTree only asks getToolTipText for per-node tips once it is registered with the shared
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * A folder gets type -1 and, unlike notes and lists, no entry in the controller's data store;
     * a cancelled dialog returns null and ends silently, while a blank name is refused with a
     * message.
     */
    public void addFolder() {
        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null)
            return;

        String label = JOptionPane.showInputDialog(window, "Folder name...", "New Folder");
        if (label == null)
            return;
        else if (label.trim().equals("")) {
            JOptionPane.showMessageDialog(window, "Name cannot be null.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        InvisibleNode newChild = new InvisibleNode(label);

        OrganizerTreeItemObject treeItem = new OrganizerTreeItemObject(label, controller.nextTimestamp(), (byte) -1);
        newChild.setUserObject(treeItem);

        insertSorted(sNode, newChild);

        expandPath(getSelectionPath());
        controller.markChanged();
    }

    /**
     * Creates a list child of type 2 and stores an empty pair of lists under its timestamp, index
     * 0 for columns and index 1 for rows, matching what updatePanelFor and saveNodeState expect.
     */
    public InvisibleNode addNode(InvisibleNode parentNode, String label) {
        InvisibleNode newChild = new InvisibleNode(label);
        OrganizerTreeItemObject treeItem = new OrganizerTreeItemObject(label, controller.nextTimestamp(), (byte) 2);

        newChild.setUserObject(treeItem);

        insertSorted(parentNode, newChild);

        ArrayList table[] = { new ArrayList(), new ArrayList() };
        controller.putData(new Long(treeItem.getTimestamp()), table);

        // The selection path is expanded, not the parent's path, so the new child is visible when
        // the parent passed in is the selected node.
        expandPath(getSelectionPath());
        controller.markChanged();

        return newChild;
    }

    public void addList() {
        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null)
            return;

        String label = JOptionPane.showInputDialog(window, "List name...", "New List");
        if (label == null)
            return;
        else if (label.trim().equals("")) {
            JOptionPane.showMessageDialog(window, "Name cannot be null.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        addNode(sNode, label);
    }

    /**
     * A note starts with an OrganizerNotesObject holding null data, which updatePanelFor loads as
     * a new empty note.
     */
    public void addNote() {
        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null)
            return;

        String label = JOptionPane.showInputDialog(window, "Note name...", "New Note");
        if (label == null)
            return;
        else if (label.trim().equals("")) {
            JOptionPane.showMessageDialog(window, "Name cannot be null.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        InvisibleNode newChild = new InvisibleNode(label);

        OrganizerTreeItemObject treeItem = new OrganizerTreeItemObject(label, controller.nextTimestamp(), (byte) 0);

        newChild.setUserObject(treeItem);

        insertSorted(sNode, newChild);

        OrganizerNotesObject ndata = new OrganizerNotesObject(null);
        controller.putData(new Long(treeItem.getTimestamp()), ndata);

        expandPath(getSelectionPath());
        controller.markChanged();
    }

    /**
     * Only the annotation text changes; the name and sort position stay as they were.
     */
    public void editSelectedAnnotation() {
        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null)
            return;

        OrganizerTreeItemObject uso = (OrganizerTreeItemObject) (sNode.getUserObject());

        String newText = JOptionPane.showInputDialog(window, "Annotation text: ", uso.getText());
        if (newText == null)
            return;

        uso.setText(newText);
        controller.markChanged();
    }

    /**
     * Depth-first search for the node whose timestamp equals itemId; returns true as soon as that
     * node is handled, even when the dialog is cancelled, so callers stop searching.
     */
    public boolean editAnnotationIn(long itemId, InvisibleNode node) {
        OrganizerTreeItemObject treeItem = (OrganizerTreeItemObject) node.getUserObject();

        if (treeItem.getTimestamp() == itemId) {
            String newText = JOptionPane.showInputDialog(window, "Annotation text: ", treeItem.getText());
            if (newText == null)
                return true;

            treeItem.setText(newText);

            // The root has no parent, so it stands in as its own parent and is reset as the model
            // root instead of being removed and reinserted.
            InvisibleNode parentNode = node.isRoot() ? node : (InvisibleNode) node.getParent();

            if (!node.isRoot()) {
                ((InvisibleTreeModel) getModel()).removeNodeFromParent(node);
                insertSorted(parentNode, node);
            } else
                ((InvisibleTreeModel) getModel()).setRoot(node);

            OrganizerPanels.refresher.refresh();
            controller.markChanged();

            InvisibleNode newChild = node;
            OrganizerTreeItemObject ti = (OrganizerTreeItemObject) newChild.getUserObject();
            // After the edit the parent path is expanded and selected; for a note or list the
            // parent becomes the active node and its panel is shown, otherwise the edited item's
            // folder details are shown.
            TreePath selPath = new TreePath(parentNode.getPath());
            expandPath(selPath);
            setSelectionPath(selPath);
            if (ti.getType() != -1 && ti.getType() != -2) {
                activeNode = parentNode;
                updatePanelFor(parentNode);
            } else
                showNodeDetails(ti);

            return true;
        }

        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            InvisibleNode child = (InvisibleNode) children.nextElement();
            if (editAnnotationIn(itemId, child))
                return true;
        }

        return false;
    }

    /**
     * The result of the search is not used; a missing itemId simply changes nothing.
     */
    public void editAnnotationById(long itemId) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        InvisibleNode rootNode = (InvisibleNode) ((InvisibleTreeModel) getModel()).getRoot();
        editAnnotationIn(itemId, rootNode);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void setFolderPanel(FolderPanel folderPanel) {
        this.folderPanel = folderPanel;
    }

    /**
     * Returns an empty buffer for a null or empty note. The body text is decoded either to plain
     * text and then HTML-escaped, or straight to HTML, and a line per attachment follows.
     */
    private StringBuffer buildNoteHtml(OrganizerNotesObject noteObj, boolean annotationOnly) {
        StringBuffer retBuf = new StringBuffer();
        if (noteObj == null || NotesUtil.isEmpty(noteObj))
            return retBuf;

        ArrayList attachList = noteObj.getNotes(); // attachList contains attachment keys

        // For note
        if (noteObj.getData() != null) {
            if (annotationOnly)
                retBuf.append(StringUtils.toHtml(window.getProgressMonitor().decodeToText(noteObj.getData(), true)));
            else
                retBuf.append(window.getProgressMonitor().decodeToHtml(noteObj.getData(), true, true));
        }

        // For attachments.

        if (attachList.size() > 0) {
            retBuf.append("<br>");
            for (int i = 0; i < attachList.size(); i++) {
                Long key = (Long) attachList.get(i);
                // Each attachment key is resolved through a ResourceTransferable to its resource
                // id, and the attachment object is read from the selected open file.
                ResourceTransferable rt = new ResourceTransferable(window, key);
                OrganizerAttachmentObject ao = OrganizerDataConverter
                        .toAttachmentObject(window.getSelectedOpenFile().getData(rt.getResourceId()));
                String fileName = rt.getName();
                int orgSize = ao.getKind();
                // An attachment whose data is null is reported with a compressed size of 0.
                int compressedSize = ao.getData() == null ? 0 : ao.getSize();

                retBuf.append("Attachment " + (i + 1) + ": <i>" + fileName + "</i>, original size = <i>" + orgSize
                        + "</i> bytes, compressed size = <i>" + compressedSize + "</i> bytes.");

                // Lines are separated by <br>, with none after the last attachment.
                if (i < attachList.size() - 1)
                    retBuf.append("<br>");
            }

            return retBuf;
        } else
            return retBuf;
    }

    /**
     * Leaves no node selected and shows a blank, non-editable note in the editor.
     */
    public void refreshSelection() {
        clearSelection();

        controller.getPanel().setNotesViewVisible(true);
        controller.getPanel().getEditor().newNote();
        controller.getPanel().getEditor().setEditableState(false, AppTheme.controlColor);
        OrganizerPanels.refresher.refresh();

        repaint();
    }

    public void collapseAll() {
        // Rows are collapsed from the bottom up so that collapsing a row does not shift the
        // indices of the rows still to be visited.
        for (int row = getRowCount(); row >= 0; row--)
            collapseRow(row);
    }

    /**
     * Saves the state of the active node.
     */
    public void saveActiveNode() {
        // Unlike the mouse handler, this writes back even when the active node is hidden.
        if (activeNode != null)
            saveNodeState((OrganizerTreeItemObject) (activeNode.getUserObject()));
    }

    /**
     * Removes the node's stored data, and for a note its attachments, or for a list the note under
     * each row's first cell together with that note's attachments, before the node leaves the
     * model. A node with children has its children deleted first, after which the second call on
     * it finds a leaf and takes the first branch.
     */
    public boolean deleteNode(InvisibleNode node) {
        if (node.isLeaf()) {
            OrganizerTreeItemObject treeItem = (OrganizerTreeItemObject) (node.getUserObject());

            // Remove all attachments in the note or each table cell

            if (treeItem.getType() == 0) {
                OrganizerNotesObject noteObj = (OrganizerNotesObject) controller.getData(new Long(treeItem.getTimestamp()));
                ArrayList list = noteObj.getNotes();
                for (int i = 0; i < list.size(); i++)
                    controller.removeData((Long) list.get(i));
            } else if (treeItem.getType() == 2) {
                ArrayList table[] = (ArrayList[]) controller.getData(new Long(treeItem.getTimestamp()));
                // Index 1 of the list data holds the rows; cell 0 of each row holds the key of
                // that row's note.
                ArrayList rowData = table[1];

                for (int i = 0; i < rowData.size(); i++) {
                    Long key = (Long) OrganizerDataConverter
                            .toTableCellData(OrganizerDataConverter.toRowData(rowData.get(i)).getCell(0)).getValue();
                    OrganizerNotesObject noteObj = OrganizerDataConverter.toNotesObject(controller.getData(key));

                    // Rows without a stored note have nothing else to remove.
                    if (noteObj == null)
                        continue;

                    ArrayList list = noteObj.getNotes();

                    for (int a = 0; a < list.size(); a++)
                        controller.removeData((Long) list.get(a));

                    controller.removeData(key);
                }
            }

            controller.removeData(new Long(treeItem.getTimestamp()));
            ((InvisibleTreeModel) getModel()).removeNodeFromParent(node);

            return true;
        } else {
            Enumeration children = node.children();
            boolean result = true;
            while (children.hasMoreElements()) {
                InvisibleNode onode = (InvisibleNode) children.nextElement();
                if (onode != null)
                    result = deleteNode(onode);
            }

            deleteNode(node);

            // The result reports only the last child's deletion; the leaf branch returns true.
            return result;
        }
    }

    /**
     * Deletes the selected node with its whole subtree and then selects and shows its parent;
     * deleting the root is guarded only in the Delete key handler.
     */
    public void deleteSelected() {
        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null)
            return;

        // The parent is selected again after the deletion.
        InvisibleNode parentNode = (InvisibleNode) sNode.getParent();

        // Remove all child nodes
        Enumeration children = sNode.children();
        while (children.hasMoreElements()) {
            InvisibleNode node = (InvisibleNode) children.nextElement();
            if (node != null)
                deleteNode(node);
        }

        deleteNode(sNode);

        // The parent is found by its timestamp, so selectNodeById also loads it into the panels.
        if (parentNode != null)
            selectNodeById(((OrganizerTreeItemObject) parentNode.getUserObject()).getTimestamp());

        controller.markChanged();
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    public void dragEnter(DragSourceDragEvent dragSourceDragEvent) {
    }

    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
    }

    public void dragExit(DragSourceEvent dragSourceEvent) {
    }

    public void dragExit(DropTargetEvent dte) {
    }

    /**
     * Starts a drag only in a writable file; the node's user object is handed over as the
     * Transferable, and the cursor shows move or copy according to the gesture's action.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        if (!window.getSelectedOpenFile().isWritable())
            return;

        InvisibleNode node = (InvisibleNode) getLastSelectedPathComponent();

        if (node != null) {
            Transferable tr = (Transferable) (node.getUserObject());
            Cursor cursor = DragSource.DefaultCopyDrop;

            if (dge.getDragAction() == DnDConstants.ACTION_MOVE)
                cursor = DragSource.DefaultMoveDrop;

            dragSource.startDrag(dge, cursor, tr, this);
        }
    }

    /**
     * A dragged resource may only be dropped on a note other than the selected node. A dragged
     * tree item is accepted wherever validateDrop finds no error for moving the selected node to
     * the path under the pointer.
     */
    public void dragOver(DropTargetDragEvent dtde) {
        if (!window.getSelectedOpenFile().isWritable())
            return;

        Point location = dtde.getLocation();
        TreePath destinationPath = getPathForLocation(location.x, location.y);

        if (dtde.isDataFlavorSupported(ResourceTransferable.flavor)) {
            if (noteAt(destinationPath) != null)
                dtde.acceptDrag(dtde.getDropAction());
            else
                dtde.rejectDrag();
            return;
        }

        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null) {
            dtde.rejectDrag();
            return;
        }
        TreePath draggedPath = new TreePath(sNode.getPath());

        String errorMessage = validateDrop(destinationPath, draggedPath);
        if (errorMessage == null)
            dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        else
            dtde.rejectDrag();
    }

    public void dragOver(DragSourceDragEvent dragSourceDragEvent) {
    }

    /**
     * Handles two kinds of drop: a resource dropped on a note is handed to that note through the
     * resource list, and a tree item is moved or copied under the node at the drop point.
     */
    public void drop(DropTargetDropEvent dtde) {
        if (!window.getSelectedOpenFile().isWritable())
            return;

        try {
            Transferable tr = dtde.getTransferable();
            // A resource dropped on another note is handed to that note
            if (tr.isDataFlavorSupported(ResourceTransferable.flavor)) {
                InvisibleNode note = noteAt(getPathForLocation(dtde.getLocation().x, dtde.getLocation().y));
                if (note == null) {
                    dtde.rejectDrop();
                    return;
                }
                Long id = ((ResourceTransferable) tr.getTransferData(ResourceTransferable.flavor)).getResourceId();
                // The target note is identified by its timestamp; the last argument tells the
                // resource list whether to copy rather than move.
                controller.getPanel().getResourcePanel().getResourceList().transferTo(id,
                        new Long(((OrganizerTreeItemObject) note.getUserObject()).getTimestamp()),
                        dtde.getDropAction() == DnDConstants.ACTION_COPY);
                dtde.acceptDrop(dtde.getDropAction());
                dtde.dropComplete(true);
                return;
            }
            // Any other flavor than a tree item is rejected without a message.
            if (!tr.isDataFlavorSupported(OrganizerTreeItemObject.flavor)) {
                dtde.rejectDrop();
                return;
            }

            OrganizerTreeItemObject obj = (OrganizerTreeItemObject) tr.getTransferData(OrganizerTreeItemObject.flavor);

            Point location = dtde.getLocation();
            TreePath destinationPath = getPathForLocation(location.x, location.y);

            // The dragged node is taken from the selection, not from the transferred object, since
            // the selected node is the one the drag started from.
            InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
            TreePath draggedPath = new TreePath(sNode.getPath());

            String errorMessage = validateDrop(destinationPath, draggedPath);
            if (errorMessage != null) {
                dtde.rejectDrop();
                JOptionPane.showMessageDialog(window, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            InvisibleNode destNode = (InvisibleNode) destinationPath.getLastPathComponent();
            InvisibleNode parentNode = (InvisibleNode) sNode.getParent();

            boolean copyAction = dtde.getDropAction() == DnDConstants.ACTION_COPY;
            // A copy gets new keys and its own copies of all stored data, so editing or deleting
            // the copy leaves the original's data alone; a move reuses the same node and keys.
            InvisibleNode newChild = copyAction ? copyNode(sNode, true) : sNode;

            try {
                // A moved node is detached before insertSorted, so it is never in two places in
                // the model.
                if (!copyAction)
                    ((InvisibleTreeModel) getModel()).removeNodeFromParent(sNode);
                insertSorted(destNode, newChild);
                if (copyAction)
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                else
                    dtde.acceptDrop(DnDConstants.ACTION_MOVE);
            } catch (IllegalStateException ise) {
                dtde.rejectDrop();
            }

            DropTargetContext dtc = dtde.getDropTargetContext();
            dtc.dropComplete(true);

            InvisibleTreeModel treeModel = (InvisibleTreeModel) getModel();
            // Both the old parent and the destination are reloaded so each shows its new list of
            // children.
            treeModel.reload(parentNode);
            treeModel.reload(destNode);

            TreePath p = new TreePath(destNode.getPath());
            expandPath(p);
            controller.markChanged();
        } catch (IOException io) {
            dtde.rejectDrop();
            io.printStackTrace();
        } catch (UnsupportedFlavorException ufe) {
            dtde.rejectDrop();
            ufe.printStackTrace();
        }
    }

    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
    }

    /**
     * The note node at path, if it is not the selected node; else null.
     */
    private InvisibleNode noteAt(TreePath path) {
        // Comparing with the selected node keeps a resource from being dropped back onto the note
        // it was dragged from.
        if (path == null || path.getLastPathComponent() == getLastSelectedPathComponent())
            return null;

        InvisibleNode node = (InvisibleNode) path.getLastPathComponent();
        return ((OrganizerTreeItemObject) node.getUserObject()).getType() == 0 ? node : null;
    }

    /**
     * Copies the node and its sub-nodes. With newKeys each copy gets a new timestamp and its own
     * copy of the node's data (list row notes and attachments get new keys too); without, the copies
     * share the user objects.
     */
    private InvisibleNode copyNode(InvisibleNode node, boolean newKeys) {
        // The node is cloned and then receives recursive copies of its children. With newKeys
        // false the copies keep the original timestamps, which is what exportOutlineFile needs so
        // that collectData's keys still match the exported tree.
        InvisibleNode copy = (InvisibleNode) node.clone();

        if (newKeys) {
            OrganizerTreeItemObject item = (OrganizerTreeItemObject) node.getUserObject();
            // copyData gives the copy a fresh timestamp and stores a copy of the data under it, so
            // the new item's key and its data stay paired.
            OrganizerTreeItemObject newItem = new OrganizerTreeItemObject(item.getName(),
                    copyData(new Long(item.getTimestamp())).longValue(), (byte) item.getType());
            newItem.setText(item.getText());
            newItem.setIconType(item.getIconType());
            newItem.setDescription(item.getDescription());
            copy.setUserObject(newItem);
        }

        Enumeration children = node.children();
        while (children.hasMoreElements())
            copy.add(copyNode((InvisibleNode) children.nextElement(), newKeys));

        return copy;
    }

    /**
     * Stores a copy of the data under key with a new key, which is returned.
     */
    private Long copyData(Long key) {
        // The new key is taken even when there is no data, so an item without stored data, such as
        // a folder, still gets a distinct timestamp.
        Long newKey = new Long(controller.nextTimestamp());
        Object data = controller.getData(key);
        if (data == null)
            return newKey;

        // Writing the object to a byte array and reading it back yields a deep copy, so the
        // original and the copy share no mutable lists.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bytes);
            os.writeObject(data);
            os.close();
            data = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keys held inside the copied data are copied too: for a note each attachment key is
        // replaced by the key of a fresh copy. For example a note with attachments [k1, k2] comes
        // out as [n1, n2], where n1 and n2 hold copies of the data under k1 and k2.
        if (data instanceof OrganizerNotesObject) {
            ArrayList list = ((OrganizerNotesObject) data).getNotes();
            for (int i = 0; i < list.size(); i++)
                list.set(i, copyData((Long) list.get(i)));
        } else if (data instanceof ArrayList[]) {
            ArrayList rowData = ((ArrayList[]) data)[1];
            for (int i = 0; i < rowData.size(); i++) {
                OrganizerTableCellData cell = OrganizerDataConverter
                        .toTableCellData(OrganizerDataConverter.toRowData(rowData.get(i)).getCell(0));
                cell.setValue(copyData((Long) cell.getValue()));
            }
        }

        controller.putData(newKey, data);
        return newKey;
    }

    public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
    }

    /**
     * Gathers the stored data of a subtree into retData under the original keys, walking the tree
     * the same way deleteNode does: a leaf, or a node reached with collectNow, contributes its own
     * entry plus its note attachments or its list row notes and their attachments.
     */
    private boolean collectData(OrganizerFileData retData, InvisibleNode node, boolean collectNow) {
        if (node.isLeaf() || collectNow) {
            OrganizerTreeItemObject treeItem = (OrganizerTreeItemObject) (node.getUserObject());

            // Put all attachments in the note or each table cell
            if (treeItem.getType() == 0) {
                OrganizerNotesObject noteObj = (OrganizerNotesObject) controller.getData(new Long(treeItem.getTimestamp()));
                ArrayList list = noteObj.getNotes();

                for (int i = 0; i < list.size(); i++)
                    retData.put((Long) list.get(i), controller.getData((Long) list.get(i)));
            } else if (treeItem.getType() == 2) {
                ArrayList table[] = (ArrayList[]) controller.getData(new Long(treeItem.getTimestamp()));
                ArrayList rowData = table[1];

                for (int i = 0; i < rowData.size(); i++) {
                    Long key = (Long) OrganizerDataConverter
                            .toTableCellData(OrganizerDataConverter.toRowData(rowData.get(i)).getCell(0)).getValue();
                    OrganizerNotesObject noteObj = OrganizerDataConverter.toNotesObject(controller.getData(key));

                    if (noteObj == null)
                        continue;

                    ArrayList list = noteObj.getNotes();

                    for (int a = 0; a < list.size(); a++)
                        retData.put((Long) list.get(a), controller.getData((Long) (list.get(a))));

                    retData.put(key, controller.getData(key));
                }
            }
            // The item's own entry is added after its attachments and row notes; a folder
            // contributes just this entry.
            retData.put(new Long(treeItem.getTimestamp()), controller.getData(new Long(treeItem.getTimestamp())));

            return true;
        } else {
            Enumeration children = node.children();
            boolean result = true;
            while (children.hasMoreElements()) {
                InvisibleNode onode = (InvisibleNode) children.nextElement();
                if (onode != null)
                    result = collectData(retData, onode, false);
            }

            // Once the children are done, the node itself is collected by calling again with
            // collectNow set, since it is not a leaf.
            collectData(retData, node, true);

            return result;
        }
    }

    /**
     * Writes the selected subtree to a serialized outline file. The feature needs a licensed
     * window, and the chosen name gets a .3do suffix when it lacks one.
     */
    public void exportBinary() {
        if (!window.isLicensed()) {
            window.showInfo("This feature is only available for purchased users.");
            return;
        }

        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null)
            return;

        JFileChooser fc = new JFileChooser(window.getLastDirectory());
        fc.setFileFilter(AppTheme.organizerFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Export As...");

        if (fc.showSaveDialog(window) == JFileChooser.APPROVE_OPTION) {
            String fileName = fc.getSelectedFile().getAbsolutePath();

            if (!fileName.endsWith(".3do"))
                fileName += ".3do";
            window.setLastDirectory(fc.getSelectedFile().getParent());

            // An existing file is overwritten only after the user confirms, and a read-only file
            // is refused.
            if ((new File(fileName)).exists()) {
                int op = JOptionPane.showConfirmDialog(window, "File exist, do you want to overwrite the file?",
                        "Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                if (op != JOptionPane.YES_OPTION)
                    return;
            }

            File fp = new File(fileName);

            if (fp.exists() && !fp.canWrite()) {
                JOptionPane.showMessageDialog(window, "File " + fileName + " is read only!", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            exportOutlineFile(sNode, fileName);
        }
    }

    /**
     * Writes the subtree under sNode as an HTML page: a table of contents first, then the numbered
     * sections and a footer, encoded as UTF-8. The matrix flags are passed through to the note and
     * table builders.
     */
    public void exportHtml(InvisibleNode sNode, boolean exportChildren, boolean exportMatrixHeader,
            boolean exportMatrixEquPar) {
        JFileChooser fc = new JFileChooser(window.getLastDirectory());

        fc.setFileFilter(AppTheme.htmlFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Export As...");

        if (fc.showSaveDialog(window) == JFileChooser.APPROVE_OPTION) {
            String fileName = fc.getSelectedFile().getAbsolutePath();

            if (!fileName.endsWith(".html") && !fileName.endsWith(".htm"))
                fileName += ".html";

            window.setLastDirectory(fc.getSelectedFile().getParent());

            if ((new File(fileName)).exists()) {
                int op = JOptionPane.showConfirmDialog(window, "File exist, do you want to overwrite the file?",
                        "Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                if (op != JOptionPane.YES_OPTION)
                    return;
            }

            File fp = new File(fileName);

            if (fp.exists() && !fp.canWrite()) {
                JOptionPane.showMessageDialog(window, "File " + fileName + " is read only!", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Writing back the active node first means unsaved edits in the editor or table are
            // part of the export.
            saveActiveNode();

            StringBuffer fileContent = new StringBuffer();

            fileContent.append("<html>");
            fileContent.append("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head>");
            fileContent.append("<body>");

            // buildHtmlSection appends the table of contents to htmlBuffer as a side effect while
            // it returns the section bodies, so htmlBuffer has to be reset before the call, and
            // both parts are ready only after it returns.
            htmlBuffer = new StringBuffer();
            StringBuffer childContent = buildHtmlSection(sNode, "", 0, exportChildren, exportMatrixHeader,
                    exportMatrixEquPar);
            htmlBuffer.append("<br><hr>"); // start the child section in the next
                                            // line

            fileContent.append(htmlBuffer);
            fileContent.append(childContent);

            fileContent.append("<br><hr>");

            fileContent.append("<center>" + (new OrganizerDate(System.currentTimeMillis())).formatPattern("MM/dd/yyyy HH:mm"));
            fileContent.append(" Generated by <a href='http://www.notebook-app.example/'>Notebook App</a>");
            fileContent.append(" Version 2.5 Build # 116");
            fileContent.append("</center>");

            fileContent.append("</body></html>");

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(fileName);
                fos.write(fileContent.toString().getBytes("UTF-8"));
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                JOptionPane.showMessageDialog(window, "Export failed: " + e.getMessage(), "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            } finally {
                // The stream is closed here too, so a failed write does not leave the file open.
                FileUtils.closeQuietly(fos);
            }

            window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            JOptionPane.showMessageDialog(window, "Export is finished.", "Confirm", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Opens the option dialog for the selected node, which needs a licensed window.
     */
    public void showOptions() {
        if (!window.isLicensed()) {
            window.showInfo("This feature is only available for purchased users.");
            return;
        }

        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null)
            return;

        OptionDialog optionDialog = new OptionDialog(window, "Option", true, this, sNode);
        optionDialog.setVisible(true);
    }

    /**
     * Builds the HTML of one node and, when exportChildren is set, of its whole subtree, returning
     * the section bodies while adding table-of-contents lines to htmlBuffer. Level 0, the exported
     * node itself, produces the contents title instead of a numbered heading.
     */
    private StringBuffer buildHtmlSection(InvisibleNode node, String sectionHeader, int level, boolean exportChildren,
            boolean exportMatrixHeader, boolean exportMatrixEquPar) {
        StringBuffer buf = new StringBuffer();
        OrganizerTreeItemObject treeItem = (OrganizerTreeItemObject) (node.getUserObject());

        if (level != 0) {
            // Each table-of-contents line is indented by two non-breaking spaces per level and
            // links to its section's anchor, whose name is the section number.
            for (int i = 0; i < level; i++)
                // indent by level
                htmlBuffer.append("&nbsp;&nbsp;");

            htmlBuffer.append(sectionHeader + "&nbsp;&nbsp;&nbsp;" + "<a href='#" + sectionHeader + "'>"
                    + treeItem.getName() + "</a>" + "<br>");

            // HTML only has heading tags h1 to h6, so sections below level 6 all use h6.
            int htmlHeaderLevel = (level > 6) ? 6 : level;
            buf.append("<p><a name='" + sectionHeader + "'>" + "<h" + htmlHeaderLevel + ">" + sectionHeader + " "
                    + treeItem.getName() + "</h" + htmlHeaderLevel + ">" + "</p>");
        } else {
            htmlBuffer.append("<center><h1>Table Of Contents</h1></center>");
            htmlBuffer.append("<center><h2>" + treeItem.getName() + "</h2></center>");
        }

        // Note content comes from buildNoteHtml; list content is rendered by HtmlExporter from the
        // column list at index 0 and the row list at index 1.
        if (treeItem.getType() == 0) {
            OrganizerNotesObject noteObj = (OrganizerNotesObject) controller.getData(new Long(treeItem.getTimestamp()));
            buf.append("<p>" + buildNoteHtml(noteObj, exportMatrixEquPar) + "</p>");
        } else if (treeItem.getType() == 2) {
            HtmlExporter exporter = new HtmlExporter(null, window);

            ArrayList table[] = (ArrayList[]) controller.getData(new Long(treeItem.getTimestamp()));

            buf.append("<p>" + exporter.buildTable(table[0], table[1], exportMatrixHeader, exportMatrixEquPar) + "</p>");
        }

        // see if to include file content of child nodes as well
        if (exportChildren) {
            Enumeration children = node.children();
            int count = 1;
            while (children.hasMoreElements()) {
                InvisibleNode snode = (InvisibleNode) (children.nextElement());
                if (snode != null) {
                    boolean isList = snode.isLeaf();

                    // Section numbers are built from the parent's number and the child's count,
                    // and a child with children of its own gets a trailing dot. For example, under
                    // the exported node a leaf first child is numbered 1, a second child that has
                    // children is 2., and that child's third child is 2.3.
                    buf.append(buildHtmlSection(snode, sectionHeader + count + (isList ? "" : "."), level + 1, exportChildren,
                            exportMatrixHeader, exportMatrixEquPar));
                    count++;
                }
            }
        }

        return buf;
    }

    /**
     * Writes the node, its sub-nodes and their data to an outline file.
     */
    private void exportOutlineFile(InvisibleNode fromNode, String name) {
        // Exports fromNode under a new root of type -2 with a fresh timestamp. The title holds
        // "ABO" in ABO mode or else the license key, which loadOutline checks when the file is
        // read back in.
        window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        saveActiveNode();

        OrganizerFileData outData = new OrganizerFileData();
        outData.setTitle(controller.isAboMode() ? "ABO" : window.getLicenseKey());

        String rootName = "New outline";

        InvisibleNode node = new InvisibleNode(rootName);
        OrganizerTreeItemObject rootObj = new OrganizerTreeItemObject(rootName, controller.nextTimestamp(), (byte) -2);
        node.setUserObject(rootObj);
        // The copy keeps the original keys, so the entries collectData gathers below match the
        // exported nodes.
        node.add(copyNode(fromNode, false));

        outData.setTreeModel(new InvisibleTreeModel(node));

        collectData(outData, fromNode, false);

        ObjectOutputStream os = null;

        try {
            os = new ObjectOutputStream(new FileOutputStream(name));
            os.writeObject(outData);
        } catch (Exception e) {
            e.printStackTrace();
            window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            JOptionPane.showMessageDialog(window, "Export failed: " + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // Flush and close failures are ignored, since the export has already succeeded or been
            // reported as failed.
            if (os != null) {
                try {
                    os.flush();
                } catch (IOException e) {
                    // no-op
                }

                try {
                    os.close();
                } catch (IOException e) {
                    // no-op
                }
            }
        }

        window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        JOptionPane.showMessageDialog(window, "Export is finished.", "Confirm", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Returns the direct children of the selected node, or an empty array when nothing is
     * selected.
     */
    public InvisibleNode[] getChildNodes() {
        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        ArrayList children = new ArrayList();

        if (sNode != null) {
            Enumeration enumeration = sNode.children();
            while (enumeration.hasMoreElements())
                children.add(enumeration.nextElement());
        }

        InvisibleNode retNodes[] = new InvisibleNode[children.size()];
        for (int i = 0; i < retNodes.length; i++)
            retNodes[i] = (InvisibleNode) children.get(i);

        return retNodes;
    }

    public OrganizerFrame getWindow() {
        return window;
    }

    public InvisibleNode getSelectedNode() {
        return (InvisibleNode) getLastSelectedPathComponent();
    }

    /**
     * Returns an empty string rather than null when no node is active.
     */
    public String getActiveNodeName() {
        if (activeNode != null)
            return ((OrganizerTreeItemObject) (activeNode.getUserObject())).getName();
        else
            return "";
    }

    /**
     * The tip is the node's name, or when it has a non-blank annotation, an HTML tip with the name
     * and the annotation on separate lines; empty space under the pointer gives no tip.
     */
    public String getToolTipText(MouseEvent evt) {
        if (evt == null)
            return null;

        TreePath selPath = getPathForLocation(evt.getX(), evt.getY());
        String tip = null;

        if (selPath != null) {
            InvisibleNode oNode = (InvisibleNode) selPath.getLastPathComponent();
            OrganizerTreeItemObject iObj = (OrganizerTreeItemObject) oNode.getUserObject();

            if (iObj.getText() == null || iObj.getText().trim().equals("")) {
                tip = iObj.getName();
            } else {
                tip = "<html><body>&nbsp;" + iObj.getName() + "<br>" + "&nbsp;<font color=blue>Annotation:</font><br>"
                        + "&nbsp;" + iObj.getText() + "</body></html>";
            }
        }
        return tip;
    }

    /**
     * Checks only direct children, returning true at the first one that is not visible.
     */
    public boolean hasHiddenChild(InvisibleNode node) {
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            InvisibleNode sNode = (InvisibleNode) children.nextElement();
            if (sNode != null) {
                OrganizerTreeItemObject obj = (OrganizerTreeItemObject) (sNode.getUserObject());
                if (sNode.isVisible() == false)
                    return true;
            }
        }
        return false;
    }

    // This loads the outline and attaches the tree nodes under node.
    private void loadOutline(String fnName, InvisibleNode node) {
        window.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        ObjectInputStream input = null;
        FileInputStream fileInput = null;
        OrganizerFileData inData = new OrganizerFileData();

        try {
            fileInput = new FileInputStream(fnName);
            input = new ObjectInputStream(fileInput);
            input.setObjectInputFilter(OrganizerFileData.CLASS_FILTER);
            Object obj = input.readObject();

            if (obj != null) {
                inData = (OrganizerFileData) obj;

                String fileTitle = inData.getTitle();

                if (fileTitle.equals("ABO") || fileTitle.equals(window.getLicenseKey())) {
                } else {
                    window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    JOptionPane.showMessageDialog(window, "You don't have permission to access file " + fnName, "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // no-op
                }
            } else if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    // no-op
                }
            }
        }

        // The imported root is turned into a folder so that the document keeps a single root of
        // type -2.
        InvisibleNode importedRoot = (InvisibleNode) inData.getTreeModel().getRoot();
        OrganizerTreeItemObject iObjOfRoot = (OrganizerTreeItemObject) (importedRoot.getUserObject());

        // The imported root becomes a folder
        iObjOfRoot.setType(-1);

        insertSorted(node, importedRoot);

        // The entries under the string keys "1" and "0" are dropped so they are not copied into
        // the document with the rest.
        inData.remove("1");
        inData.remove("0");

        // Copy all remaining entries into the document
        Object timeStamps[] = inData.keySet().toArray();

        // Every remaining entry is stored under its original key, so the imported nodes find their
        // data with the timestamps they already carry.
        for (int i = 0; i < timeStamps.length; i++) {
            controller.putData(timeStamps[i], inData.get(timeStamps[i]));
        }

        repaint();

        controller.markChanged();
        window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Imports an outline file under the selected node; it needs a licensed window and a selection,
     * and remembers the chosen folder for the next dialog.
     */
    public void importFromFile() {
        if (!window.isLicensed()) {
            window.showInfo("This feature is only available for purchased users.");
            return;
        }

        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null)
            return;

        JFileChooser fc = new JFileChooser(window.getLastDirectory());

        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Import...");

        fc.setFileFilter(AppTheme.organizerFilter);

        if (fc.showOpenDialog(window) == JFileChooser.APPROVE_OPTION) {
            String fileName = fc.getSelectedFile().getAbsolutePath();
            window.setLastDirectory(fc.getSelectedFile().getParent());

            loadOutline(fileName, sNode);
        }
    }

    /**
     * Creates the model with a single root of type -2 and turns the model's filter on, which is
     * what lets nodes set invisible drop out of view.
     */
    protected InvisibleTreeModel createModel() {
        String rootName = "New outline";

        InvisibleNode node = new InvisibleNode(rootName);
        OrganizerTreeItemObject rootObj = new OrganizerTreeItemObject(rootName, controller.nextTimestamp(), (byte) -2);
        node.setUserObject(rootObj);

        InvisibleTreeModel model = new InvisibleTreeModel(node);
        model.setFilterIsActive(true);

        return model;
    }

    /**
     * Inserts cNode before the first child whose name sorts after cNode's name, using
     * case-sensitive String.compareTo, so equal names go after existing ones. For example, with
     * children "Apple" and "Cherry", "Banana" compares greater than "Apple" (insert becomes 1) and
     * less than "Cherry" (loop stops), so it goes in at index 1.
     */
    private void insertSorted(InvisibleNode pNode, InvisibleNode cNode) {
        OrganizerTreeItemObject iObjOfCNode = (OrganizerTreeItemObject) cNode.getUserObject();
        OrganizerTreeItemObject iObjOfINode = null;

        Enumeration children = pNode.children();
        int insert = 0;

        while (children.hasMoreElements()) {
            InvisibleNode iNode = (InvisibleNode) children.nextElement();
            iObjOfINode = (OrganizerTreeItemObject) iNode.getUserObject();

            if (iObjOfCNode.getName().compareTo(iObjOfINode.getName()) >= 0)
                insert++;
            else
                break;
        }

        // insert never exceeds the child count; when it equals the count, the node is appended at
        // the end.
        if (insert < pNode.getChildCount()) {
            ((InvisibleTreeModel) getModel()).insertNodeInto(cNode, pNode, insert);
        } else {
            ((InvisibleTreeModel) getModel()).insertNodeInto(cNode, pNode, pNode.getChildCount());
        }
    }

    public void mouseClicked(MouseEvent e) {

        if (e.getClickCount() == 2) {
            InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
            if (sNode == null)
                return;
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    /**
     * A press inside the tree switches the menus and sidebar to outline mode, writes back the
     * active node while it is still visible, then selects the node under the pointer, which clears
     * the selection over empty space.
     */
    public void mousePressed(MouseEvent event) {
        OrganizerPanels.statusPanel.setCutEnabled(false);
        OrganizerPanels.statusPanel.setCopyEnabled(false);
        OrganizerPanels.statusPanel.setPasteEnabled(false);
        OrganizerPanels.sidebar.setOutlineGroupVisible(true);
        OrganizerPanels.sidebar.setNoteGroupVisible(false);
        OrganizerPanels.sidebar.setTableButtonsEnabled(false);
        OrganizerPanels.statusPanel.setFindEnabled(false);
        OrganizerPanels.statusPanel.updateAllMenus();
        OrganizerPanels.refresher.refresh();

        if (activeNode != null && activeNode.isVisible())
            saveNodeState((OrganizerTreeItemObject) (activeNode.getUserObject()));

        setSelectionPath(getPathForLocation(event.getX(), event.getY()));

        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        // The panels are reloaded only when a different node is pressed, so pressing the active
        // node again does not reload its data over the editor.
        if (sNode != null && (activeNode == null || !activeNode.equals(sNode))) {
            OrganizerTreeItemObject uto = (OrganizerTreeItemObject) (sNode.getUserObject());

            // Folders and the root turn editing off.
            if (uto.getType() == -1 || uto.getType() == -2)
                OrganizerPanels.statusPanel.setEditEnabled(false);

            window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            activeNode = sNode;
            updatePanelFor(sNode);
            window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        // X11 reports the popup trigger on the press, Windows on the release.
        if (event.isPopupTrigger())
            mouseReleased(event);
    }

    /**
     * A popup trigger opens the context menu configured for the active node's type. A plain single
     * click with Ctrl+Shift hides the selected node, and with Ctrl+Alt reveals a hidden child of
     * it.
     */
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
            if (sNode == null)
                return;

            OrganizerTreeItemObject uto = (OrganizerTreeItemObject) (activeNode.getUserObject());
            popupMenu.showAtLocation(e.getX(), e.getY(), uto.getType());
        }

        // Below: lock and unlock a node by clicking
        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null)
            return;

        if (!e.isPopupTrigger() && e.getClickCount() == 1) {
            if ((e.isControlDown()) && (e.isShiftDown())) {
                sNode = (InvisibleNode) getLastSelectedPathComponent();
                // The root can never be hidden.
                if (sNode == (InvisibleNode) ((InvisibleTreeModel) getModel()).getRoot())
                    return;

                // The active node is written back before hiding, because once hidden it no longer
                // passes the visibility check in mousePressed.
                if (activeNode != null)
                    // update table and set focus to the active node
                    saveNodeState((OrganizerTreeItemObject) (activeNode.getUserObject()));

                InvisibleNode parentNode = (InvisibleNode) sNode.getParent();

                OrganizerTreeItemObject iObj = (OrganizerTreeItemObject) (sNode.getUserObject());

                String enteredMsg = JOptionPane.showInputDialog(window, "Password to hide the node: ");

                if (enteredMsg == null || enteredMsg.trim().equals(""))
                    return;

                // The code must start with "h"; the rest is kept in the item's description. For
                // example, entering "habc" stores "abc" and hides the node.
                if (!enteredMsg.startsWith("h"))
                    return;
                else
                    enteredMsg = enteredMsg.substring(1);

                iObj.setDescription(enteredMsg);
                sNode.setVisible(false);

                controller.markChanged();
                ((InvisibleTreeModel) getModel()).reload(parentNode);
                // After hiding, the selection is cleared and a blank note is shown, so the hidden
                // node's content is no longer on screen.
                refreshSelection();
            } else if ((e.isControlDown()) && (e.isAltDown())) {
                sNode = (InvisibleNode) getLastSelectedPathComponent();
                // run through children
                if (!hasHiddenChild(sNode))
                    return;

                String enteredMsg = JOptionPane.showInputDialog(window, "Password to show a child node: ");

                if (enteredMsg == null || enteredMsg.trim().equals(""))
                    return;

                // The code must start with "s" and the rest is matched against hidden children's
                // descriptions; for example, "sabc" on the parent reveals a child hidden with
                // "habc".
                if (!enteredMsg.startsWith("s"))
                    return;
                else
                    enteredMsg = enteredMsg.substring(1);

                unlockChild(sNode, enteredMsg);
            }
        }
    }

    /**
     * Selects the node with the given timestamp in the subtree and shows its content.
     */
    public boolean selectNodeIn(long itemId, InvisibleNode node) {
        // Depth-first search by timestamp that stops at the first match. A note or list becomes
        // the active node and is loaded into the panels, while a folder or the root only shows its
        // folder details.
        OrganizerTreeItemObject treeItem = (OrganizerTreeItemObject) node.getUserObject();

        if (treeItem.getTimestamp() == itemId) {
            TreePath selPath = new TreePath(node.getPath());
            expandPath(selPath);
            setSelectionPath(selPath);
            if (treeItem.getType() != -1 && treeItem.getType() != -2) {
                activeNode = node;
                updatePanelFor(node);
            } else
                showNodeDetails(treeItem);

            return true;
        }

        Enumeration children = node.children();

        while (children.hasMoreElements()) {
            InvisibleNode child = (InvisibleNode) children.nextElement();
            if (selectNodeIn(itemId, child))
                return true;
        }

        return false;
    }

    /**
     * The search result is not used; an unknown itemId leaves the selection as it was.
     */
    public void selectNodeById(long itemId) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        InvisibleNode rootNode = (InvisibleNode) ((InvisibleTreeModel) getModel()).getRoot();
        selectNodeIn(itemId, rootNode);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Searches only the root's direct children, ignoring case, and selects the first whose name
     * matches.
     */
    public void selectByName(String nodeName) {
        InvisibleNode rootNode = (InvisibleNode) ((InvisibleTreeModel) getModel()).getRoot();
        Enumeration children = rootNode.children();

        while (children.hasMoreElements()) {
            InvisibleNode child = (InvisibleNode) children.nextElement();
            OrganizerTreeItemObject treeItem = (OrganizerTreeItemObject) child.getUserObject();
            if (treeItem.getName().equalsIgnoreCase(nodeName)) {
                selectNodeById(treeItem.getTimestamp());
                return;
            }
        }
    }

    /**
     * Shows the item in the folder view with a blank, non-editable note behind it; setFolderPanel
     * must have been called before any folder or root is shown.
     */
    public void showNodeDetails(OrganizerTreeItemObject treeItem) {
        folderPanel.getFolderView()
                .showEntry(new FileEntry(treeItem.getTimestamp(), treeItem.getName(), treeItem.getType(), treeItem.getText()));

        controller.getPanel().setFolderViewVisible(true);
        controller.getPanel().getEditor().newNote();
        controller.getPanel().getEditor().setEditableState(false, AppTheme.controlColor);
    }

    public void selectRoot() {
        InvisibleNode selectedNode = (InvisibleNode) ((InvisibleTreeModel) getModel()).getRoot();
        setSelectionPath(new TreePath(selectedNode.getPath()));
        showNodeDetails((OrganizerTreeItemObject) (selectedNode.getUserObject()));
    }

    public void startIdleThread() {
        new Thread() {
            public void run() {
            }
        }.start();
    }

    /**
     * Same search and follow-up as editAnnotationIn, but renames the node and re-sorts it among
     * its siblings. A cancelled, blank or unchanged name still returns true so the search stops
     * without any change.
     */
    public boolean renameNodeIn(long itemId, InvisibleNode node) {
        OrganizerTreeItemObject treeItem = (OrganizerTreeItemObject) node.getUserObject();

        if (treeItem.getTimestamp() == itemId) {
            String oldLabel = treeItem.getName();
            String label = JOptionPane.showInputDialog(window, "Rename node...", oldLabel);

            if (label == null)
                return true;
            else if (label.trim().equals("")) {
                JOptionPane.showMessageDialog(window, "Name cannot be null.", "Rename error", JOptionPane.ERROR_MESSAGE);
                return true;
            } else if (label.equals(oldLabel)) {
                return true;
            }

            treeItem.setName(label);

            InvisibleNode parentNode = node.isRoot() ? node : (InvisibleNode) node.getParent();

            if (!node.isRoot()) {
                ((InvisibleTreeModel) getModel()).removeNodeFromParent(node);
                insertSorted(parentNode, node);
            } else
                ((InvisibleTreeModel) getModel()).setRoot(node);

            OrganizerPanels.refresher.refresh();
            controller.markChanged();

            InvisibleNode newChild = node;
            OrganizerTreeItemObject ti = (OrganizerTreeItemObject) newChild.getUserObject();
            TreePath selPath = new TreePath(parentNode.getPath());
            expandPath(selPath);
            setSelectionPath(selPath);
            if (ti.getType() != -1 && ti.getType() != -2) {
                activeNode = parentNode;
                updatePanelFor(parentNode);
            } else
                showNodeDetails(ti);

            return true;
        }

        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            InvisibleNode child = (InvisibleNode) children.nextElement();
            if (renameNodeIn(itemId, child))
                return true;
        }

        return false;
    }

    public void renameNodeById(long itemId) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        InvisibleNode rootNode = (InvisibleNode) ((InvisibleTreeModel) getModel()).getRoot();
        renameNodeIn(itemId, rootNode);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Renames the selected node in place; a non-root node is removed and reinserted to keep its
     * siblings sorted and then selected again, because removal clears its selection.
     */
    public void renameSelected() {
        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null)
            return;

        String oldLabel = ((OrganizerTreeItemObject) sNode.getUserObject()).getName();
        String label = JOptionPane.showInputDialog(window, "Rename node...", oldLabel);

        if (label == null)
            return;
        else if (label.trim().equals("")) {
            JOptionPane.showMessageDialog(window, "Name cannot be null.", "Rename error", JOptionPane.ERROR_MESSAGE);
            return;
        } else if (label.equals(oldLabel)) {
            return;
        }

        ((OrganizerTreeItemObject) sNode.getUserObject()).setName(label);

        if (!sNode.isRoot()) {
            InvisibleNode parent = (InvisibleNode) sNode.getParent();
            ((InvisibleTreeModel) getModel()).removeNodeFromParent(sNode);
            insertSorted(parent, sNode);
            setSelectionPath(new TreePath(sNode.getPath()));
        } else
            ((InvisibleTreeModel) getModel()).setRoot(sNode);

        OrganizerPanels.refresher.refresh();
        controller.markChanged();
    }

    public void onItemsChanged(FileEntry entries[]) {
    }

    /**
     * Only the icon type changes; the item's type and stored data are untouched.
     */
    public void setNodeType(int iconType) {
        InvisibleNode sNode = (InvisibleNode) getLastSelectedPathComponent();
        if (sNode == null)
            return;

        ((OrganizerTreeItemObject) sNode.getUserObject()).setIconType(iconType);
        controller.markChanged();
    }

    /**
     * Reveals at most one child: the first hidden child whose description equals the entered code.
     * Its description is cleared, so a later reveal needs it to be hidden again.
     */
    public void unlockChild(InvisibleNode node, String enteredPsw) {
        Enumeration children = node.children();

        while (children.hasMoreElements()) {
            InvisibleNode sNode = (InvisibleNode) children.nextElement();
            if (sNode != null) {
                OrganizerTreeItemObject iObj = (OrganizerTreeItemObject) (sNode.getUserObject());
                if (iObj.getDescription() != null && iObj.getDescription().equals(enteredPsw) && sNode.isVisible() == false) {
                    sNode.setVisible(true);
                    iObj.setDescription(null);
                    controller.markChanged();
                    ((InvisibleTreeModel) getModel()).reload(node);
                    repaint();
                    break;
                }
            }
        }
    }

    /**
     * Returns the first reason a node may not be dropped at destinationPath, or null when the drop
     * is allowed. The checks run in order: no node under the pointer, a target that refuses
     * children, the source itself, a target inside the dragged subtree, the root as source, and
     * the source's current parent, where a move would change nothing.
     */
    private String validateDrop(TreePath destinationPath, TreePath draggedPath) {
        boolean nullPath = destinationPath == null;

        if (nullPath)
            return "Invalid drop location.";

        InvisibleNode sNode = (InvisibleNode) destinationPath.getLastPathComponent();

        if (!sNode.getAllowsChildren())
            return "This node does not allow children";
        else if (destinationPath.equals(draggedPath))
            return "Destination cannot be same as source";
        else if (draggedPath.isDescendant(destinationPath))
            return "Destination node cannot be a descendant.";
        else if (draggedPath.getParentPath() == null)
            return "Root cannot be copied or moved.";
        else if (draggedPath.getParentPath().equals(destinationPath))
            return "Destination node cannot be a parent.";

        return null;
    }

    /**
     * Loads a node into the panels by type: a note into the notes editor, a list into the list
     * table, and a folder or the root into the folder view, which also disables the edit tools.
     */
    private void updatePanelFor(InvisibleNode sNode) {
        OrganizerTreeItemObject iObj = (OrganizerTreeItemObject) (sNode.getUserObject());

        OrganizerPanels.refresher.setStatus(iObj.getName());
        controller.getPanel().getItemAction().setEnabled(true);

        OrganizerPanels.refresher.setComment("", null);

        if (iObj.getType() == 0) {
            controller.getPanel().setEditToolsEnabled(true);

            controller.getPanel().setFolderViewVisible(false);
            controller.getPanel().setNotesViewVisible(true);

            OrganizerNotesObject noteObj = (OrganizerNotesObject) controller.getData(new Long(iObj.getTimestamp()));

            // A missing or empty note object is shown as a new empty note; editing and dragging
            // text out of the editor follow whether the document is writable.
            if (noteObj != null) {
                controller.getPanel().getEditor();
                if (NotesUtil.isEmpty(noteObj)) {
                    controller.getPanel().getEditor().newNote();
                } else {
                    controller.getPanel().getEditor().setNotesObject(noteObj);
                }
            } else
                controller.getPanel().getEditor().newNote();

            controller.getPanel().getEditor().setEditableState(controller.isWritable(), AppTheme.white);
            controller.getPanel().getEditor().getTextPane().setDragEnabled(controller.isWritable());
        } else if (iObj.getType() == 2) {
            controller.getPanel().setFolderViewVisible(false);
            controller.getPanel().showListView();

            controller.getPanel().getPluginPanel().setViewMode(iObj.getType());

            ArrayList table[] = (ArrayList[]) controller.getData(new Long(iObj.getTimestamp()));

            // The table in the first component of the plugin panel receives a new model built from
            // the stored column and row lists.
            OrganizerFileTable ft = ((TableListPanel) controller.getPanel().getPluginPanel().getFirstComponent()).getTable();

            ft.setDataModel(new FileTableModel(window, table[0], table[1]));

            controller.getPanel().getEditor().newNote();
            controller.getPanel().getEditor().setEditableState(false, AppTheme.controlColor);
            controller.getPanel().setNotesViewVisible(false);

            // In table mode the edit tools are enabled instead of the list tools.
            if (OrganizerPanels.sidebar.isTableMode()) {
                controller.getPanel().setEditToolsEnabled(true);
                controller.getPanel().setListToolsEnabled(false);
            } else {
                controller.getPanel().setEditToolsEnabled(false);
                controller.getPanel().setListToolsEnabled(true);
            }

            // With at least one row, the first cell is selected while selection events are
            // suppressed; with no rows the item action is disabled.
            if (table[1].size() > 0) {
                ft.setSuppressSelection(true);
                ft.setColumnSelectionInterval(0, 0);
                ft.setRowSelectionInterval(0, 0);
            }

            if (table[1].size() == 0)
                controller.getPanel().getItemAction().setEnabled(false);
        } else if (iObj.getType() == -2) {
            controller.getPanel().setEditToolsEnabled(false);
            showNodeDetails(iObj);
        } else if (iObj.getType() == -1) {
            controller.getPanel().setEditToolsEnabled(false);
            showNodeDetails(iObj);
        }
    }

    /**
     * Writes back the active node while it is visible and then reloads it, so the panels show the
     * stored state.
     */
    public void refreshSelectionState() {
        if (activeNode != null && activeNode.isVisible())
            saveNodeState((OrganizerTreeItemObject) (activeNode.getUserObject()));

        if (activeNode != null)
            updatePanelFor(activeNode);
    }

    /**
     * The inverse of updatePanelFor: a note's editor object is stored under its timestamp, and for
     * a list, pending cell edits are committed before the columns and rows are read back into a
     * new two-element array. Folders and the root have nothing to save.
     */
    private void saveNodeState(OrganizerTreeItemObject iObj) {
        if (iObj.getType() == 0) {
            controller.putData(new Long(iObj.getTimestamp()), controller.getPanel().getEditor().getNotesObject());
        } else if (iObj.getType() == 2) {
            OrganizerFileTable ft = ((TableListPanel) controller.getPanel().getPluginPanel().getFirstComponent()).getTable();
            ft.commitEdits();
            FileTableModel tm = ft.getDataModel();
            ArrayList table[] = { tm.getColumns(), tm.getRows() };

            controller.putData(new Long(iObj.getTimestamp()), table);
            cachedPanels.put(new Long(iObj.getTimestamp()), ft);
        }
    }
}
