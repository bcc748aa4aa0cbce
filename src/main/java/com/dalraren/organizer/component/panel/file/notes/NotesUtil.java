/*
 * Hosts the rich-text note editor: a LinkTextPane with an RTF editor kit inside a scroll pane,
 * backed by a DefaultStyledDocument that is replaced whenever a note is loaded or cleared. Each
 * replacement, in resetDocument or deserializeDocument, re-attaches the listener that marks the
 * selected open file changed, discards undo history, clears the saved selection and resyncs the
 * sidebar format controls and style list. Note content is kept in an OrganizerNotesObject as
 * GZIP-compressed Java-serialized document bytes, together with the resource list's ids, and can
 * be exported as RTF. Sidebar formatting reaches the text through applyAttributes, which falls
 * back to the saved selection when the pane lacks focus, while updatingStyles stops programmatic
 * control updates from writing back. The class also implements Printable, paging the pane's root
 * view through PrintPager.
 */
package com.dalraren.organizer.component.panel.file.notes;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerNotesObject;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.component.ExtensionFileFilter;
import com.dalraren.organizer.component.editor.rtf.RtfDocumentHost;
import com.dalraren.organizer.component.panel.file.FilePanel;
import com.dalraren.shared.component.LabelMouseListener;
import com.dalraren.shared.component.LinkTextPane;
import com.dalraren.shared.component.TitledPanel;
import com.dalraren.shared.util.RichTextConverter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.View;
import javax.swing.text.rtf.RTFEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * This is a utility class for creating and managing notes.
 */


public class NotesUtil implements RtfDocumentHost, Printable {

    /**
     * Every document built by resetDocument and the constructor is created on this one context, so
     * addStyle calls on those documents add to a shared style table.
     */
    private StyleContext styleContext;
    private DefaultStyledDocument document;
    /**
     * Last font family and size pushed to the sidebar; syncFormatControls compares against them
     * and touches the combo boxes only when the text at the caret differs.
     */
    private String fontFamily = "";
    private int fontSize = 0;
    /**
     * Set from outside through setNewNote and consumed once, by newNote or setNotesObject, to mark
     * the open file changed when it is writable; both reset it to false.
     */
    private boolean newNote;
    private RTFEditorKit editorKit;
    private OrganizerFrame organizer;
    private LinkTextPane textPane;
    private OrganizerNotesObject notesObject;
    private NoteContextMenu contextMenu;
    /**
     * Built on the first print call and dropped once a page index runs past the content, so each
     * print job lays the text out afresh.
     */
    private PrintPager printView;
    private Action redoAction;
    /**
     * Lets the anonymous Thread in openNoteChooser pass this instance, because inside that thread
     * "this" is the thread.
     */
    private NotesUtil self;
    private JScrollPane scrollPane;
    /**
     * True while sidebar controls are being set from code; applyAttributes and onStyleSelected
     * return at once so the resulting control events cannot reformat the text.
     */
    private boolean updatingStyles;
    /**
     * Read by the text pane's getScrollableTracksViewportWidth override and flipped by
     * toggleWordWrap.
     */
    private boolean wordWrap = true;
    /**
     * Maps a style name to the Style built for it; null until the first resetStyles, which
     * replaces it with an empty table for each document.
     */
    private Hashtable styleCache;
    private UndoManager undoManager;
    private Action undoAction;
    /**
     * Selection bounds kept for when the pane has no focus; set on focus loss and by
     * applyAttribute, and reset to -1 on every document swap.
     */
    private int savedSelectionEnd = -1;
    private int savedSelectionStart = -1;

    public NotesUtil(OrganizerFrame organizer) {
        undoManager = new UndoManager();
        scrollPane = new JScrollPane();
        this.organizer = organizer;

        // Initialize pointer to self
        this.self = this;

        // When wordWrap is on the pane tracks the viewport width so lines wrap; when off it may
        // grow wider and the scroll pane scrolls sideways. setSize never lets the pane be narrower
        // than its parent, so short content still fills the viewport.
        textPane = new LinkTextPane(this.organizer) {

            public boolean getScrollableTracksViewportWidth() {
                return wordWrap;
            }

            public void setSize(Dimension d) {
                if (d.width < getParent().getSize().width) {
                    d.width = getParent().getSize().width;
                }

                super.setSize(d);
            }
        };

        // Allow dragging text out of the pane
        textPane.setDragEnabled(true);

        // The kit is installed before the document because setEditorKit installs the kit's own
        // default document, which setDocument then replaces with one on the shared styleContext.
        editorKit = new RTFEditorKit();
        textPane.setEditorKit(editorKit);

        // Initialize the StyleContext
        styleContext = new StyleContext();
        document = new DefaultStyledDocument(styleContext);
        textPane.setDocument(document);
        textPane.setFont(new Font("Courier New", Font.PLAIN, 12));
        scrollPane.getViewport().add(textPane);
        // Set up the context menu
        contextMenu = new NoteContextMenu(this.organizer, textPane);
        // The listener dereferences organizer.getSelectedOpenFile() on every edit, so changes to
        // the text need a selected open file.
        attachChangeListener();

        // Register a mouse listener to display the context menu
        MouseAdapter contextMenuListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Turns on the note's edit actions and turns off table and resource actions on
                // every press, before any popup is shown.
                resetMenuState();
                // X11 reports the popup trigger on the press, Windows on the release.
                mouseReleased(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    contextMenu.showAt(e.getX(), e.getY());
                }
            }

        };

        textPane.addMouseListener(contextMenuListener);
        //undoaction
        undoAction = new UndoAction(this, "Undo", new ImageIcon("images/rtf/edit_undo.gif"));
        redoAction = new RedoAction(this, "Redo", new ImageIcon("images/rtf/edit_redo.gif"));
        // Define a caret listener to update the view when the caret moves
        CaretListener caretListener = new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                syncFormatControls(e.getDot());
                int caretPos = textPane.getCaretPosition();
                Element rootElem =
                    textPane.getDocument().getDefaultRootElement();
                int carRow = rootElem.getElementIndex(caretPos);
                int carCol =
                    caretPos - rootElem.getElement(carRow).getStartOffset();
                String status = (carRow + 1) + ":" + (carCol + 1);
                String longStatus =
                    "Line " + (carRow + 1) + ", Column " + (carCol + 1);
                OrganizerPanels.refresher.setComment(status,longStatus);
            }
        };

        textPane.addCaretListener(caretListener);

        // Register focus listener to toggle the caret blinking
        FocusListener focusListener = new FocusListener() {
            public void focusGained(FocusEvent e) {
                textPane.getCaret().setBlinkRate(500);
            } // <-- end focus gained

            public void focusLost(FocusEvent e) {
                // Keeps the selection so formatting chosen in the sidebar, which takes the focus,
                // still applies to the text that was selected.
                savedSelectionStart = textPane.getSelectionStart();
                savedSelectionEnd = textPane.getSelectionEnd();
                textPane.getCaret().setBlinkRate(0);
            }
        }; // <-- end FocusListener

        textPane.setTransferHandler(new TextPaneTransferHandler(textPane));
        textPane.addFocusListener(focusListener);
        // An empty focusLost stops the standard caret from hiding itself and its selection
        // highlight when the pane loses focus.
        textPane.setCaret(new DefaultCaret() {
            public void focusLost(FocusEvent fe) {
            }
        });
        // The initializer runs when the listener is built, discarding any edits recorded so far
        // and refreshing the actions; afterwards each undoable edit of this document is recorded
        // in undoManager.
        document.addUndoableEditListener(new UndoableEditListener() {
            {
                undoManager.die();
                updateUndoRedoActions();
            }

            public void undoableEditHappened(UndoableEditEvent e) {
                e.getEdit();
                undoManager.addEdit(e.getEdit());
                updateUndoRedoActions();
            }
        });

    }

    /**
     * Builds a fixed rollover toolbar whose icon label toggles the resource panel of the selected
     * file, followed by an empty padded label.
     */
    private JToolBar createToolBar() {

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);

        // Retrieve the resource button
        organizer.createButton("note/resource13.gif", "Show/Hide Resource").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FilePanel filePanel = organizer.getSelectedOpenFile().getPanel();
                filePanel.setResourceVisible(!filePanel.isResourceVisible());
            }
        });

        JLabel resourceButton2 = new JLabel(ResourceLoader.getImageIcon("note/resource13.gif"));
        resourceButton2.setToolTipText("Show/Hide Resource");
        resourceButton2.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        resourceButton2.addMouseListener(new LabelMouseListener() {
            public void onActivate() {
                FilePanel filePanel = organizer.getSelectedOpenFile().getPanel();
                filePanel.setResourceVisible(!filePanel.isResourceVisible());
            }
        });

        JLabel resourceButton3 = new JLabel("");
        resourceButton3.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        toolBar.add(resourceButton2);
        toolBar.add(resourceButton3);
        return toolBar;
    }

    /**
     * Clears the current note.
     */
    public void newNote() {
        notesObject = new OrganizerNotesObject(null);
        // With no file selected the note counts as editable; otherwise the file's writability
        // decides whether the changed mark is set below.
        boolean canEdit =
            organizer.getSelectedOpenFile() == null
                ? true
                : organizer.getSelectedOpenFile().isWritable();
        // Clears the document, the undo history, the saved selection and the style list.
        resetDocument();

        // Clear the index tab
        if (organizer.getSelectedOpenFile() != null
            && organizer.getSelectedOpenFile().getPanel() != null
            && organizer.getSelectedOpenFile().getPanel().getResourcePanel() != null
            && organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList() != null) {
            organizer
                .getSelectedOpenFile()
                .getPanel()
                .getResourcePanel()
                .getResourceList()
                .loadAttachments(new ArrayList());
        }

        // Marks the file changed only once per setNewNote(true), and only for a selected, writable
        // file.
        if (organizer.getSelectedOpenFile() != null
            && newNote
            && canEdit) {
            organizer.getSelectedOpenFile().markChanged();
            newNote = false;
        }
    }

    /**
     * Copies the current text selection to the system clipboard
     */
    public void copy() {
        textPane.copy();
    }

    /**
     * Order matters: the change listener must be on the new document before it is shown, the saved
     * offsets refer to the old text and are cleared, and the new undo listener's initializer drops
     * edits recorded against the old document.
     */
    public void resetDocument() {
        document = new DefaultStyledDocument(styleContext);
        attachChangeListener();
        textPane.setDocument(document);
        syncFormatControls(0);
        resetStyles();
        savedSelectionStart = -1;
        savedSelectionEnd = -1;
        document.addUndoableEditListener(new UndoableEditListener() {
            {
                undoManager.die();
                updateUndoRedoActions();
            }

            public void undoableEditHappened(UndoableEditEvent e) {
                e.getEdit();
                undoManager.addEdit(e.getEdit());
                updateUndoRedoActions();
            }
        });

    }

    /**
     * Cuts the current text selection to the system clipboard
     */
    public void cut() {
        textPane.cut();
    }

    /**
     * Returns null for an empty document, which leaves the notes object with no data so isEmpty
     * and setNotesObject treat the note as blank. On any exception the trace is printed and null
     * is returned.
     */
    public byte[] serializeDocument() {

        if (document.getLength() == 0) {
            return null;
        }

        byte[] writeBuffer = null;
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            GZIPOutputStream gos = new GZIPOutputStream(bos);
            // Wrap it with an ObjectOutputStream
            ObjectOutput s = new ObjectOutputStream(gos);
            // Write out the document
            s.writeObject(document);

            // Flushing pushes the object stream's buffered bytes into the GZIP stream; closing
            // GZIP then writes its trailer, so toByteArray must come after close.
            s.flush();

            gos.close();

            writeBuffer = bos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return writeBuffer;
    }

    /**
     * Writes the whole document as RTF; the stream is closed even when the kit fails, and the
     * exception reaches the caller.
     */
    public void saveRtf(File file) throws Exception {
        OutputStream os = new FileOutputStream(file);
        try {
            editorKit.write(os, document, 0, document.getLength());
        } finally {
            os.close();
        }
    }

    /**
     * Shows the wait cursor, then runs the chooser and the save on a new thread; the thread
     * restores the default cursor whether the user saves, cancels or the save fails.
     */
    public void exportAs() {

        organizer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Create a thread to handle the strenuous task of saving..
        Thread runner = new Thread() {

            public void run() {

                JFileChooser chooser = new JFileChooser(organizer.getLastDirectory());
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setDialogTitle("Export As...");
                chooser.setFileFilter(new ExtensionFileFilter(new String[] {"rtf"}, "RTF Documents"));

                if (chooser.showSaveDialog(organizer)
                    == JFileChooser.APPROVE_OPTION) {

                    String saveFilename =
                        chooser.getSelectedFile().getAbsolutePath();
                    // The last directory is stored before saving, so the next chooser opens there
                    // even if the save fails.
                    organizer.setLastDirectory(chooser.getSelectedFile().getParent());
                    organizer.repaint();

                    try {
                        saveRtf(chooser.getSelectedFile());

                        JOptionPane.showMessageDialog(
                            organizer,
                            "Saved to file " + saveFilename,
                            "Complete",
                            JOptionPane.INFORMATION_MESSAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(
                            organizer,
                            "Could not save to file " + saveFilename,
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                    }

                } // end if
                organizer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            } // end run
        }; // end thread

        runner.start();

    }

    /**
     * Creates the note panel ui, and returns the note panel
     */
    public JPanel createPanel() {
        TitledPanel noteTitledPanel = new TitledPanel("Note");
        noteTitledPanel.setToolBar(createToolBar());
        noteTitledPanel.add(scrollPane);
        return noteTitledPanel;
    }

    public String getText() {
        return textPane.getCurrentLink();
    }

    /**
     * Returns the document associated with this note
     */
    public DefaultStyledDocument getDocument() {
        return document;
    }

    /**
     * Before returning, copies the resource list's ids and the freshly serialized document into
     * the notes object; with no note loaded it returns null. A loaded note requires the selected
     * file to have a panel with a resource list.
     */
    public OrganizerNotesObject getNotesObject() {
        if (notesObject != null) {
            notesObject.setNotes(organizer.getSelectedOpenFile().getPanel().getResourcePanel().getResourceList().getAllIds());
            notesObject.setData(serializeDocument());
        }
        return notesObject;
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    public boolean hasSelection() {
        // A selection made only of whitespace counts as no selection.
        return (textPane.getSelectedText() != null
            && !textPane.getSelectedText().trim().equals(""));
    }

    /**
     * Each insert, removal or attribute change marks the selected file changed; it must be called
     * after every document swap because the listener belongs to the document.
     */
    private void attachChangeListener() {
        document.addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {

                organizer.getSelectedOpenFile().markChanged();
            }

            public void insertUpdate(DocumentEvent e) {
                organizer.getSelectedOpenFile().markChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                organizer.getSelectedOpenFile().markChanged();
            }

        });
    }

    public void insertText(String link) {

        // With no selection, start and end are both the caret offset.
        int start = textPane.getSelectionStart();
        int end = textPane.getSelectionEnd();
        textPane.applyLink(start, end, link);
    }

    public boolean isEditable() {
        return textPane.isEditable();
    }

    /**
     * Returns true if the note has no notes list and no document data, false
     * otherwise.
     */
    public static boolean isEmpty(OrganizerNotesObject notesObj) {

        // The argument must not be null. For example, notes null and data an empty array gives
        // true, while any id in the notes list gives false.
        return ((notesObj.getNotes() == null
            || notesObj.getNotes().size() == 0)
            && (notesObj.getData() == null
                || notesObj.getData().length == 0));

    }

    public boolean isWordWrap() {
        return wordWrap;
    }

    /**
     * Reverses serializeDocument: GZIP-decompresses the bytes and reads one DefaultStyledDocument,
     * then repeats resetDocument's setup on it. Any failure, including null data, a bad stream, a
     * wrong type or a rejected class, prints the trace and falls back to an empty document.
     */
    public void deserializeDocument(byte[] data) {
        try {

            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            GZIPInputStream gin = new GZIPInputStream(bis);

            ObjectInputStream ois = new ObjectInputStream(gin);
            // The filter must be set before readObject, so every class in the stream is checked
            // against RichTextConverter.CLASS_FILTER while it is read.
            ois.setObjectInputFilter(RichTextConverter.CLASS_FILTER);

            document = (DefaultStyledDocument)ois.readObject();
            attachChangeListener();
            textPane.setDocument(document);
            syncFormatControls(0);
            resetStyles();
            savedSelectionStart = -1;
            savedSelectionEnd = -1;
            document.addUndoableEditListener(new UndoableEditListener() {
                {
                    undoManager.die();
                    updateUndoRedoActions();
                }

                public void undoableEditHappened(UndoableEditEvent e) {
                    e.getEdit();
                    undoManager.addEdit(e.getEdit());
                    updateUndoRedoActions();
                }
            });

            gin.close();
        } catch (Exception e) {
            e.printStackTrace();
            resetDocument();
        }

    }

    /**
     * Pastes from the clipboard into the document
     */
    public void paste() {
        textPane.paste();
    }

    /**
     * Shifts drawing to the imageable origin and clips to one page, then lets the pager paint the
     * views for pageIndex. PrintPager only advances when pageIndex exceeds its last page, so
     * repeated calls for the same index repaint the same views. If page 0 ends at view 2, page 1
     * starts at view 3; with three views it returns NO_SUCH_PAGE and drops the pager.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex)
        throws PrinterException {

        g.translate((int) pf.getImageableX(), (int) pf.getImageableY());

        int pageWidth = (int) pf.getImageableWidth();
        int pageHeight = (int) pf.getImageableHeight();
        g.setClip(0, 0, pageWidth, pageHeight);

        if (printView == null) {

            View rootView =
                ((BasicTextUI) textPane.getUI()).getRootView(textPane);
            printView =
                new PrintPager(
                    this,
                    textPane.getDocument().getDefaultRootElement(),
                    rootView,
                    pageWidth,
                    pageHeight);
        }
        boolean bContinue = printView.printPage(g, pageHeight, pageIndex);
        System.gc();
        if (bContinue) {
            return Printable.PAGE_EXISTS;
        } else {
            printView = null;
            return Printable.NO_SUCH_PAGE;
        }
    }

    public void printDocument() {
        try {
            PrinterJob prnJob = PrinterJob.getPrinterJob();
            prnJob.setPrintable(this);
            // Nothing is printed when the user cancels the dialog.
            if (prnJob.printDialog()) {
                organizer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                prnJob.print();
                organizer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                JOptionPane.showMessageDialog(
                    organizer,
                    "Printing completed successfully",
                    "Info",
                    JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (PrinterException e) {
            e.printStackTrace();
            System.err.println("Printing error: " + e.toString());
        }
    }

    /**
     * Shows the pages of the note as they would print.
     */
    public void printPreview() {
        // Previews with the printer's default page format and this object as the Printable.
        new PagePreviewDialog(organizer, "Print Preview", this, PrinterJob.getPrinterJob().defaultPage()).setVisible(true);
    }

    /**
     * Brings up the chooser to location a note to link.
     */
    public void openNoteChooser() {

        // Builds the NoteChooser on a new thread between wait and default cursors, passing this
        // instance through self.
        Thread runner = new Thread() {

            public void run() {

                organizer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                NoteChooser noteChooser = new NoteChooser(self);

                organizer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            } // end run
        }; // end thread

        runner.start();

    }

    /**
     * A redo with nothing to redo is logged rather than thrown; the actions are refreshed either
     * way so their labels match the manager.
     */
    public void redo() {

        try {
            undoManager.redo();
        } catch (CannotRedoException cre) {
            System.err.println("Unable to redo: " + cre);
        }
        updateUndoRedoActions();

    }

    /**
     * Uses the live selection when the pane has focus, otherwise the saved one. Paragraph
     * attributes are merged over the range; character attributes are merged over a non-empty
     * range, or with an empty range added to the kit's input attributes so the next typed text
     * gets them. Selecting offsets 5 to 9 and calling setBold(true) makes those four characters
     * bold.
     */
    public void applyAttributes(AttributeSet a, boolean inParagraph) {

        if (updatingStyles)
            return;
        int start = textPane.getSelectionStart();
        int end = textPane.getSelectionEnd();

        if (!textPane.hasFocus()) {
            start = savedSelectionStart;
            end = savedSelectionEnd;
        }

        if (inParagraph)
        {
            document.setParagraphAttributes(start, end - start, a, false);
        }
        else
        {
            if (start != end) {
                document.setCharacterAttributes(start, end - start, a, false);
            } else {
                editorKit.getInputAttributes().addAttributes(a);
            }
        }

    }
    //wrapper

    public void applyAttributes(AttributeSet a) {
        // Character-level form used by the font, color and style setters.
        applyAttributes(a,false);
     

    }

    public void setEditableState(boolean enab, Color bg) {
        // The pane stays enabled when read-only, so its text can still be selected and copied.
        textPane.setEnabled(true);
        textPane.setEditable(enab);
        textPane.setBackground(bg);
    }

    public void setBold(boolean bold) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setBold(attr, bold);
        applyAttributes(attr);
        // Focus returns to the pane, so the next applyAttributes uses the live selection; the
        // color setters below leave focus where it is and keep using the saved one.
        textPane.grabFocus();
    }

    public void setItalic(boolean italic) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setItalic(attr, italic);
        applyAttributes(attr);
        textPane.grabFocus();
    }

    public void setFontFamily(String fontFamily) {
        // Recording the family first stops the next syncFormatControls at text with this family
        // from resetting the combo box.
        this.fontFamily = fontFamily;
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attr, fontFamily);
        applyAttributes(attr);
        textPane.grabFocus();
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setFontSize(attr, fontSize);
        applyAttributes(attr);
        textPane.grabFocus();
    }

    public void setNewNote(boolean newNote) {
        this.newNote = newNote;
    }

    /**
     * Requires a selected open file with a panel and resource list. Loads the stored document or
     * an empty one, moves the caret to the start, sets the changed mark once if the note is new
     * and the file writable, and shows the note's attachments.
     */
    public void setNotesObject(OrganizerNotesObject notesObj) {

        this.notesObject = notesObj;

        boolean canEdit = organizer.getSelectedOpenFile().isWritable();

        if (notesObject.getData() != null) {

            deserializeDocument(notesObject.getData());

        } else {

            resetDocument();

        }
        
        textPane.setCaretPosition(0);
        

        if (newNote && canEdit) {
            organizer.getSelectedOpenFile().markChanged();

            newNote = false;
        }

        organizer
            .getSelectedOpenFile()
            .getPanel()
            .getResourcePanel()
            .getResourceList()
            .loadAttachments(
            notesObject.getNotes());
    } 

 

    
    /**
     * When an edit is available the action takes the manager's presentation name, such as "Undo"
     * followed by the edit's name; otherwise it is disabled and gets the plain label back.
     */
    protected void updateUndoRedoActions() {

        if (undoManager.canUndo()) {

            undoAction.setEnabled(true);
            undoAction.putValue(Action.NAME,
                                undoManager.getUndoPresentationName());

        } else {

            undoAction.setEnabled(false);
            undoAction.putValue(Action.NAME, "Undo");

        }
        if (undoManager.canRedo()) {

            redoAction.setEnabled(true);
            redoAction.putValue(Action.NAME,
                                undoManager.getRedoPresentationName());

        } else {

            redoAction.setEnabled(false);
            redoAction.putValue(Action.NAME, "Redo");

        }
    }
    
    /**
     * With selectIt the caret is placed at end and moved to beginning, leaving the dot at
     * beginning; otherwise select leaves it at end. Either way the resulting bounds are saved, so
     * applyAttribute(4, 10, true) saves 4 and 10 for formatting while the pane lacks focus.
     */
    public void applyAttribute(int beginning, int end, boolean selectIt) {
        if (selectIt) {
            textPane.setCaretPosition(end);
            textPane.moveCaretPosition(beginning);
        } else {
            textPane.select(beginning, end);
        }
        savedSelectionStart = textPane.getSelectionStart();
        savedSelectionEnd = textPane.getSelectionEnd();
    }

    /**
     * Brings the format controls in line with the text at the position and gives the note the
     * focus back, after a dialog has changed its attributes.
     */
    public void updateCaretAttributes(int position) {
        syncFormatControls(position);
        textPane.requestFocus();
    }

    public void setHighlightColor(Color color) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setBackground(attr, color);
        applyAttributes(attr);
    }

    public void setForegroundColor(Color color) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setForeground(attr, color);
        applyAttributes(attr);
    }

    /**
     * Reads the character attributes at position and pushes them to the sidebar's font, bold,
     * italic, underline and style controls, setting each only when it differs. updatingStyles
     * stays true throughout so the control events this causes are ignored.
     */
    public void syncFormatControls(int position) {

        updatingStyles = true;

        // ---------------------------------------------------------------------
        // Synchronize the 'format' menu
        // ---------------------------------------------------------------------
        AttributeSet a =
            document.getCharacterElement(position).getAttributes();

        String newFontFamily = StyleConstants.getFontFamily(a);

        if (fontFamily.equals(newFontFamily) == false) {
            this.fontFamily = newFontFamily;
            OrganizerPanels.sidebar._noteFontFamily.setSelectedItem(newFontFamily);
        }

        int rawFontSize = StyleConstants.getFontSize(a);

        if (fontSize != rawFontSize) {
            this.fontSize = rawFontSize;
            OrganizerPanels.sidebar._noteFontSize.setSelectedItem(Integer.toString(fontSize));
        }

        boolean control = StyleConstants.isBold(a);
        if (control != OrganizerPanels.sidebar._noteFontBold.isSelected()) {
            OrganizerPanels.sidebar._noteFontBold.setSelected(control);
        }

        control = StyleConstants.isItalic(a);
        if (control != OrganizerPanels.sidebar._noteFontItalic.isSelected()) {
            OrganizerPanels.sidebar._noteFontItalic.setSelected(control);
        }

        control = StyleConstants.isUnderline(a);
        if (control
            != OrganizerPanels.sidebar._noteFontUnderline.isSelected()) {
            OrganizerPanels.sidebar._noteFontUnderline.setSelected(control);
        }

        String style = document.getLogicalStyle(position).getName();

        OrganizerPanels.sidebar._noteStyles.setSelectedItem(style);

        // ---------------------------------------------------------------------
        // Update the styles cache (if possible)
        // ---------------------------------------------------------------------
        if (styleCache != null && styleCache.get(style) == null) {
            // The first time a style name is seen after resetStyles, a document style of that name
            // is built from the character attributes at position and cached, so each name is built
            // at most once per cache.
            Style newStyle = document.addStyle(style, null);
            newStyle.addAttributes(
                document.getCharacterElement(position).getAttributes());
            styleCache.put(style, newStyle);
        }

        updatingStyles = false;

    }

    /**
     * Refills the style combo from the document's style names with updatingStyles set, so adding
     * and removing items applies no style, then starts an empty cache.
     */
    public void resetStyles() {

        updatingStyles = true;

        if (OrganizerPanels.sidebar._noteStyles.getItemCount() > 0) {
            OrganizerPanels.sidebar._noteStyles.removeAllItems();
        }
        
        Enumeration allStyles = document.getStyleNames();

        while (allStyles.hasMoreElements()) {

            String styleName = allStyles.nextElement().toString();

            OrganizerPanels.sidebar._noteStyles.addItem(styleName);
        }

        // Invalidate the style cache
        styleCache = new Hashtable();

        updatingStyles = false;
    }

    public void toggleWordWrap() {
        // revalidate makes the viewport ask getScrollableTracksViewportWidth again, so the new
        // wrap setting takes effect at once.
        this.wordWrap = !wordWrap;
        // Force the textPane to update itself
        textPane.revalidate();
        textPane.repaint();
    }

    /**
     * An undo with nothing to undo is logged rather than thrown; the actions are refreshed either
     * way.
     */
    public void undo() {

        try {
            undoManager.undo();
        } catch (CannotUndoException cre) {
            System.err.println("Unable to undo: " + cre);
        }
        updateUndoRedoActions();

    }

    /**
     * Called on every mouse press in the pane and requires a selected open file.
     */
    public void resetMenuState() {

        // The note has the focus: its edit tools come up, the list and resource actions go off.
        organizer.getSelectedOpenFile().getPanel().setEditToolsEnabled(true);
        OrganizerPanels.statusPanel.setEditEnabled(true);
        OrganizerPanels.statusPanel.setCutEnabled(true);
        OrganizerPanels.statusPanel.setCopyEnabled(true);
        OrganizerPanels.statusPanel.setPasteEnabled(true);
        OrganizerPanels.statusPanel.setSelectAllEnabled(true);
        OrganizerPanels.statusPanel.setUndoEnabled(true);
        OrganizerPanels.statusPanel.setRedoEnabled(true);
        OrganizerPanels.statusPanel.setFindEnabled(true);
        OrganizerPanels.statusPanel.setTableActionsEnabled(false);
        OrganizerPanels.sidebar.setTableButtonsEnabled(false);
        OrganizerPanels.statusPanel.setResourceActionsEnabled(false);
        
 

    }

    /**
     * Ignored while controls are being synced or when the combo is empty.
     */
    public void onStyleSelected() {

        if (updatingStyles
            || OrganizerPanels.sidebar._noteStyles.getItemCount() == 0) {
            return;
        }

        String selectedStyle = (String) OrganizerPanels.sidebar._noteStyles.getSelectedItem();
        int index = OrganizerPanels.sidebar._noteStyles.getSelectedIndex();

        int pos = textPane.getCaretPosition();

        // User has entered a new style
        if (index == -1) {
            // An index of -1 means the combo's text is not one of its items: it is added and a
            // style of that name is built from the character attributes at the caret, without
            // formatting any text.
            OrganizerPanels.sidebar._noteStyles.addItem(selectedStyle);

            Style newStyle = document.addStyle(selectedStyle, null);
            newStyle.addAttributes(
                document.getCharacterElement(pos).getAttributes());

        } else {

            // Use an existing style
            Style logicalStyle = document.getLogicalStyle(pos);

            // Selecting a style other than the paragraph's logical one merges its attributes as
            // character attributes into the selection, or into the input attributes when nothing
            // is selected.
            if (!logicalStyle.getName().equals(selectedStyle)) {
                Style style = document.getStyle(selectedStyle);
                applyAttributes(style);
            }
        }
    }

  

    

}
