/*
 * Lists the current document's attachments in a Swing panel and runs their actions. Each row is an
 * AttachmentItem that holds only an id, and the Attachment itself is fetched from
 * organizer.getCurrentDocument() whenever it is needed. Add, delete and rename each write back
 * with save(). Every mouse press resets the enabled state of the global menu, the toolbar and the
 * popup menu. A single click can show the attachment in the Quick View dialog, and a double click
 * opens or exports it. Opening and quick view both start by extracting the bytes into a new
 * temporary directory through extractToTemp.
 */
package com.lorrofen.organizer.attachment;

import com.lorrofen.common.util.FilePrintWriter;
import com.lorrofen.common.util.FileUtil;
import com.lorrofen.organizer.Globals;
import com.lorrofen.organizer.MainWindow;
import com.lorrofen.organizer.core.ui.QuickViewDialog;
import com.lorrofen.organizer.datetime.FormattedDate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AttachmentListPanel extends JPanel {

    // Controller of the panel.
    MainWindow organizer;

    // JList which shows the attachment.
    JList list;

    // Model of JList.
    DefaultListModel model;

    // Popup menu.
    AttachmentMenu popupMenu;
    
    // Attachment ID which was previously quick viewed.
    Long lastQuickViewId;

    /**
     * Constructor.
     */
    
    public AttachmentListPanel(MainWindow organizer) {

        super(new BorderLayout());
        this.organizer = organizer;
        list = new JList();

        model = new DefaultListModel();
        list.setModel(model);

        JScrollPane scrollPane = new JScrollPane();
        // The list sits inside a scroll pane, so long attachment lists scroll instead of growing
        // the panel.
        scrollPane.getViewport().add(list);
        setBorder(BorderFactory.createEtchedBorder());
        add(scrollPane, BorderLayout.CENTER);

        popupMenu = new AttachmentMenu(organizer);
        // Several entries can be selected at once, which is why the press handler below enables
        // actions based on how many rows are selected.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The renderer supplies a system icon for each row's file extension.
        list.setCellRenderer(new FileTypeRenderer(organizer));

        list.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {

                int index = 0;

                // locationToIndex returns the nearest row, or -1 only when the list is empty, so
                // the tooltip is cleared only for an empty list.
                index = list.locationToIndex(new Point(e.getX(), e.getY()));
                if (index<0) {
                    list.setToolTipText(null);
                    return;
                }

                AttachmentItem selected = (AttachmentItem) model.getElementAt(index);
                Attachment att = (Attachment) organizer.getCurrentDocument().get(selected.getId());                
                // The tooltip is HTML so it can show three lines: the name, the original size and
                // the stored size in bytes.
                String tip = "<html><body>&nbsp;&nbsp;"+att.getName()+"<br>";
                tip = tip+"&nbsp;&nbsp;<font color=blue>Original size:</font> "+att.getOriginalSize()+" bytes<br>";
                tip = tip+"&nbsp;&nbsp;<font color=blue>Compressed as:</font> "+att.getCompressedSize()+" bytes.</body></html>";
                
                list.setToolTipText(new String(tip));
                
            }
        });
        
        list.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {

                Globals.memoPanel.setContent("", null);
                
                // flag is 1 for an editable document and 0 otherwise. It decides below whether the
                // whole popup and the attachment actions on the menu and toolbar are offered.
                int flag = 1;
                if (!organizer.getCurrentDocument().isEditable())
                    flag=0;

				// A press in the list resets the shared menu bar and toolbar: cut, copy, find,
				// undo and redo are turned off, and paste is turned on.
				Globals.mainMenu.setCutEnabled(false);
				Globals.mainMenu.setCopyEnabled(false);
				Globals.mainMenu.setPasteEnabled(true);
				Globals.mainMenu.setFindEnabled(false);
				
				Globals.toolBar.setCutEnabled(false);
				Globals.toolBar.setCopyEnabled(false);
				Globals.toolBar.setPasteEnabled(true);
				Globals.toolBar.setFindEnabled(false);

				Globals.mainMenu.setUndoEnabled(false);
				Globals.mainMenu.setRedoEnabled(false);

				// In a non-editable document every popup item is disabled here, including Add.
				if (flag==1) {
				    Globals.mainMenu.setAttachmentEnabled(true);
				    popupMenu.setAllEnabled(true);
				    Globals.toolBar.setAttachmentEnabled(true);
				} else {
				    Globals.mainMenu.setAttachmentEnabled(false);
				    popupMenu.setAllEnabled(false);
				    Globals.toolBar.setAttachmentEnabled(false);				    
				}
				
				// Open, Open with and Export are switched back on regardless of editability, so
				// read-only documents can still view and export. The selection checks that follow
				// may turn them off again.
				Globals.mainMenu.setOpenAttachmentEnabled(true);
				popupMenu.setOpenEnabled(true);

				Globals.mainMenu.setOpenWithEnabled(true);
				popupMenu.setOpenWithEnabled(true);

				Globals.mainMenu.setExportAttachmentEnabled(true);
				Globals.toolBar.setExportAttachmentEnabled(true);
				popupMenu.setExportEnabled(true);

				// With nothing selected, every per-item action is disabled. Add keeps whatever
				// state the editability check gave it.
				if(list.getSelectedValues()==null || list.getSelectedValues().length==0) {
					Globals.mainMenu.setDeleteAttachmentEnabled(false);
					popupMenu.setDeleteEnabled(false);
					Globals.mainMenu.setExportAttachmentEnabled(false);
					popupMenu.setExportEnabled(false);
					Globals.mainMenu.setRenameAttachmentEnabled(false);
					popupMenu.setRenameEnabled(false);
					Globals.mainMenu.setOpenAttachmentEnabled(false);
					popupMenu.setOpenEnabled(false);
					Globals.mainMenu.setOpenWithEnabled(false);
					popupMenu.setOpenWithEnabled(false);
					Globals.toolBar.setDeleteAttachmentEnabled(false);
					Globals.toolBar.setExportAttachmentEnabled(false);
				} else if (list.getSelectedValues().length>1){
					Globals.mainMenu.setExportAttachmentEnabled(false);
					popupMenu.setExportEnabled(false);
					Globals.mainMenu.setRenameAttachmentEnabled(false);
					popupMenu.setRenameEnabled(false);
					Globals.toolBar.setExportAttachmentEnabled(false);
					Globals.mainMenu.setOpenAttachmentEnabled(false);
					popupMenu.setOpenEnabled(false);
					Globals.mainMenu.setOpenWithEnabled(false);
					popupMenu.setOpenWithEnabled(false);
				}
				
                // Checking model.size()>0 keeps a click on an empty list from looking up row -1.
                if (e.getClickCount()==1 && model.size()>0) {

                    // Quick view.
                    if (organizer.getCurrentDocument().getView().getAttachmentPanel().isQuickViewSelected()) {

                        // The row comes from the click position, not from the selection, so it is
                        // the row that was actually clicked.
                        int index = list.locationToIndex(new Point(e.getX(), e.getY()));
                        AttachmentItem selected = (AttachmentItem) model.getElementAt(index);
                        Attachment att = (Attachment) organizer.getCurrentDocument().get(selected.getId());

                        // bcz the user clicked the att again
                        if (lastQuickViewId!=null && selected.getId().longValue()==lastQuickViewId.longValue()) {
                            if (selected.getId().longValue()==lastQuickViewId.longValue())
                                organizer.getDialog("Quick View").setVisible(true);
                            return;                                    
                        }

                        // The id is stored before extraction. A later single click on the same row
                        // only shows the dialog again and skips extracting a new copy, until
                        // clearLastQuickView resets it.
                        lastQuickViewId = selected.getId();

                        // The URL stays about:blank only if building the error page URL below
                        // throws.
                        String url = "about:blank";

                        // Names whose extension is not on the configured list show a fixed error
                        // page instead of being extracted.
                        if (isQuickViewable(att.getName())) {

                            String filePathName = extractToTemp(selected.getId());       

                            url = "file:///"+filePathName;
                            
                        } else {
                            
                            try {
                                
                                // The path is relative to the process working directory, so the
                                // resources folder has to be found there.
                                url = new File("resources"+File.separator+"html"+File.separator+"quickview_error.html").toURL().toString();
                                
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        QuickViewDialog quickViewDialog = organizer.getDialog("Quick View");
                        quickViewDialog.setVisible(true);

                        if (url.toLowerCase().endsWith("gif") ||
                            url.toLowerCase().endsWith("jpg") ||
                            url.toLowerCase().endsWith("jpeg")) {
                                
                            String rawPath = url.substring(8);
                            File rawFile = new File(rawPath);
                            String path = rawFile.getParent();
                            String name = "imageview.html";
                            
                            // The page is written into the same temporary directory as the image
                            // and refers to it by bare file name, so the relative src resolves
                            // next to the page.
                            FilePrintWriter.write("<html><body><img src='"+rawFile.getName()+"' align=center></img></body></html>", path+File.separator+name);
                            
                            url = "file:///"+path+File.separator+name;
                            
                        }
                        
                        quickViewDialog.loadUrl(url, true);
                        
                    }
                    
                } else if (e.getClickCount()==2){
                    
                    // A double click acts only when exactly one row is selected.
                    if (list.getSelectedValues()!=null && list.getSelectedValues().length==1) { 
                        
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // The option value "Export" exports the attachment. Any other value, or no
                        // value at all, opens it.
                        Object dlclick_action = organizer.getOptions().get("attach_dbl_clk_default");
                        if (dlclick_action!=null) {
                            if (((String)dlclick_action).equals("Export")) {
                                exportAttachment(getSelectedId());
                            } else {
                                openAttachment(getSelectedId());
                            }
                        } else {
                            openAttachment(getSelectedId());
                        }

                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    } else {
                        return;
                    }
                }
            }
            // The popup is shown only when the release event is the platform's popup trigger.
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popupMenu.show((Component)e.getSource(), e.getX(), e.getY());
                }
            }
        });

        list.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode()==KeyEvent.VK_DELETE) {
                    // The Delete key is ignored for a locked document and otherwise asks for
                    // confirmation first. It checks isLocked, not isEditable.
                    if (organizer.getCurrentDocument().isLocked())
                        return;
                    int confirm = JOptionPane.showConfirmDialog(organizer, "This will delete all selected attachments, do you want to continue?", "Delete confirm", JOptionPane.YES_NO_OPTION);
                    if (confirm==JOptionPane.YES_OPTION)
                        deleteSelected();
                }
            }
        });

    }


    /**
     * Clear the cached item of last quick viewed attachment.
     */
    public void clearLastQuickView() {
        
        // After this call, the next quick-view click extracts and displays again, even on the same
        // id.
        lastQuickViewId = null;
        
    }


    /**
     * Check the given file name can be quick viewed or not.
     */
    private boolean isQuickViewable(String name) {
        
        // Only the file name is lowercased. The configured extensions are compared as stored, so
        // they must be lowercase to match. For example, ".txt" matches "Notes.TXT".
        name = name.toLowerCase();
        
        Object v = organizer.getOptions().get("attach_quickview_ext");
        // A missing or empty extension list turns quick view off for every name.
        if (v==null || ((ArrayList) v).size()==0)
            return false;
        ArrayList exts = (ArrayList) v;
        for (int i=0; i<exts.size(); i++) {
            if (name.endsWith((String)exts.get(i)))
                return true;
        }
        return false;
        
    }


    /**
     * Get the selected attchment id.
     * Returns null if multiple items are selected.
     */
    public Long getSelectedId() {
        // Returns null for zero or several selected rows. The menu actions rely on that null to do
        // nothing.
        if(list.getSelectedValues()!=null && list.getSelectedValues().length==1) {
            int index = list.getSelectedIndex();
            AttachmentItem item = (AttachmentItem)model.getElementAt(index);
            return item.getId();
        } else {
            return null;
        }
    }


    /**
     * Get the JList.
     */
    public JList getList() {
        
        return list;
        
    }


    /**
     * Loads the items with given keys.
     */
    public void loadItems(ArrayList itemIds) {
        // Replaces the whole list and keeps the order the ids are given in. Each element must be a
        // Long.
        model.removeAllElements();
        for (int i=0; i<itemIds.size(); i++) {
            Long key = (Long) itemIds.get(i);
            model.addElement(new AttachmentItem(organizer, key));
        }
    }


    /**
     * Get all ids of items loaded on JList.
     */
    public ArrayList getAllIds() {
        // The ids come back in the list's current display order.
        ArrayList ids = new ArrayList();
        for (int i=0; i<model.size(); i++)
            ids.add(((AttachmentItem)model.getElementAt(i)).getId());
        return ids;
    }


    public void addFile(File file) {

        // Evaluation period check.
        try {
            FormattedDate d2 = FormattedDate.parseWithPattern("12/30/2003", "MM/dd/yyyy");
            FormattedDate today = new FormattedDate(System.currentTimeMillis());
            // Once the current time is past the fixed cutoff, the whole process exits with status
            // -2 before anything is read or stored. A parse failure only prints its trace, and the
            // add goes on.
            if (today.after(d2))
                System.exit(-2);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // A fresh id is reserved, the whole file is read into memory, and the entry is saved in
        // the document before the list is touched. The cast to int wraps for files longer than
        // Integer.MAX_VALUE bytes.
        long newId = organizer.getCurrentDocument().nextId();
        byte[] data = FileUtil.readBytes(file);
        Attachment att = new Attachment(file.getName(), (int)file.length(), data);
        organizer.getCurrentDocument().put(new Long(newId), att);
        organizer.getCurrentDocument().save();

        // The new row goes before the first name that compares greater, using case-sensitive
        // String.compareTo. Adding "b.txt" to "a.txt" and "c.txt" gives index 1, while "B.txt"
        // gives index 0 because uppercase letters sort before lowercase ones. Equal names do not
        // compare greater, so a duplicate lands after its twin.
        int index = model.size();
        for (int i=0; i<model.size(); i++) {
            if (((((AttachmentItem)model.getElementAt(i)).getName()).compareTo(file.getName()))>0) {
                index = i;
                break;
            }
        }

        model.insertElementAt(new AttachmentItem(organizer, new Long(newId)), index);
        // The new row is selected, so the single-item actions apply to it straight away.
        list.setSelectedIndex(index);
        
    }


    /**
     * Delete the selected attachments.
     */
    public void deleteSelected() {

        // Items are collected before anything is removed, because each removal shifts the indices
        // that getSelectedIndices returned.
        int[] selected = list.getSelectedIndices();
        AttachmentItem[] items = new AttachmentItem[selected.length];
        for (int i=0; i<selected.length; i++)
            items[i] = (AttachmentItem)model.getElementAt(selected[i]);

        for (int i=0; i<items.length; i++)
            removeItem(items[i]);
    }


	/**
	 * Remove given item.
	 */
	private void removeItem(AttachmentItem item) {
		// The document is saved once per item, so deleting n attachments saves n times.
		model.removeElement(item);
        organizer.getCurrentDocument().remove(item.getId());
		organizer.getCurrentDocument().save();
	}


	/**
     * Rename the selected attachment.
     */
    public void renameAttachment(Long id) {

        Attachment att = (Attachment) organizer.getCurrentDocument().get(id);
        String newName = (String) JOptionPane.showInputDialog(organizer, "Rename attachment...", att.getName());

        // A null result means the dialog was cancelled.
        if (newName == null) {
            return;
        }

        // Names that are blank after trimming are rejected. Other names are stored exactly as
        // typed, including surrounding spaces.
        if (newName.trim().equals("")) {
            JOptionPane.showMessageDialog(organizer, "Name cannot be null.", "Rename error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // An unchanged name returns early, so no save happens.
        if (newName.equals(att.getName())) {
            return;
        }

        att.setName(newName);  
        // The same object, now renamed, is put back under its id so the document records the
        // change before saving.
        organizer.getCurrentDocument().put(id, att);
        organizer.getCurrentDocument().save();

    }


	/**
     * Extract given attachment to temp folder.
     */
    public String extractToTemp(Long id) {

        Attachment att = (Attachment) organizer.getCurrentDocument().get(id);

        // Each call creates a new directory under <data>/temp named after the current time in
        // milliseconds, so earlier extracted copies are not overwritten. Two calls in the same
        // millisecond share one directory.
        String dirName  = organizer.getDataDirectory()+File.separator+"temp"+File.separator+System.currentTimeMillis();
        File dir = new File(dirName);
        if(!dir.exists()) {
            dir.mkdirs();
        }
        
        // Only the last path component of the stored name is used. For example, "docs/report.pdf"
        // becomes "report.pdf".
        String fileName = new File(att.getName()).getName();
        File target = new File(dir, fileName);
        try {
            // The canonical parent of the target must be the temporary directory itself. A name
            // such as "..", which resolves elsewhere, throws IllegalArgumentException instead of
            // writing, and so does a failure to canonicalize the path.
            File parent = target.getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(dir.getCanonicalFile()))
                throw new IllegalArgumentException("Invalid attachment name: "+att.getName());
        } catch (IOException ex) {
            throw new IllegalArgumentException("Invalid attachment name: "+att.getName());
        }

        String filePathName = dirName+File.separator+fileName;

        FileUtil.writeBytes(att.getData(), filePathName);
        
        // The returned path is what both quick view and the external open commands use.
        return filePathName;
        
    }
    
    
    /**
     * Export the selected attachment.
     */
    public void exportAttachment(Long id) {
        
        Attachment att = (Attachment) organizer.getCurrentDocument().get(id);

        // The chooser starts in the last export directory, with the attachment's name filled in.
        JFileChooser fc = new JFileChooser(organizer.getExportDirectory());
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Export attachment...");
        fc.setSelectedFile(new File(att.getName()));
		int result = fc.showSaveDialog(organizer);
		if (result == JFileChooser.APPROVE_OPTION) {
            String selectedFileName = fc.getSelectedFile().getAbsolutePath();
            // The chosen folder is remembered for the next export.
            organizer.setExportDirectory(fc.getSelectedFile().getParent());
            FileUtil.writeBytes(att.getData(), selectedFileName);
        }

    }


    /**
     * Open the attachment.
     */
    public void openAttachment(Long id) {

        // rundll32.exe with url.dll's FileProtocolHandler passes the file to Windows' default
        // handler for its type. Where that program is missing, exec throws and the error dialog is
        // shown.
        String filePathName = extractToTemp(id);

        try {
            String[] cmdArray = new String[3];
            cmdArray[0]="rundll32.exe";
            cmdArray[1]="url.dll,FileProtocolHandler";
            cmdArray[2]=filePathName;

            // exec starts the process and returns at once without waiting for it.
            Runtime.getRuntime().exec(cmdArray);
        } catch (Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(organizer, "Cannot open attachment: "+e.getMessage(), "Open error", JOptionPane.ERROR_MESSAGE);
        }                
        
    }


    /**
     * Open the attachment with specified application.
     */
    public void openWithApp(Long id) {
        
        String filePathName = extractToTemp(id);

        try {
            String[] cmdArray = new String[3];
            cmdArray[0]="rundll32.exe";
            // shell32.dll's OpenAs_RunDLL shows the Windows "Open with" chooser for the file.
            // Failures here are only printed, and no dialog is shown.
            cmdArray[1]="shell32.dll,OpenAs_RunDLL";
            cmdArray[2]=filePathName;
            Runtime.getRuntime().exec(cmdArray);
        } catch (Exception e){
            e.printStackTrace();
        }        

    }

}
