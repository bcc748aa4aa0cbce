/*
 * Builds the right-click menu for an outline tree and sends each chosen entry to a method on that
 * tree, asking for confirmation before a delete. The constructor creates every entry once.
 * showAtLocation then runs on each click: it finds the node under the point, records its path in
 * selectedPath for the rename and expand handlers, relabels the expand entry, and enables or
 * disables the editing entries by whether the selected open file is writable. Only after that does
 * it show the menu. Delete, add, annotate and icon entries act on the tree's own selection through
 * OutlineTree methods rather than on selectedPath.
 */
package com.dalraren.organizer.component.panel.file.outline;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.component.panel.file.plugin.SquareIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This used for outline nodes' popup menu.
 */
public class OutlinePopupMenu extends JPopupMenu {
    private OrganizerFrame organizer;
    private JMenu addMenu, importMenu, exportMenu;
    private JMenuItem folderItem, diagramItem, listItem, noteItem, taskListItem,
            deleteItem, renameItem,
            copyItem, cutItem, pasteItem,
            organizerImportItem, fileDirectoryItem,
            organizerExportItem, htmlExportItem,
            collapseAllItem, annotateItem;
    /**
     * Menu item that also offers a list of icons; its selected index becomes the node type when
     * the item fires.
     */
    private IconMenuItem iconItem;
    private Action expandAction;
    private OutlineTree tree;
    /**
     * Path under the last click that opened the menu; stays null until showAtLocation first finds
     * a node, and handlers that need it return early while it is null.
     */
    private TreePath selectedPath;
    private int clickX, clickY;  //coordinates that popup-menu will displayed.

    /**
     * Outline tree's popup-menu.
     *
     * @param owner  OrganizerFrame reference.
     * @param parent Which tree the action occur.
     */
    public OutlinePopupMenu(OrganizerFrame owner, OutlineTree parent) {
        organizer = owner;
        tree = parent;

        /** Add menu */
        addMenu = new JMenu("Add");
        // SquareIcon gives this submenu an icon slot like the entries that carry real images.
        addMenu.setIcon(new SquareIcon());

        // Each Add entry calls the matching OutlineTree method, and the tree decides where the new
        // node is placed.
        folderItem = new JMenuItem("Folder", ResourceLoader.getImageIcon("outline/icon_folder_closed.gif"));
        folderItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tree.addFolder();
            }
        });
        addMenu.add(folderItem);
        addMenu.addSeparator();

        diagramItem = new JMenuItem("Diagram");
        diagramItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });

        listItem = new JMenuItem("List", ResourceLoader.getImageIcon("outline/icon_list.gif"));
        listItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tree.addList();
            }
        });
        addMenu.add(listItem);

        noteItem = new JMenuItem("Note", ResourceLoader.getImageIcon("outline/icon_note.gif"));
        noteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tree.addNote();
            }
        });
        addMenu.add(noteItem);
        taskListItem = new JMenuItem("Task List");
        taskListItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });

        add(addMenu);


        /** Delete menu */
        deleteItem = new JMenuItem("Delete", ResourceLoader.getImageIcon("outline/delete_node.gif"));
        deleteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Works on the tree's last selected node, not on selectedPath, so the two can
                // differ if the selection changed since the menu opened.
                DefaultMutableTreeNode selected = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                // The root is refused with an error before any confirmation is asked, so the tree
                // always keeps its root.
                if (selected.isRoot()) {
                    JOptionPane.showMessageDialog(organizer, "Outline root cannot be removed!", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                String message = "";
                // The wording depends on whether the node has children: a leaf warns about one
                // node, any other node warns that its sub-nodes go too.
                if (selected.isLeaf()) {
                    message = "This will delete the tree node, do you want to continue?";
                } else {
                    message = "This will delete the tree node and sub-node(s), do you want to continue?";
                }

                int result = JOptionPane.showConfirmDialog(organizer, message, "Delete confirm", JOptionPane.YES_NO_OPTION);
                // Only YES deletes; NO or closing the dialog leaves the tree unchanged.
                if (result == JOptionPane.YES_OPTION) {
                    tree.deleteSelected();
                }
            }
        });
        add(deleteItem);


        /** Rename menu */
        renameItem = new JMenuItem("Rename", ResourceLoader.getImageIcon("outline/rename_node.gif"));
        renameItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Rename needs a node recorded by showAtLocation; without one the click does
                // nothing.
                if (selectedPath == null) return;
                tree.renameSelected();

            }
        });
        add(renameItem);


        /** Copy menu */
        copyItem = new JMenuItem("Copy");
        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selectedPath == null) return;

            }
        });

        /** Cut menu */
        cutItem = new JMenuItem("Cut");
        cutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selectedPath == null) return;

            }
        });

        /** Paste menu */
        pasteItem = new JMenuItem("Paste");
        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selectedPath == null) return;

            }
        });

        addSeparator();

        /** Import menu */
        importMenu = new JMenu("Import");
        importMenu.setIcon(ResourceLoader.getImageIcon("outline/import_node.gif"));
        organizerImportItem = new JMenuItem("Organizer File");
        organizerImportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tree.importFromFile();
            }
        });
        importMenu.add(organizerImportItem);

        fileDirectoryItem = new JMenuItem("File Directory");
        fileDirectoryItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog receives this tree and the frame, and the import itself is handled
                // inside the dialog.
                FileImportDialog dialog = new FileImportDialog(organizer, "Mapping File Directory", true, tree);
                dialog.setVisible(true);
            }
        });
        importMenu.add(fileDirectoryItem);

        add(importMenu);


        /** Export menu */
        exportMenu = new JMenu("Export");
        exportMenu.setIcon(ResourceLoader.getImageIcon("outline/export_node.gif"));
        organizerExportItem = new JMenuItem("Organizer File");
        organizerExportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tree.exportBinary();
            }
        });
        exportMenu.add(organizerExportItem);

        htmlExportItem = new JMenuItem("HTML File");
        htmlExportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // HTML export goes through the tree's options step rather than writing a file
                // straight away.
                tree.showOptions();
            }
        });
        exportMenu.add(htmlExportItem);

        add(exportMenu);

        addSeparator();


        /** Annotate menu */
        annotateItem = new JMenuItem("Annotate");
        annotateItem.setIcon(ResourceLoader.getImageIcon("outline/annotate.gif"));
        annotateItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tree.editSelectedAnnotation();
            }
        });
        add(annotateItem);

        /** Icon menu */
        iconItem = new IconMenuItem("Icon");
        iconItem.setIcon(ResourceLoader.getImageIcon("outline/image.gif"));
        iconItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The index picked in the icon list is passed to the tree as the selected node's
                // type.
                tree.setNodeType(iconItem.getSelectedIconIndex());
            }
        });
        add(iconItem);

        addSeparator();


        /** Expand menu */
        expandAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (selectedPath == null) return;

                if (tree.isExpanded(selectedPath)) {
                    tree.collapsePath(selectedPath);
                } else {
                    tree.expandPath(selectedPath);
                }
            }
        };
        // A SquareIcon with no color paints nothing and only reserves icon space, keeping this
        // entry aligned with entries that have images.
        expandAction.putValue(Action.SMALL_ICON, new SquareIcon());
        add(expandAction);


        /** Collapse all menu */
        collapseAllItem = new JMenuItem("Collapse All");
        collapseAllItem.setIcon(new SquareIcon());
        collapseAllItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // After collapsing, the root is selected so the selection ends on the top node.
                tree.collapseAll();
                tree.selectRoot();
            }
        });
        add(collapseAllItem);
    }


    /** Show popup menu at the specified position. */
    public void showAtLocation(int x, int y, int nodeData) {
        // Returns null when the point is not over a node row; the menu is then not shown and
        // selectedPath keeps its earlier value.
        TreePath path = tree.getPathForLocation(x, y);
        if (path == null) return;

        // The label shows the action the click will perform: an expanded node offers Collapse, a
        // collapsed one offers Expand.
        if (tree.isExpanded(path)) {
            expandAction.putValue(Action.NAME, "Collapse");
        } else {
            expandAction.putValue(Action.NAME, "Expand");
        }

        selectedPath = path;
        clickX = x;
        clickY = y;
        // Every entry that can change the outline follows the file's writable flag; export, expand
        // and collapse-all stay enabled for read-only files.
        boolean enabled = organizer.getSelectedOpenFile().isWritable();
        addMenu.setEnabled(enabled);
        folderItem.setEnabled(enabled);
        listItem.setEnabled(enabled);
        noteItem.setEnabled(enabled);
        deleteItem.setEnabled(enabled);
        renameItem.setEnabled(enabled);
        annotateItem.setEnabled(enabled);
        importMenu.setEnabled(enabled);
        // The icon entry also needs nodeData to be neither -1 nor -2; for example, a writable file
        // with nodeData 3 enables it, while nodeData -1 disables it even when writable.
        iconItem.setEnabled(enabled & nodeData != -1 && nodeData != -2);

        // The coordinates are in the tree's own space, so the menu opens at the click point over
        // the tree.
        show(tree, x, y);
    }
}
