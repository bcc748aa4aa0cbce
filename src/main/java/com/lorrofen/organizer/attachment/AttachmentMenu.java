/*
 * A popup menu for the attachment list with Open, Open with, Add, Delete, Rename and Export. Each
 * action finds the list panel through
 * organizer.getCurrentDocument().getView().getAttachmentPanel() at click time, so it acts on
 * whichever document is current then. The list panel calls the setters after each mouse press to
 * turn items on or off, depending on whether the document is editable and how many rows are
 * selected.
 */
package com.lorrofen.organizer.attachment;

import com.lorrofen.common.gui.BlankIcon;
import com.lorrofen.common.util.IconLoader;
import com.lorrofen.organizer.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class AttachmentMenu extends JPopupMenu {

    // Controller of the panel.
    MainWindow organizer;

    // Add item.
    private JMenuItem addItem;

    // Delete Item.
    private JMenuItem deleteItem;

    // Rename item.
    private JMenuItem renameItem;

    // Export item.
    private JMenuItem exportItem;

    // Open item.
    private JMenuItem openItem;
    
    // Open With Item.
    private JMenuItem openWithItem ;


    /**
     * Constructor.
     */
    public AttachmentMenu(MainWindow organizer) {

        super();
        this.organizer = organizer;
        // The items are created here, so every setter below can be called as soon as construction
        // finishes.
        createMenuItems();

    }


    /**
     * Menu items creation function.
     */
    private void createMenuItems() {

        addItem = new JMenuItem("Add", IconLoader.getIcon("attachment/add.gif"));
        addItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // The chooser opens in the directory of the previous add and accepts files only.
                JFileChooser fc = new JFileChooser(organizer.getAttachDirectory());
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setDialogTitle("Add attachment...");
                int result = fc.showOpenDialog(organizer);
                if (result == JFileChooser.APPROVE_OPTION) {
                    String selectedFileName = fc.getSelectedFile().getAbsolutePath();
                    // The folder is remembered for the next add, and then addFile stores the file
                    // in the current document and the list.
                    organizer.setAttachDirectory(fc.getSelectedFile().getParent());
                    organizer.getCurrentDocument().getView().getAttachmentPanel().getListPanel().addFile(new File(selectedFileName));
                }
            }
        });

        deleteItem = new JMenuItem("Delete", IconLoader.getIcon("attachment/delete.gif"));
        deleteItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                int result = 0;
                // A single confirmation covers every selected row.
                result = JOptionPane.showConfirmDialog(organizer, "This will delete all selected attachments, do you want to continue?", "Delete confirm", JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.YES_OPTION)
                    organizer.getCurrentDocument().getView().getAttachmentPanel().getListPanel().deleteSelected();
            }
        });

        renameItem = new JMenuItem("Rename", IconLoader.getIcon("attachment/rename.gif"));
        renameItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // getSelectedId is null when zero rows or several rows are selected, so rename
                // then silently does nothing. Export, Open and Open with below follow the same
                // rule.
                Long selectedId = (organizer.getCurrentDocument().getView().getAttachmentPanel().getListPanel().getSelectedId());
                if (selectedId == null)
                    return;
                organizer.getCurrentDocument().getView().getAttachmentPanel().getListPanel().renameAttachment(selectedId);
            }
        });
        
        exportItem = new JMenuItem("Export", IconLoader.getIcon("attachment/export.gif"));
        exportItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                Long selectedId = (organizer.getCurrentDocument().getView().getAttachmentPanel().getListPanel().getSelectedId());
                if (selectedId == null)
                    return;
                organizer.getCurrentDocument().getView().getAttachmentPanel().getListPanel().exportAttachment(selectedId);
            }
        });

        // The blank icon keeps the text of these items aligned with the items that have icons.
        openItem = new JMenuItem("Open", new BlankIcon());
        openItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                Long selectedId = (organizer.getCurrentDocument().getView().getAttachmentPanel().getListPanel().getSelectedId());
                if (selectedId == null)
                    return;
                organizer.getCurrentDocument().getView().getAttachmentPanel().getListPanel().openAttachment(selectedId);
            }
        });
        
        openWithItem = new JMenuItem("Open with...",new BlankIcon());
        openWithItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                Long selectedId = (organizer.getCurrentDocument().getView().getAttachmentPanel().getListPanel().getSelectedId());
                if (selectedId == null)
                    return;
                organizer.getCurrentDocument().getView().getAttachmentPanel().getListPanel().openWithApp(selectedId);
            }
        });

        // Items are grouped as opening, then editing, then export, separated by dividers.
        add(openItem);
        add(openWithItem);
        addSeparator();
        add(addItem);
        add(deleteItem);
        add(renameItem);
        addSeparator();
        add(exportItem);
        
    }


    /**
     * Set all items enabled(true) or disabled(false).
     */
    public void setAllEnabled(boolean value) {
        
        // Turns all six items on or off together. The list panel then adjusts single items for the
        // selection.
        openItem.setEnabled(value);
        openWithItem.setEnabled(value);
        addItem.setEnabled(value);
        deleteItem.setEnabled(value);
        renameItem.setEnabled(value);
        exportItem.setEnabled(value);
        
    }


    /**
     * Set open menu items enabled(true) or disabled(false).
     */
    public void setOpenEnabled(boolean value) {
        
        openItem.setEnabled(value);

    }

    /**
     * Set open with menu items enabled(true) or disabled(false).
     */
    public void setOpenWithEnabled(boolean value) {
        
        openWithItem.setEnabled(value);

    }
    
    /**
     * Set add menu items enabled(true) or disabled(false).
     */
    public void setAddEnabled(boolean value) {
        
        addItem.setEnabled(value);

    }

    /**
     * Set delete menu items enabled(true) or disabled(false).
     */
    public void setDeleteEnabled(boolean value) {
        
        deleteItem.setEnabled(value);

    }

    /**
     * Set rename menu items enabled(true) or disabled(false).
     */
    public void setRenameEnabled(boolean value) {
        
        renameItem.setEnabled(value);

    }

    /**
     * Set export menu items enabled(true) or disabled(false).
     */
    public void setExportEnabled(boolean value) {
        
        exportItem.setEnabled(value);

    }

}
