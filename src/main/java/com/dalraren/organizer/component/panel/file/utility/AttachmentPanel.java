/*
 * Shows the attachments of the note selected in the organizer's open file as a multi-select Swing
 * list, and carries out open, export, encrypt, rename, delete, drag and send actions on them. Each
 * row is a ResourceTransferable that holds only a resource id. The attachment itself lives in the
 * open file's data store under that id, so most methods fetch it with getData and
 * OrganizerDataConverter, change it, put it back with putData and call markChanged. Stored content
 * is gzipped, and extracting or exporting into a folder passes the attachment name through
 * childPath. Mouse presses set enable state on the shared status panel, sidebar and popup menu,
 * then run double-click open or export, or single-click quick view.
 */
package com.dalraren.organizer.component.panel.file.utility;

import static com.dalraren.organizer.OrganizerPanels.explorer;
import static com.dalraren.organizer.OrganizerPanels.refresher;
import static com.dalraren.organizer.OrganizerPanels.sidebar;
import static com.dalraren.organizer.OrganizerPanels.statusPanel;
import static com.dalraren.organizer.OrganizerPanels.workspace;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.OrganizerAttachmentObject;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerNotesObject;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.dalraren.shared.component.FileCrypter;
import com.dalraren.shared.object.CompanionLinkDataObject;
import com.dalraren.shared.util.FileUtils;
import com.dalraren.shared.util.GzipUtil;
import com.dalraren.shared.util.JavaHtmlConverter;
import com.dalraren.shared.util.Platform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Swing panel and drag source for one attachment list. Its rows must stay ResourceTransferable
 * instances, because every handler casts model elements to that type. Only ids are kept in the
 * model, so the open file selected in the organizer must be the one that owns them whenever a
 * handler runs.
 */
@SuppressWarnings("unchecked")
public class AttachmentPanel extends JPanel implements DragSourceListener, DragGestureListener {
    /**
     * Raw JList whose selection drives every action below; getSelectedValues and
     * getSelectedIndices are read fresh on each call.
     */
    private JList attachmentList;
    private DefaultListModel listModel;
    /**
     * Default system drag source, set in the constructor and reused by dragGestureRecognized to
     * start each drag.
     */
    private DragSource dragSource = null;
    /**
     * Resource id of the attachment last shown in quick view, or null after clearPendingId; the
     * class only writes it.
     */
    private Long pendingId;
    private OrganizerFrame organizer;
    /**
     * Context menu shared with the mouse handlers, which toggle its items before it is shown.
     */
    private ResourcePopupMenu popupMenu;

    /**
     * Wires the list to its model, tooltip, mouse, key and drag handlers. The organizer must
     * already have a selected open file when rows change or the mouse is used, since every
     * listener dereferences it without a null check.
     */
    public AttachmentPanel(final OrganizerFrame organizer) {
        super(new BorderLayout());
        this.organizer = organizer;

        attachmentList = new JList();
        listModel = new DefaultListModel();
        attachmentList.setModel(listModel);
        // Keeps the note's attachment count in step with the model on every insert or removal;
        // content changes leave the count as it is, so they are ignored.
        listModel.addListDataListener(new ListDataListener() {
            public void contentsChanged(ListDataEvent e) {
            }

            public void intervalAdded(ListDataEvent e) {
                organizer.getSelectedOpenFile().getPanel().setAttachmentCount(getAttachmentList().getModel().getSize());
            }

            public void intervalRemoved(ListDataEvent e) {
                organizer.getSelectedOpenFile().getPanel().setAttachmentCount(getAttachmentList().getModel().getSize());

            }
        });
        JScrollPane scroll = new JScrollPane();
        scroll.getViewport().add(attachmentList);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        setBorder(BorderFactory.createEtchedBorder());
        add(scroll, BorderLayout.CENTER);
        popupMenu = new ResourcePopupMenu(organizer);
        attachmentList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        attachmentList.setCellRenderer(new FileCellRenderer(organizer));
        attachmentList.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                // locationToIndex returns -1 only for an empty list, so the tooltip is cleared
                // there; over blank space below the last row it still returns the nearest row.
                int index = getAttachmentList().locationToIndex(new Point(e.getX(), e.getY()));
                if (index < 0) {
                    getAttachmentList().setToolTipText(null);
                    return;
                }
                // Looks up the stored attachment on each mouse move, so the tooltip always
                // reflects the current name and flags, including renames.
                ResourceTransferable transferable = (ResourceTransferable) listModel.getElementAt(index);
                OrganizerAttachmentObject attachment =
                        OrganizerDataConverter.toAttachmentObject(
                                organizer.getSelectedOpenFile().getData(transferable.getResourceId())
                        );
                // Links show their target path instead of sizes, because they hold no stored
                // content.
                if (attachment instanceof CompanionLinkDataObject) {
                    getAttachmentList().setToolTipText("<html><body>" +
                            "&nbsp;&nbsp;" + attachment.getName() + "<br>" +
                            "&nbsp;&nbsp;" + "<font color=blue>Link to:</font> " + ((CompanionLinkDataObject) attachment).getLinkPath() + "</body></html>");
                } else if (attachment.isFlagged()) {
                    // Flagged attachments get the same size lines as plain ones, with
                    // "(Encrypted)" appended to the name.
                    getAttachmentList().setToolTipText("<html><body>" +
                            "&nbsp;&nbsp;" + attachment.getName() + "(Encrypted)<br>" +
                            "&nbsp;&nbsp;" + "<font color=blue>Original size:</font> " + attachment.getKind() + " bytes<br>" +
                            "&nbsp;&nbsp;" + "<font color=blue>Compressed as:</font> " + attachment.getSize() + " bytes.</body></html>");
                } else {
                    getAttachmentList().setToolTipText("<html><body>" +
                            "&nbsp;&nbsp;" + attachment.getName() + "<br>" +
                            "&nbsp;&nbsp;" + "<font color=blue>Original size:</font> " + attachment.getKind() + " bytes<br>" +
                            "&nbsp;&nbsp;" + "<font color=blue>Compressed as:</font> " + attachment.getSize() + " bytes.</body></html>");
                }
            }
        });
        attachmentList.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // A disabled list ignores clicks entirely, including the popup trigger.
                if (!getAttachmentList().isEnabled()) return;
                // Clears the refresher's comment and then resets every attachment action to the
                // no-selection-specific defaults; the branches below only narrow them.
                refresher.setComment("", null);
                // Editing actions follow whether the open file can be written; open and export
                // stay available on read-only files.
                boolean editable = organizer.getSelectedOpenFile().isWritable();
                statusPanel.setCutEnabled(false);
                statusPanel.setCopyEnabled(false);
                statusPanel.setPasteEnabled(true);
                statusPanel.setSelectAllEnabled(false);

                organizer.getSelectedOpenFile().getPanel().getResourcePanel().setAddEnabled(editable);

                statusPanel.setUndoEnabled(false);
                statusPanel.setRedoEnabled(false);
                statusPanel.setResourceActionsEnabled(editable);
                getPopupMenu().setItemsEnabled(editable);
                sidebar.setAttachmentButtonsEnabled(editable);
                statusPanel.setOpenResourceEnabled(true);
                getPopupMenu().setOpenEnabled(true);
                statusPanel.setOpenWithResourceEnabled(true);
                getPopupMenu().setOpenWithEnabled(true);
                statusPanel.setExportResourceEnabled(true);
                getPopupMenu().setExportEnabled(true);
                getPopupMenu().setEmailEnabled(true);
                getPopupMenu().setEncryptEnabled(false);
                statusPanel.setEncryptEnabled(false);
                sidebar.setEncryptEnabled(false);
                getPopupMenu().setDecryptEnabled(false);
                statusPanel.setDecryptEnabled(false);
                sidebar.setDecryptEnabled(false);
                // No selection: nothing to delete, export, rename, open or mail, so those are all
                // turned off again.
                if (getAttachmentList().getSelectedValues() == null || getAttachmentList().getSelectedValues().length == 0) {
                    statusPanel.setDeleteResourceEnabled(false);
                    getPopupMenu().setDeleteEnabled(false);
                    statusPanel.setExportResourceEnabled(false);
                    getPopupMenu().setExportEnabled(false);
                    statusPanel.setRenameResourceEnabled(false);
                    getPopupMenu().setRenameEnabled(false);
                    statusPanel.setOpenResourceEnabled(false);
                    getPopupMenu().setOpenEnabled(false);
                    statusPanel.setOpenWithResourceEnabled(false);
                    getPopupMenu().setOpenWithEnabled(false);
                    sidebar.setDeleteResourceEnabled(false);
                    getPopupMenu().setEmailEnabled(false);
                } else if (getAttachmentList().getSelectedValues().length > 1) {
                    statusPanel.setRenameResourceEnabled(false);
                    getPopupMenu().setRenameEnabled(false);
                    statusPanel.setOpenResourceEnabled(false);
                    getPopupMenu().setOpenEnabled(false);
                    statusPanel.setOpenWithResourceEnabled(false);
                    getPopupMenu().setOpenWithEnabled(false);
                } else {
                    // Single selection: the row under the pointer is taken as the clicked one,
                    // which matches the selected row after a normal left click.
                    int index = getAttachmentList().locationToIndex(new Point(e.getX(), e.getY()));
                    ResourceTransferable transferable = (ResourceTransferable) listModel.getElementAt(index);

                    OrganizerAttachmentObject attachment =
                            OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(transferable.getResourceId()));
                    // isLink is true when the resource is not a companion link, so encrypt and
                    // decrypt are offered only for stored content. Encrypt needs an unflagged
                    // attachment, decrypt a flagged one, and both need a writable file.
                    boolean isLink = !isCompanionLink(transferable.getResourceId());
                    getPopupMenu().setEncryptEnabled(!attachment.isFlagged() && isLink && editable);
                    statusPanel.setEncryptEnabled(!attachment.isFlagged() && isLink && editable);
                    sidebar.setEncryptEnabled(!attachment.isFlagged() && isLink && editable);

                    getPopupMenu().setDecryptEnabled(attachment.isFlagged() && isLink && editable);
                    statusPanel.setDecryptEnabled(attachment.isFlagged() && isLink && editable);
                    sidebar.setDecryptEnabled(attachment.isFlagged() && isLink && editable);
                    // A link has no local content to hand to another program, so Open With is
                    // switched off for it.
                    if (attachment instanceof CompanionLinkDataObject) {
                        statusPanel.setOpenWithResourceEnabled(false);
                        getPopupMenu().setOpenWithEnabled(false);
                    }
                }
                // X11 reports the popup trigger on the press, Windows on the release.
                mouseReleased(e);
                // Double click acts on exactly one attachment; with none or several selected it
                // does nothing.
                if (e.getClickCount() == 2) {
                    Object[] sel = getAttachmentList().getSelectedValues();
                    if (sel == null || sel.length != 1) {
                        return;
                    }
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // The cursor stays in wait state until the chosen action returns, since
                    // extraction and opening run on the event thread.
                    boolean saveToDirectory = false;
                    if (e.isControlDown()) {
                        saveToDirectory = true;
                    }
                    // Ctrl + double click stores the attachment in the explorer's selected directory
                    if (saveToDirectory) {
                        File dir = explorer.getSelectedFile();
                        Long resourceId = getSelectedId();
                        // Skipped when the explorer has no selection or no single attachment is
                        // selected. A link is written out as a text file holding its path, other
                        // attachments are gunzipped, and then the explorer table is refreshed to
                        // show the new file.
                        if (dir != null && resourceId != null) {
                            OrganizerAttachmentObject attachment =
                                    OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(resourceId));
                            String dest = childPath(dir.getPath(), attachment.getName());
                            if (attachment instanceof CompanionLinkDataObject) {
                                FileUtils.writeText(((CompanionLinkDataObject) attachment).getLinkPath(), dest);
                            } else {
                                GzipUtil.gunzipToFile(attachment.getData(), dest);
                            }
                            explorer.refreshTable();
                        }
                    } else {
                        // The "attach_dbl_clk_default" setting picks the action: exactly "Export"
                        // opens the save dialog, while any other value or no value opens the
                        // attachment.
                        Object defaultAction = organizer.getSettingsStore().get("attach_dbl_clk_default");
                        if (defaultAction != null) {
                            if (((String) defaultAction).equals("Export")) {
                                exportAs(getSelectedId());
                            } else {
                                open(getSelectedId());
                            }
                        } else {
                            open(getSelectedId());
                        }
                    }
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } else if (e.getClickCount() == 1) {
                    // Single click shows a quick view only when the resource panel has quick view
                    // switched on and the list is not empty.
                    if (listModel.size() > 0) {
                        if (organizer.getSelectedOpenFile().getPanel().getResourcePanel().isQuickViewEnabled()) {
                            int index = getAttachmentList().locationToIndex(new Point(e.getX(), e.getY()));
                            ResourceTransferable transferable = (ResourceTransferable) listModel.getElementAt(index);
                            Object obj = organizer.getSelectedOpenFile().getData(transferable.getResourceId());
                            if (obj instanceof CompanionLinkDataObject) {
                                CompanionLinkDataObject link = (CompanionLinkDataObject) obj;
                                // pendingId records the resource now shown in the workspace, for
                                // links and stored attachments alike.
                                pendingId = transferable.getResourceId();
                                String path = link.getLinkPath();
                                File f = new File(path);
                                // A link to an existing regular file is quick-viewed from its real
                                // path without extracting anything; any other link path, such as a
                                // directory or URL, goes straight to the workspace.
                                if (f.exists() && f.isFile())
                                    quickView(f.getName(), path);
                                else {
                                    workspace.showText(path, true);
                                }
                            } else {
                                OrganizerAttachmentObject attachment =
                                        OrganizerDataConverter.toAttachmentObject(obj);
                                pendingId = transferable.getResourceId();
                                // Encrypted content cannot be previewed, so a bundled notice page
                                // is shown in its place; if that resource cannot be loaded the
                                // error is only printed.
                                if (attachment.isFlagged()) {
                                    try {
                                        String lockedPath = ResourceLoader.getResource2("html/fileencrypted.html")
                                                .toString();
                                        workspace.showText(lockedPath, true);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    // Each quick view of stored content unzips a fresh copy into
                                    // its own timestamped temp folder.
                                    String tmp = extractToTempFile(transferable.getResourceId());
                                    quickView(attachment.getName(), tmp);
                                }
                            }
                        }
                    }
                }
            }

            // Shows the popup where the platform reports the trigger; it is also called from
            // mousePressed with the same event.
            public void mouseReleased(MouseEvent e) {
                if (!getAttachmentList().isEnabled()) return;
                if (e.isPopupTrigger()) {
                    getPopupMenu().show((Component) e.getSource(), e.getX(), e.getY());
                }
            }
        });
        attachmentList.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            // Delete acts on key release, and does nothing on a read-only file; the user must
            // confirm before every selected attachment is removed.
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    if (organizer.getSelectedOpenFile().isReadOnly()) return;

                    boolean delete = false;
                    int choice = JOptionPane.showConfirmDialog(organizer,
                            "This will delete all selected attachments, do you want to continue?",
                            "Delete confirm",
                            JOptionPane.YES_NO_OPTION);
                    if (choice == JOptionPane.YES_OPTION) delete = true;
                    if (delete) {
                        removeSelected();
                    }
                }
            }
        });
        // Registers this panel as gesture listener, so a drag over the list reaches
        // dragGestureRecognized.
        dragSource = DragSource.getDefaultDragSource();
        DragGestureRecognizer recognizer = dragSource.createDefaultDragGestureRecognizer(
                attachmentList, DnDConstants.ACTION_COPY_OR_MOVE, this);
        int srcActions = recognizer.getSourceActions();
        srcActions &= ~4;
        recognizer.setSourceActions(srcActions);
    }

    /**
     * Stores a file from disk: its length, cast to int, becomes the recorded size, and its gzipped
     * bytes become the content.
     */
    public void addFile(File f) {
        byte[] gzipBytes = GzipUtil.gzipFile(f);
        addAttachment(new OrganizerAttachmentObject(f.getName(), (int) f.length(), gzipBytes));
    }

    /**
     * Stores the attachment under a new resource id, marks the file modified, and inserts a row
     * before the first entry whose name sorts after the new one. For example, adding "b" to
     * "a","c" gives position 1; a name that sorts last is appended.
     */
    public void addAttachment(OrganizerAttachmentObject attachment) {
        // The id comes from the open file's nextTimestamp, so each new attachment gets an id that
        // is separate from the existing rows.
        Long newItemId = new Long(organizer.getSelectedOpenFile().nextTimestamp());
        organizer.getSelectedOpenFile().putData(newItemId, attachment);
        organizer.getSelectedOpenFile().markChanged();

        // Starting from size means a list where no name sorts after the new one appends it;
        // String.compareTo is case-sensitive, so "B" sorts before "a".
        int position = listModel.size();
        for (int i = 0; i < listModel.size(); i++) {
            ResourceTransferable t = (ResourceTransferable) listModel.getElementAt(i);
            if (t.getName().compareTo(attachment.getName()) > 0) {
                position = i;
                break;
            }
        }
        listModel.insertElementAt(new ResourceTransferable(organizer, newItemId), position);
        attachmentList.setSelectedIndex(position);
    }

    /**
     * Replaces the stored encrypted content with its decrypted form. It unzips the attachment to a
     * convert folder and returns at once if FileCrypter finds no stored hash in it. After a
     * confirmed decryption it gzips the file back in place.
     */
    public void decrypt(Long resourceId) {
        File f = extractToConvertFile(resourceId);
        boolean encrypted = FileCrypter.hasStoredHash(f);
        if (!encrypted) {
            return;
        }
        try {
            try {
                // decryptWithPrompt works on the extracted file in place; a false result, such as
                // a cancelled prompt, leaves the stored attachment untouched.
                boolean ok = organizer.getTaskRunner().decryptWithPrompt(f);
                if (ok) {
                    OrganizerAttachmentObject attachment =
                            OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(resourceId));
                    // The flag is cleared only together with swapping in the decrypted bytes, so
                    // the flag and the content stay consistent.
                    attachment.setFlagged(false);
                    attachment.setData(GzipUtil.gzipFile(f));
                    organizer.getSelectedOpenFile().putData(resourceId, attachment);
                    organizer.getSelectedOpenFile().markChanged();
                    attachmentList.repaint();
                }
            } catch (Exception e) {
                e.printStackTrace();
                organizer.showMessage("Encrypt failed. Error: " + e.getMessage(),
                        "Error");
            }
        } finally {
            // Whatever the outcome after extraction, the whole timestamped convert folder is
            // deleted so no decrypted copy is left on disk.
            try {
                FileUtils.deleteRecursive(f.getParentFile(), true, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the row first, then drops the resource from the open file's store, so a removed
     * attachment is gone from the file, not just hidden.
     */
    private void removeEntry(ResourceTransferable transferable) {
        listModel.removeElement(transferable);
        organizer.getSelectedOpenFile().removeData(transferable.getResourceId());
        organizer.getSelectedOpenFile().markChanged();
    }

    /**
     * Deletes every selected row and its stored data.
     */
    public void removeSelected() {
        int[] indices = getAttachmentList().getSelectedIndices();
        ResourceTransferable[] selections = new ResourceTransferable[indices.length];

        // Rows are collected before any removal, because removing one shifts the indices of the
        // rows after it.
        for (int i = 0; i < indices.length; i++) {
            selections[i] = (ResourceTransferable) listModel.getElementAt(indices[i]);
        }
        for (int i = 0; i < selections.length; i++) {
            removeEntry(selections[i]);
        }
    }

    /**
     * Hands a dragged resource to another note of this file. A copy is stored under its own id, so
     * the two notes never share one attachment; a move only leaves this list. This note's ids are
     * read back from the list when the note is stored.
     */
    public void transferTo(Long resourceId, Long noteId, boolean copy) {
        OrganizerNotesObject note = (OrganizerNotesObject) organizer.getSelectedOpenFile().getData(noteId);
        Long id = resourceId;
        if (copy) {
            OrganizerAttachmentObject attachment =
                    OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(resourceId));
            // A copy gets a new id and a newly built object, so later edits to either note's
            // attachment do not reach the other.
            id = new Long(organizer.getSelectedOpenFile().nextTimestamp());
            // Links are rebuilt from name and path with the kind "Link"; stored attachments keep
            // their kind, bytes and encrypted flag.
            if (attachment instanceof CompanionLinkDataObject)
                attachment = new CompanionLinkDataObject(attachment.getName(), "Link", ((CompanionLinkDataObject) attachment).getLinkPath());
            else
                attachment = new OrganizerAttachmentObject(attachment.getName(), attachment.getKind(), attachment.getData(), attachment.isFlagged());
            organizer.getSelectedOpenFile().putData(id, attachment);
        } else {
            // A move removes only the first row with this id and keeps the stored data, since the
            // id now belongs to the other note.
            for (int i = 0; i < listModel.size(); i++) {
                if (((ResourceTransferable) listModel.getElementAt(i)).getResourceId().equals(resourceId)) {
                    listModel.removeElementAt(i);
                    break;
                }
            }
        }
        // Ids are appended, so the attachment comes last in the target note's list.
        note.getNotes().add(id);
        organizer.getSelectedOpenFile().markChanged();
    }

    public void dragDropEnd(DragSourceDropEvent e) {
    }

    public void dragEnter(DragSourceDragEvent e) {
    }

    public void dragExit(DragSourceEvent e) {
    }

    /**
     * Starts a drag only for a single selection, using the row itself as the transferable. The
     * cursor shows a move when the gesture's action is a move, and a copy otherwise.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        if ((attachmentList.getSelectedValues() == null) || attachmentList.getSelectedValues().length != 1) return;
        int index = getAttachmentList().getSelectedIndex();
        ResourceTransferable selection = (ResourceTransferable) listModel
                .getElementAt(index);
        if (selection != null) {
            Transferable transferable = selection;
            Cursor cursor = DragSource.DefaultCopyNoDrop;
            if (e.getDragAction() == DnDConstants.ACTION_MOVE) {
                cursor = DragSource.DefaultMoveDrop;
            }
            dragSource.startDrag(e, cursor, transferable, this);
        }
    }

    public void dragOver(DragSourceDragEvent e) {
    }

    public void dropActionChanged(DragSourceDragEvent e) {
    }

    /**
     * Extracts every selected attachment to its own temp file and hands the files, with the
     * subject, to the account manager to send in the background.
     */
    public void sendToCompanion(String subjectName) {
        int[] indices = getAttachmentList().getSelectedIndices();
        ArrayList files = new ArrayList();
        for (int i = 0; i < indices.length; i++) {
            ResourceTransferable t =
                    (ResourceTransferable) listModel.getElementAt(indices[i]);
            String fileName = extractToTempFile(t.getResourceId());
            files.add(new File(fileName));
        }
        OrganizerFrame.accountManager.sendInBackground(organizer, subjectName, files);
    }

    /**
     * Mirror of decrypt: extracts to a convert folder, returns if the file already carries a
     * stored hash, and after a confirmed encryptWithPrompt gzips the encrypted file back and sets
     * the flag. The convert folder is deleted in every case after extraction.
     */
    public void encrypt(Long resourceId) {
        File f = extractToConvertFile(resourceId);
        boolean encrypted = FileCrypter.hasStoredHash(f);
        if (encrypted) return;
        try {
            try {
                boolean ok = organizer.getTaskRunner().encryptWithPrompt(f);
                if (ok) {
                    OrganizerAttachmentObject attachment =
                            OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(resourceId));
                    attachment.setFlagged(true);
                    attachment.setData(GzipUtil.gzipFile(f));
                    organizer.getSelectedOpenFile().putData(resourceId, attachment);
                    organizer.getSelectedOpenFile().markChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                organizer.showMessage("Encrypt failed. Error: " + e.getMessage(), "Error");
            }
        } finally {
            try {
                FileUtils.deleteRecursive(f.getParentFile(), true, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one attachment to a path chosen in a save dialog. The dialog opens in the last used
     * folder with the attachment's name filled in, and cancelling writes nothing.
     */
    public void exportAs(Long resourceId) {
        OrganizerAttachmentObject attachment =
                OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(resourceId));
        JFileChooser fc = new JFileChooser(organizer.getLastDirectory());
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Export As...");
        fc.setSelectedFile(new File(attachment.getName()));
        int ret = fc.showSaveDialog(organizer);
        if (ret != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String dest = fc.getSelectedFile().getAbsolutePath();
        organizer.setLastDirectory(fc.getSelectedFile().getParent());
        // A link is exported as a text file holding its target path; stored content is gunzipped
        // to the chosen path.
        if (attachment instanceof CompanionLinkDataObject)
            FileUtils.writeText(((CompanionLinkDataObject) attachment).getLinkPath(), dest);
        else
            GzipUtil.gunzipToFile(attachment.getData(), dest);
    }

    /**
     * Exports all selected attachments into one chosen folder, each under its own name.
     */
    public void exportTo() {
        JFileChooser fc = new JFileChooser(organizer.getLastDirectory());
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Export To...");
        int ret = fc.showSaveDialog(organizer);
        if (ret != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String dest = fc.getSelectedFile().getAbsolutePath();
        File destFile = new File(dest);
        // The chooser can return a path that is not an existing directory, for example a typed
        // name; that case is reported and nothing is written.
        if (!destFile.isDirectory()) {
            organizer.showError(dest + " is not a directory!");
            return;
        }
        // Remembers the parent of the chosen folder, so the next dialog opens one level above it.
        organizer.setLastDirectory(fc.getSelectedFile().getParent());
        // Rows are snapshotted before writing, in selection order.
        int[] indices = getAttachmentList().getSelectedIndices();
        ResourceTransferable[] selections = new ResourceTransferable[indices.length];

        for (int i = 0; i < indices.length; i++) {
            selections[i] = (ResourceTransferable) listModel.getElementAt(indices[i]);
        }
        for (int i = 0; i < selections.length; i++) {
            ResourceTransferable transferable = selections[i];
            OrganizerAttachmentObject attachment =
                    OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(transferable.getResourceId()));
            // childPath throws IllegalArgumentException for a name that resolves outside dest,
            // which ends the loop, so later attachments are not exported.
            String f = childPath(dest, attachment.getName());
            if (attachment instanceof CompanionLinkDataObject)
                FileUtils.writeText(((CompanionLinkDataObject) attachment).getLinkPath(), f);
            else
                GzipUtil.gunzipToFile(attachment.getData(), f);
        }
    }

    /**
     * Unzips the attachment into a new folder under "convert" in the data path and returns the
     * file. The caller owns the folder and deletes it, as encrypt and decrypt do.
     */
    public File extractToConvertFile(Long resourceId) {
        OrganizerAttachmentObject attachment =
                OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(resourceId));
        // The folder is named by the current time in milliseconds, so two extractions in the same
        // millisecond share a folder.
        String dirName = organizer.getDataPath() + File.separator + "convert" + File.separator + System.currentTimeMillis();
        File newDir = new File(dirName);
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        String f = childPath(dirName, attachment.getName());
        GzipUtil.gunzipToFile(attachment.getData(), f);
        return new File(f);
    }

    /**
     * Same as extractToConvertFile, but into a timestamped folder under "temp", returning the path
     * string; the file is left in place for the program that opens or previews it.
     */
    public String extractToTempFile(Long resourceId) {
        OrganizerAttachmentObject attachment =
                OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(resourceId));
        String dirName = organizer.getDataPath() + File.separator + "temp" + File.separator + System.currentTimeMillis();
        File newDir = new File(dirName);
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        String f = childPath(dirName, attachment.getName());
        GzipUtil.gunzipToFile(attachment.getData(), f);
        return f;
    }

    /**
     * Joins a folder and an attachment name and returns the path only if it resolves inside that
     * folder. For example, dir "/d/temp/1" with name "../x" resolves to "/d/temp/x" and is
     * rejected.
     */
    private static String childPath(String dirName, String name) {
        String path = dirName + File.separator + name;
        try {
            String base = new File(dirName).getCanonicalPath();
            // The trailing separator stops a sibling folder such as "/d/temp/10" from passing as
            // inside "/d/temp/1".
            if (!base.endsWith(File.separator)) base += File.separator;
            if (new File(path).getCanonicalPath().startsWith(base)) return path;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached both when the name escapes the folder and when a canonical path cannot be
        // resolved, so any failure rejects the name.
        throw new IllegalArgumentException("Invalid attachment name: " + name);
    }

    /**
     * Returns the ids in list order, so stored notes keep the order shown, including the sorted
     * inserts made by addAttachment.
     */
    public ArrayList getAllIds() {
        ArrayList ids = new ArrayList();
        for (int i = 0; i < listModel.size(); i++) {
            ResourceTransferable transferable = (ResourceTransferable) listModel.getElementAt(i);
            ids.add(transferable.getResourceId());
        }
        return ids;
    }

    public ResourcePopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Returns null unless exactly one row is selected, so callers can tell "none or many" apart
     * from a real id.
     */
    public Long getSelectedId() {
        if ((attachmentList.getSelectedValues() == null) || attachmentList.getSelectedValues().length != 1) {
            return null;
        }
        int index = getAttachmentList().getSelectedIndex();
        ResourceTransferable selection = (ResourceTransferable) listModel
                .getElementAt(index);
        return selection.getResourceId();
    }

    public JList getAttachmentList() {
        return attachmentList;
    }

    /**
     * Matches the lowercased name against the extensions in the "attach_quickview_ext" setting. A
     * missing or empty setting means nothing is viewable.
     */
    public static boolean isQuickViewable(OrganizerFrame organizer, String name) {
        String fn = name.toLowerCase();
        Object obj = organizer.getSettingsStore().get("attach_quickview_ext");
        if (obj == null) return false;
        if (((ArrayList) obj).size() == 0) return false;
        ArrayList tokens = (ArrayList) obj;

        for (int i = 0; i < tokens.size(); i++) {
            String token = (String) tokens.get(i);
            // Only the name is lowercased, so a token with upper-case letters never matches;
            // "Photo.JPG" matches the token ".jpg" but not ".JPG".
            if (fn.endsWith(token)) return true;
        }
        return false;
    }

    /**
     * True when the stored object is a link rather than gzipped content.
     */
    public boolean isCompanionLink(Long resourceId) {
        return organizer.getSelectedOpenFile().getData(resourceId) instanceof CompanionLinkDataObject;
    }

    /**
     * Windows, or a platform whose desktop can open files. Links are opened by their stored path.
     * Encrypted attachments are refused, and the others are extracted to a temp file first.
     */
    public void open(Long resourceId) {
        // Windows uses its own opener; on other platforms Desktop support is required, otherwise
        // only a warning is shown.
        if (!Platform.isWindows() && !Desktop.isDesktopSupported()) {
            organizer.showWarning("Currently Open only works in Microsoft Windows.");
            return;
        }
        OrganizerAttachmentObject attachment =
                OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(resourceId));
        if (attachment instanceof CompanionLinkDataObject) {
            openUrl(((CompanionLinkDataObject) attachment).getLinkPath());
        } else {
            if (attachment.isFlagged()) {
                organizer.showMessage("Unable to open! File is encrypted.", "Encrypted File");
            } else {
                openUrl(extractToTempFile(resourceId));
            }
        }
    }

    /**
     * Elsewhere than on Windows the desktop opens an existing path, or else browses the link.
     */
    private void openUrl(String path) {
        if (Platform.isWindows()) {
            FileUtils.openUrl(path);
            return;
        }
        try {
            // Desktop.open needs an existing file; anything else is treated as a URI, and a
            // malformed one fails into the error dialog.
            if (new File(path).exists()) Desktop.getDesktop().open(new File(path));
            else Desktop.getDesktop().browse(new URI(path));
        } catch (Exception e) {
            organizer.showError("Unable to open " + path + ": " + e.getMessage());
        }
    }

    /**
     * Shows the Windows "open with" dialog for a temp copy of the attachment. Links are ignored
     * without a message, and other platforms get only a warning.
     */
    public void openWith(Long resourceId) {
        OrganizerAttachmentObject attachment =
                OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(resourceId));
        if (attachment instanceof CompanionLinkDataObject) return;
        if (Platform.isWindows()) FileUtils.openAsDialog(extractToTempFile(resourceId));
        else organizer.showWarning("Open With only works in Microsoft Windows.");
    }

    /**
     * Renames the stored attachment through an input dialog, ignoring cancel.
     */
    public void rename(Long resourceId) {
        OrganizerAttachmentObject attachment =
                OrganizerDataConverter.toAttachmentObject(organizer.getSelectedOpenFile().getData(resourceId));

        String result = JOptionPane.showInputDialog(organizer, "Rename resource...", attachment.getName());
        if (result == null) {
            return;
        }
        // Names that are empty or only spaces are refused; other names are stored exactly as
        // typed, surrounding spaces included.
        if (result.trim().equals("")) {
            JOptionPane.showMessageDialog(organizer, "Name cannot be null.", "Rename error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // An unchanged name returns early, so the file is not marked changed.
        if (result.equals(attachment.getName())) return;
        attachment.setName(result);
        organizer.getSelectedOpenFile().putData(resourceId, attachment);
        organizer.getSelectedOpenFile().markChanged();
    }

    /**
     * Forgets the quick-view resource recorded by the single-click handler.
     */
    public void clearPendingId() {
        pendingId = null;
    }

    /**
     * Replaces all rows with the given ids in their given order; each element must be a Long.
     */
    public void loadAttachments(ArrayList ids) {
        listModel.removeAllElements();

        for (int i = 0; i < ids.size(); i++) {
            Long id = (Long) ids.get(i);
            listModel.addElement(new ResourceTransferable(organizer, id));
        }
        // Set explicitly as well, because clearing an already empty model and adding no ids fires
        // no list event, so the listener would leave an old count.
        organizer.getSelectedOpenFile().getPanel().setAttachmentCount(attachmentList.getModel().getSize());
    }

    /**
     * Shows an extracted file in the workspace. Archives go to its file view. Viewable names
     * become a file URL, Java source is first converted to HTML, and other names get a bundled
     * error page.
     */
    public void quickView(String attachmentName, String path) {
        File f = new File(path);
        if (FileUtils.isArchive(f)) {
            workspace.showFile(f);
        } else {
            String target = "about:blank";
            if (isQuickViewable(organizer, attachmentName)) {
                // Java source gets an HTML copy in its own temp folder, and path is redirected to
                // that copy.
                if (attachmentName.toLowerCase().endsWith(".java")) {
                    try {
                        String dirName = organizer.getDataPath() + File.separator + "temp" + File.separator + System.currentTimeMillis();
                        File newDir = new File(dirName);
                        if (!newDir.exists()) {
                            newDir.mkdirs();
                        }
                        path = dirName + File.separator + f.getName() + ".html";
                        JavaHtmlConverter.convert(f.getPath(), path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The URL is built from path after any Java conversion, so the HTML copy is shown
                // rather than the raw source.
                target = "file:///" + path;
            } else {
                try {
                    target = ResourceLoader.getResource2("html/quickview_error.html").toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Images are wrapped in a small HTML page, so the workspace shows them through the
            // same text view. For example, a target ending in ".JPG" lowercases to "jpg" and is
            // wrapped.
            if (target.toLowerCase().endsWith("gif")
                    || target.toLowerCase().endsWith("jpg")
                    || target.toLowerCase().endsWith("jpeg")) {
                String dirName = organizer.getDataPath() + File.separator + "temp" + File.separator + System.currentTimeMillis();
                File newDir = new File(dirName);
                if (!newDir.exists()) {
                    newDir.mkdirs();
                }
                String name = "imageview.html";
                // The image is referenced by its own file path, so the wrapper page in its new
                // timestamped folder does not need a copy of the image.
                String html = "<html><body>" +
                        "<img src='file:///" + path + "' align=center></img>" +
                        "</body></html>";
                FileUtils.writeText(html, dirName + File.separator + name);
                target = "file:///" + dirName + File.separator + name;
            }
            workspace.showText(target, true);
        }
    }
}
