/*
 * Presents one document's records as an editable Swing table and keeps every other view of that
 * document in step with it. Column definitions and rows live in the FileTableModel; the view
 * columns are rebuilt from it whenever columns change, and callers clear the old view columns
 * before rebuildColumns appends new ones. Selecting a row first stores the note being edited under
 * lastRecordId, then loads the note of the new row's id from column 0 into the note editor. Each
 * change to rows, cell styles, columns or notes calls markChanged on the selected document. Copy,
 * CSV import and export, templates, HTML export and printing all read the same model.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.AppTheme;
import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerNotesObject;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableCellHyperLinkData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.OrganizerTableRowData;
import com.dalraren.organizer.component.panel.file.notes.NotesUtil;
import com.dalraren.organizer.component.table.BooleanCellEditor;
import com.dalraren.organizer.component.table.CheckBoxCellRenderer;
import com.dalraren.organizer.component.table.ComboCellEditor;
import com.dalraren.organizer.component.table.ComponentCellEditor;
import com.dalraren.organizer.component.table.DateCellRenderer;
import com.dalraren.organizer.component.table.DoubleCellRenderer;
import com.dalraren.organizer.component.table.HyperLinkCellEditor;
import com.dalraren.organizer.component.table.HyperLinkCellRenderer;
import com.dalraren.organizer.component.table.LabelCellRenderer;
import com.dalraren.organizer.component.table.MaskedCellRenderer;
import com.dalraren.organizer.component.table.NumberCellEditor;
import com.dalraren.organizer.component.table.PluginTextCellRenderer;
import com.dalraren.organizer.component.table.StringCellRenderer;
import com.dalraren.organizer.component.table.StringCellRenderer2;
import com.dalraren.organizer.component.table.TextCellEditor;
import com.dalraren.organizer.component.table.TextCellEditor2;
import com.dalraren.organizer.component.panel.file.notes.PagePreviewDialog;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.dalraren.organizer.incremental.ExportOptionsDialog;
import com.dalraren.shared.util.CsvParser;
import com.lorrofen.organizer.table.menu.SortHeaderRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Acts as its own Printable for printTable and showPrintPreview. It is also the ActionListener for
 * the Ctrl+C and Ctrl+V strokes that the constructor registers.
 */
public class OrganizerFileTable extends JTable implements Printable, ActionListener {

    /**
     * Owning frame; all document-level calls go through app.getSelectedOpenFile(), so edits apply
     * to whichever document is currently selected.
     */
    OrganizerFrame app;
    /**
     * Set by setDetailPanel and handed back by getDetailPanel; no other method here reads it.
     */
    private ColumnMenuBar tableListener;
    /**
     * Column definitions and row list behind the table; most methods index its rows directly with
     * the view row number, and view columns are built from its column list.
     */
    private FileTableModel recordModel;

    /**
     * Right-click menu; updateButtonStates enables its items in step with the status panel and
     * sidebar.
     */
    TableContextMenu popupMenu;
    /**
     * Always this table, so the anonymous listeners and the methods can name the table explicitly.
     */
    OrganizerFileTable table;

    /**
     * Id of the record whose note the editor currently shows; -9999 means no row has been shown
     * yet, and saveCurrentRow does nothing while it holds that value.
     */
    private long lastRecordId = -9999;
    /**
     * Kept so setHeaderVisible can put the same header back after removing it.
     */
    private JTableHeader header;
    /**
     * One renderer shared by every column header and by the header mouse listener.
     */
    private SortHeaderRenderer headerRenderer;

    /** Table print settings */
    private int pageCount = 1;
    /**
     * Set through setSuppressSelection; the next selected row then skips the button refresh and
     * note save once, and onRowSelected clears the flag again.
     */
    private boolean skipReload = false;

    /**
     * Listeners are wired here before any model exists; recordModel stays null until setDataModel,
     * so the handlers assume a model has been set by the time they fire.
     */
    public OrganizerFileTable(OrganizerFrame app) {
        super();

        this.app = app;

        this.table = this;

        // The popup menu gets this table so its items can call back into the row and column
        // methods below.
        popupMenu = new TableContextMenu(this.app, this);

        // Header
        header = getTableHeader();
        header.setBackground(SystemColor.gray);
        header.setOpaque(true);
        // With reordering off, visible columns stay in the order rebuildColumns adds them.
        header.setReorderingAllowed(false);
        headerRenderer = new SortHeaderRenderer();

        // Header clicks go to ColumnHeaderMouseListener, which gets the same renderer the columns
        // use for their headers.
        header.addMouseListener(new ColumnHeaderMouseListener(this.app, this, headerRenderer));

        Font font = header.getFont();
        // Header text is drawn in a 6-point plain version of the header's current font.
        header.setFont(font.deriveFont(Font.PLAIN, 6));

        setGridColor(SystemColor.lightGray);

        // Table
        setBorder(BorderFactory.createBevelBorder(0, SystemColor.lightGray, SystemColor.gray, SystemColor.white,
                SystemColor.gray));

        // Every press refreshes the enabled actions before any popup is shown, so the menu matches
        // the row under the click.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                updateButtonStates();
                // X11 reports the popup trigger on the press, Windows on the release.
                mouseReleased(e);
            }

            public void mouseClicked(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger())
                    popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
            }
        });

        addKeyListener(new KeyAdapter() {
            public void keyReleased(final KeyEvent e) {
                // Insert adds a record, Delete removes the selected rows
                if (e.getKeyCode() == 155)
                    insertRow();
                else if (e.getKeyCode() == 127) {
                    deleteRows();
                }
            }
        });

        // Columns keep the widths rebuildColumns gives them instead of being stretched to fill the
        // viewport.
        setAutoResizeMode(AUTO_RESIZE_OFF);
        // Cell selection across several intervals lets copy, colouring, font style and sum work on
        // any block of cells.
        setCellSelectionEnabled(true);

        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // Only the final event of a drag or key sequence triggers the note swap,
                        // so the editor is not reloaded once per intermediate row.
                        if (!e.getValueIsAdjusting()) {
                            app.setCursor(new Cursor(Cursor.WAIT_CURSOR));

                            onRowSelected();

                            // Keyboard focus returns to the table after the note editor is
                            // refilled, so the focused-only Copy stroke keeps working.
                            grabFocus();
                            app.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        }

                    }
                });

        // Both strokes fire on key press (false), with Ctrl held.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK, false);
        KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK, false);

        // WHEN_FOCUSED strokes fire only while the table has focus; each one reaches
        // actionPerformed with its command string.
        registerKeyboardAction(this, "Copy", copy, JComponent.WHEN_FOCUSED);

        registerKeyboardAction(this, "Paste", paste, JComponent.WHEN_FOCUSED);
    }

    /**
     * Dispatches on the command string: "Copy" puts the selected block on the system clipboard as
     * tab-separated text, and "Insert" appends a new row.
     */
    public void actionPerformed(final ActionEvent ae) {
        if (ae.getActionCommand().compareTo("Copy") == 0) {
            StringBuffer sbf = new StringBuffer();

            int numcols = getSelectedColumnCount();
            int numrows = getSelectedRowCount();

            int[] rowsselected = getSelectedRows();
            int[] colsselected = getSelectedColumns();
            // Copy accepts only one unbroken rectangle. Rows 2, 3 and 4 give count 3 and span 4-2
            // = 2 = 3-1, so they pass. Rows 2 and 4 give count 2 but span 2, not 1, so an error
            // dialog is shown and nothing is copied.
            if (rowsselected.length == 0 || colsselected.length == 0
                    || numrows - 1 != rowsselected[rowsselected.length - 1] - rowsselected[0] || numrows != rowsselected.length
                    || numcols - 1 != colsselected[colsselected.length - 1] - colsselected[0]
                    || numcols != colsselected.length) {
                JOptionPane.showMessageDialog(this, "Invalid Copy Selection", "Invalid Copy Selection",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            for (int i = 0; i < numrows; i++) {
                for (int j = 0; j < numcols; j++) {
                    // The view column is mapped to the model so that hidden columns do not shift
                    // the values read.
                    int col = convertColumnIndexToModel(colsselected[j]);
                    OrganizerTableCellData cell = (OrganizerTableCellData) recordModel.getValueAt(rowsselected[i], col);

                    Object value = cell.getValue();
                    OrganizerTableColumnData field = OrganizerDataConverter.toColumnData(recordModel.getColumns().get(col));

                    // Column 0 holds the record id and is copied as "Y" when the document stores a
                    // note for that id, or as an empty string otherwise. Boolean cells become Y or
                    // N, and dates are formatted with the pattern of their column's format.
                    if (col == 0) {
                        if (app.getSelectedOpenFile().getData(value) == null)
                            value = "";
                        else
                            value = "Y";
                    }
                    else if (field.getCategory() == ColumnTypes.BOOLEAN)
                        value = ((Boolean) value).booleanValue() ? "Y" : "N";
                    else if (field.getCategory() == ColumnTypes.DATE)
                        value = OrganizerDataConverter.toDate(value).formatPattern(ColumnTypes.toDatePattern(field.getFormat()));

                    // Cells are joined by tabs and each row ends with a newline, so a 2x2 block
                    // gives "a\tb\nc\td\n".
                    sbf.append(value);
                    if (j < numcols - 1)
                        sbf.append("\t");
                }
                sbf.append("\n");
            }
            StringSelection stsel = new StringSelection(sbf.toString());
            // The StringSelection serves as both the clipboard contents and their owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
        }
        else if (ae.getActionCommand().compareTo("Insert") == 0)
            insertRow();
    }

    /**
     * Resets every menu, toolbar and popup action to its disabled or default state, then enables
     * them according to document editability and selection. Items that need a column beyond the id
     * column check for a column count above 1. Clone and current-cell items need exactly one
     * selected row.
     */
    final void updateButtonStates() {
        // The comment line is cleared before any state is recomputed.
        OrganizerPanels.refresher.setComment("", null);

        boolean editable = app.getSelectedOpenFile().isWritable();
        // The row selection is read once here; later in the method it decides whether single-row
        // actions apply.
        int[] selectedRows = table.getSelectedRows();

        // Popup menu
        popupMenu.setMenuEnabled(false);

        // MainMenu
        OrganizerPanels.statusPanel.setTableActionsEnabled(false);

        // ToolBar
        OrganizerPanels.sidebar.setTableButtonsEnabled(false);

        // From here each action is switched on for each surface that offers it, and most of them
        // only when the document is writable.
        popupMenu.setColumnsEnabled(editable);
        OrganizerPanels.statusPanel.setColumnsEnabled(editable);
        OrganizerPanels.sidebar.setSetupColumnsEnabled(editable);

        popupMenu.setLoadTemplateEnabled(editable);
        OrganizerPanels.statusPanel.setLoadTemplateEnabled(editable);

        popupMenu.setSaveTemplateEnabled(recordModel.getColumnCount() > 1);
        OrganizerPanels.statusPanel.setSaveTemplateEnabled(recordModel.getColumnCount() > 1);

        popupMenu.setSetVisibleEnabled(recordModel.getColumnCount() > 1 && editable);
        OrganizerPanels.statusPanel.setVisibleMenuEnabled(recordModel.getColumnCount() > 1 && editable);

        popupMenu.setNewRowEnabled(editable);
        OrganizerPanels.statusPanel.setNewRowEnabled(editable);
        OrganizerPanels.sidebar.setNewRowEnabled(editable);

        popupMenu.setImportEnabled(editable);
        OrganizerPanels.statusPanel.setImportCsvEnabled(editable);
        // Export and print stay available even for documents that cannot be written.
        popupMenu.setExportEnabled(true);
        OrganizerPanels.statusPanel.setExportTableEnabled(true);
        OrganizerPanels.sidebar.setPrintEnabled(true);

        // The current-cell reference is cleared first and set again only when exactly one row is
        // selected.
        popupMenu.setCellData(null);
        OrganizerPanels.statusPanel.setCurrentCell(null);

        if (table.getSelectedRow() != -1) {
            // Colour and style come from the lead cell: the lead row and the lead view column
            // mapped to the model.
            OrganizerTableCellData cell = (OrganizerTableCellData) recordModel.getValueAt(table.getSelectedRow(),
                    convertColumnIndexToModel(table.getSelectedColumn()));
            popupMenu.setSelectionForeground(cell.getForeground());
            OrganizerPanels.statusPanel.setSelectionForegroundColor(cell.getForeground());
            popupMenu.setSelectionBackground(cell.getBackground());
            OrganizerPanels.statusPanel.setSelectionBackgroundColor(cell.getBackground());

            // The cell value stored as getLineWidth is used as a font style here, just as
            // resizeRow and print use it.
            int fontStyle = cell.getLineWidth();
            OrganizerPanels.sidebar.setTableFontStyle(fontStyle);
            popupMenu.setFontStyle(fontStyle);
            OrganizerPanels.statusPanel.setFontStyle(fontStyle);

            popupMenu.setDeleteRowEnabled(editable);
            OrganizerPanels.statusPanel.setDeleteRowEnabled(editable);
            OrganizerPanels.sidebar.setDeleteRowEnabled(editable);

            popupMenu.setInsertRowAboveEnabled(editable);
            OrganizerPanels.statusPanel.setInsertRowAboveEnabled(editable);
            OrganizerPanels.sidebar.setInsertRowAboveEnabled(editable);
            popupMenu.setInsertRowBelowEnabled(editable);
            OrganizerPanels.statusPanel.setInsertRowBelowEnabled(editable);
            OrganizerPanels.sidebar.setInsertRowBelowEnabled(editable);
            popupMenu.setMoveUpEnabled(editable);
            OrganizerPanels.statusPanel.setMoveRowUpEnabled(editable);
            OrganizerPanels.sidebar.setMoveRowUpEnabled(editable);
            popupMenu.setMoveDownEnabled(editable);
            OrganizerPanels.statusPanel.setMoveRowDownEnabled(editable);
            OrganizerPanels.sidebar.setMoveRowDownEnabled(editable);

            popupMenu.setSelectionBackgroundEnabled(editable);
            OrganizerPanels.statusPanel.setSelectionBackgroundEnabled(editable);
            popupMenu.setSelectionForegroundEnabled(editable);
            OrganizerPanels.statusPanel.setSelectionForegroundEnabled(editable);
            popupMenu.setFontStyleEnabled(editable);
            OrganizerPanels.statusPanel.setFontStyleEnabled(editable);
            OrganizerPanels.sidebar.setTableBoldEnabled(editable);
            OrganizerPanels.sidebar.setTableItalicEnabled(editable);

            popupMenu.setAnnotateEnabled(editable);
            OrganizerPanels.statusPanel.setAnnotateEnabled(editable);
            OrganizerPanels.sidebar.setTableAnnotateEnabled(editable);

            popupMenu.setShowSumEnabled(true);
            OrganizerPanels.statusPanel.setSumValueEnabled(true);

            // Clone and the current-cell link need one row, because they act on a single record.
            if (selectedRows.length == 1) {
                popupMenu.setCloneRowEnabled(editable);
                OrganizerPanels.statusPanel.setCloneRowEnabled(editable);

                popupMenu.setCellData(cell);
                OrganizerPanels.statusPanel.setCurrentCell(cell);

                // A single URL cell is selected
                if (table.getSelectedColumns().length == 1 && cell instanceof OrganizerTableCellHyperLinkData) {
                    popupMenu.setSetUrlEnabled(editable);
                    OrganizerPanels.statusPanel.setSetUrlEnabled(editable);
                    popupMenu.setOpenUrlEnabled(true);
                    OrganizerPanels.statusPanel.setOpenUrlEnabled(true);
                }
            }
        }
    }

    /**
     * Runs when the selection settles. It stores the note of the record shown before, records the
     * new row's id, and loads that record's note into the editor.
     */
    final void onRowSelected() {
        boolean editable = app.getSelectedOpenFile().isWritable();

        if (this.table.getSelectedRow() != -1) {

            // The button refresh and the note save run only when the selection was not suppressed;
            // a suppressed pass clears the flag so the next change is handled normally.
            if (!skipReload) {
                updateButtonStates();
                saveCurrentRow();
            }
            else {
                skipReload = false;
            }

            // lastRecordId is updated only after saveCurrentRow has stored the previous note under
            // the old id. Reversing these steps would file the old note under the new record.
            int currentRow = this.table.getSelectedRow();
            Long id = (Long) ((OrganizerTableCellData) recordModel.getValueAt(currentRow, 0)).getValue();
            lastRecordId = id.longValue();

            // A record with no stored note gets a blank note in the editor instead of keeping the
            // previous record's text.
            OrganizerNotesObject currentNote = OrganizerDataConverter.toNotesObject(app.getSelectedOpenFile().getData(id));

            NotesUtil editor = app.getSelectedOpenFile().getPanel().getEditor();
            if (currentNote == null)
                editor.newNote();
            else
                editor.setNotesObject(currentNote);

            // The editor is editable exactly when the document is writable.
            editor.setEditableState(editable, AppTheme.white);
        }
    }

    /**
     * Call with true just before a programmatic selection change whose note should not be saved
     * again.
     */
    public void setSuppressSelection(final boolean b) {
        this.skipReload = b;
    }

    /**
     * Returns the model row at the lead selected row, or null when no row is selected.
     */
    public OrganizerTableRowData getSelectedRecord() {
        int currentRow = table.getSelectedRow();

        if (currentRow == -1)
            return null;

        return OrganizerDataConverter.toRowData(recordModel.getRows().get(currentRow));
    }

    public void setDetailPanel(final ColumnMenuBar tableListener) {
        this.tableListener = tableListener;
    }

    public ColumnMenuBar getDetailPanel() {
        return this.tableListener;
    }

    public FileTableModel getDataModel() {
        return this.recordModel;
    }

    /**
     * Replaces the model and rebuilds every view column from the new model's column list.
     */
    public void setDataModel(FileTableModel rModel) {
        this.recordModel = rModel;

        // Automatic column creation is turned off before setModel, so Swing does not add default
        // columns that rebuildColumns would then duplicate.
        setAutoCreateColumnsFromModel(false);

        setModel(this.recordModel);

        rebuildColumns();
    }

    /**
     * Appends a view column for every visible model column and does not remove any existing ones,
     * so callers must remove the current view columns first. It then refreshes the column menus
     * and row heights.
     */
    public void rebuildColumns() {
        ArrayList columns = recordModel.getColumns();

        for (int i = 0; i < columns.size(); i++) {
            // Model index i stays fixed; JTable.addColumn fills the header value from the model's
            // column name, and getColumn(title) later finds the column by that value.
            TableColumn column = new TableColumn(i);

            OrganizerTableColumnData field = OrganizerDataConverter.toColumnData(columns.get(i));
            // The stored width from the column definition is used, except for column 0, which the
            // branch below pins to 12 pixels.
            column.setPreferredWidth(field.getWidth());

            // Renderer and Editor
            TableCellRenderer cr;
            TableCellEditor ce;

            // Column 0 holds the record id, a Long. It is shown as a fixed 12-pixel marker with no
            // editor. Copy and print show "Y" there when the document has a note for that id.
            if (i == 0) // Object Column
            {
                cr = new LabelCellRenderer(field, app);
                ce = null;
                column.setPreferredWidth(12);
                column.setMaxWidth(12);
            }
            else if (field.getCategory() == ColumnTypes.BOOLEAN) {
                cr = new CheckBoxCellRenderer(field);
                ce = new BooleanCellEditor(field);
            }
            else if (field.getCategory() == ColumnTypes.DROPDOWN) {
                cr = new StringCellRenderer(field);
                ce = new ComboCellEditor(field);
            }
            else if (field.getCategory() == ColumnTypes.DATE) {
                cr = new DateCellRenderer(field);
                ce = new ComponentCellEditor(field);
            }
            else if (field.getCategory() == ColumnTypes.EMAIL) {
                cr = new StringCellRenderer2(field);
                ce = new TextCellEditor2(field);
            }
            else if (field.getCategory() == ColumnTypes.NUMBER) {
                cr = new DoubleCellRenderer(field);
                ce = new NumberCellEditor(field);
            }
            else if (field.getCategory() == ColumnTypes.PASSWORD) {
                cr = new MaskedCellRenderer(field);
                ce = new TextCellEditor2(field);
            }
            else if (field.getCategory() == ColumnTypes.URL) {
                cr = new HyperLinkCellRenderer(field);
                ce = new HyperLinkCellEditor(field);
            }
            else {
                // Any category not matched above, including plain text, uses the plugin-aware
                // renderer and editor, which also get this table.
                cr = new PluginTextCellRenderer(field, this);
                ce = new TextCellEditor(field, this);
            }

            column.setCellRenderer(cr);
            column.setCellEditor(ce);
            column.setHeaderRenderer(headerRenderer);

            // Hidden columns are built but not added. Because each column keeps model index i, the
            // visible ones after them still map to the right cells.
            if (field.isVisible())
                addColumn(column);
        }

        // The popup's show/hide menu and the status panel's column menu are rebuilt from the new
        // column set.
        popupMenu.setSetVisibleEnabled(recordModel.getColumnCount() > 0);
        popupMenu.rebuildVisibleMenu();
        OrganizerPanels.statusPanel.rebuildColumnMenu();

        // Row heights depend on the text in the cells, so they are recomputed after each rebuild.
        resizeAllRows();
    }

    /**
     * Clears the selection, removes every visible view column by title, then rebuilds them all
     * from the model; most edits use this to repaint.
     */
    public void reloadColumns() {
        clearSelection();

        /* Remove all columns first */
        String names[] = recordModel.getVisibleColumnNames();
        for (int i = 0; i < names.length; i++) {
            // Lookup relies on each visible title matching the identifier that addColumn gave the
            // view column.
            TableColumn tc = getColumn(names[i]);
            removeColumn(tc);
        }

        rebuildColumns();
    }

    /**
     * Applies resizeRow to every model row in order.
     */
    public void resizeAllRows() {
        ArrayList rows = recordModel.getRows();

        for (int i = 0; i < rows.size(); i++)
            resizeRow(i);
    }

    /**
     * Sets a row's height from the text column with the most lines. For example, a cell reading
     * "a\nb\nc" has 3 lines, and with a font height of 16 the row becomes (16 + 3) * 3 = 57
     * pixels.
     */
    public void resizeRow(int row) {
        OrganizerTableRowData rowData = OrganizerDataConverter.toRowData(recordModel.getRows().get(row));

        int maxHeight = 0;

        for (int i = 0; i < recordModel.getColumnCount(); i++) {
            OrganizerTableCellData cell = rowData.getCell(i);

            OrganizerTableColumnData field = OrganizerDataConverter.toColumnData(recordModel.getColumns().get(i));
            // Only TEXT columns affect the height; other categories are assumed to fit on one
            // line.
            if (field.getCategory() == ColumnTypes.TEXT) {
                int height = 1;
                String text = (String) cell.getValue();

                // Each newline found adds one line, and the text is cut after it so the next
                // search moves forward.
                while (text.indexOf("\n") != -1) {
                    height++;
                    text = text.substring(text.indexOf("\n") + 1);
                }

                // The metrics use the cell's stored style, so bold text is measured in bold.
                FontMetrics myMetrics = getFontMetrics(getFont().deriveFont(cell.getLineWidth()));
                height = (myMetrics.getHeight() + 3) * height;
                if (maxHeight < height)
                    maxHeight = height;
            }
        }

        // When the row has no text column, maxHeight stays 0 and the row keeps its current height.
        if (maxHeight > 1)
            setRowHeight(row, maxHeight);
    }

    /**
     * Shows or hides the first column whose title equals the given name, then rebuilds the view.
     * An unknown title changes nothing except the rebuild.
     */
    public void setColumnVisible(String column, boolean visible) {
        clearSelection();

        /* Remove all columns first */
        String names[] = recordModel.getVisibleColumnNames();
        for (int i = 0; i < names.length; i++) {
            TableColumn tc = getColumn(names[i]);
            removeColumn(tc);
        }

        /* Set visibility */
        ArrayList columns = recordModel.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            OrganizerTableColumnData field = OrganizerDataConverter.toColumnData(columns.get(i));

            // Only the first match changes, so with duplicate titles any later column keeps its
            // state.
            if (field.getTitle().equals(column)) {
                field.setVisible(visible);
                break;
            }
        }

        /* Rebuild */
        rebuildColumns();
    }

    /**
     * Inserts a row at index, which List.add requires to lie between 0 and the row count. The view
     * is then rebuilt, the document is marked modified, and the new row is scrolled into view.
     */
    public void addRecord(OrganizerTableRowData row, int index) {
        // This runs first, so the process exit it can trigger happens before the model changes.
        checkExpiration();

        clearSelection();
        // Dragged column widths are written into the column definitions before the rebuild;
        // otherwise reloadColumns would restore the old widths.
        syncColumnWidths();

        recordModel.getRows().add(index, row);
        // The event covers every row from 0 to the new count, so the whole table repaints.
        recordModel.fireTableRowsInserted(0, recordModel.getRowCount());

        // The view is rebuilt so the new row gets its renderers and height.
        reloadColumns();

        app.getSelectedOpenFile().markChanged();

        // Scrolls so the inserted row, at column 0, is visible.
        scrollRectToVisible(getCellRect(index, 0, true));
    }

    /** Every added row, new, copied or imported, passes this check first. */
    private void checkExpiration() {
        try {
            /* Check expiration */
            OrganizerDate expirationDate = OrganizerDate.parseDate("12/30/2003", "MM/dd/yyyy");

            // Parses a fixed date and compares it with the current time; once that date has
            // passed, the whole process exits at once with status -2, without saving.
            if (new OrganizerDate(System.currentTimeMillis()).after(expirationDate))
                System.exit(-2);
        }
        catch (ParseException e) {
            // If the date cannot be parsed, the trace is printed and the row is still added.
            e.printStackTrace();
        }
    }

    /**
     * Copies each visible column's current view width into its definition and writes the full list
     * back; hidden columns keep their stored width.
     */
    public void syncColumnWidths() {
        ArrayList columns = new ArrayList();
        for (int i = 0; i < recordModel.getColumnCount(); i++) {
            OrganizerTableColumnData field = OrganizerDataConverter.toColumnData(recordModel.getColumns().get(i));

            if (field.isVisible())
                field.setWidth(getColumn(field.getTitle()).getWidth());

            columns.add(field);
        }

        recordModel.setColumns(columns);
    }

    /**
     * commitEdits runs first, so an open cell editor's value, the current note and the
     * column widths are stored before the model is rebuilt. Column 0 gets a fresh id from the
     * document. Other columns get an empty or zero default by type, and dates are set to now.
     */
    public void insertRow() {
        // Appends the new row after the last one.
        insertNewRecord(recordModel.getRowCount());
    }

    /**
     * Without a selected row the new row goes first (above) or last (below).
     */
    public void insertRowAbove() {
        insertNewRecord(Math.max(getSelectedRow(), 0));
    }

    public void insertRowBelow() {
        // With row 4 selected the new row goes to index 5, and with no selection it goes after the
        // last row.
        insertNewRecord(getSelectedRow() == -1 ? recordModel.getRowCount() : getSelectedRow() + 1);
    }

    /**
     * Builds a row with one default cell per model column and adds it at index.
     */
    private void insertNewRecord(int index) {
        // Open edits and the current note are stored before the view is torn down and rebuilt.
        commitEdits();

        OrganizerTableRowData row = new OrganizerTableRowData();

        for (int i = 0; i < recordModel.getColumnCount(); i++) {
            OrganizerTableColumnData field = OrganizerDataConverter.toColumnData(recordModel.getColumns().get(i));
            OrganizerTableCellData cell;

            // The id comes from the document's nextTimestamp, so each new row gets its own key for
            // notes.
            if (i == 0)
                cell = new OrganizerTableCellData(new Long(app.getSelectedOpenFile().nextTimestamp()));
            else if (field.getCategory() == ColumnTypes.BOOLEAN)
                cell = new OrganizerTableCellData(new Boolean(false));
            else if (field.getCategory() == ColumnTypes.DROPDOWN)
                cell = new OrganizerTableCellData(new String());
            else if (field.getCategory() == ColumnTypes.DATE)
                cell = new OrganizerTableCellData(new OrganizerDate(System.currentTimeMillis()));
            else if (field.getCategory() == ColumnTypes.EMAIL)
                cell = new OrganizerTableCellData(new String());
            else if (field.getCategory() == ColumnTypes.NUMBER)
                cell = new OrganizerTableCellData(new Double(0));
            else if (field.getCategory() == ColumnTypes.PASSWORD)
                cell = new OrganizerTableCellData(new String());
            else if (field.getCategory() == ColumnTypes.URL)
                cell = new OrganizerTableCellHyperLinkData(new String());
            else
                cell = new OrganizerTableCellData(new String());

            row.insertCell(i, cell);
        }

        addRecord(row, index);
    }

    /**
     * Stopping the editor first pushes its value into the model. The note is stored next, and the
     * widths last, so nothing typed is lost when the columns are rebuilt.
     */
    public void commitEdits() {
        if (isEditing())
            getCellEditor().stopCellEditing();
        saveCurrentRow();
        syncColumnWidths();
    }

    /**
     * Expects a selected row. Each cell is a new cell around the same value object. Column 0 gets
     * a fresh id so the copy is a separate record, and hyperlink cells also keep their link.
     */
    public void copyRow() {
        // Commits first so the copy includes any value still in an open editor.
        commitEdits();

        int selectedIndex = getSelectedRow();
        OrganizerTableRowData currentRecord = OrganizerDataConverter.toRowData(recordModel.getRows().get(selectedIndex));

        OrganizerTableRowData newRecord = new OrganizerTableRowData();
        for (int i = 0; i < recordModel.getColumnCount(); i++) {
            OrganizerTableCellData currentValue = currentRecord.getCell(i);
            OrganizerTableCellData newValue = new OrganizerTableCellData(currentValue.getValue());

            if (i == 0)
                newValue = new OrganizerTableCellData(new Long(app.getSelectedOpenFile().nextTimestamp()));
            else if (currentValue instanceof OrganizerTableCellHyperLinkData) {
                newValue = new OrganizerTableCellHyperLinkData(currentValue.getValue());
                ((OrganizerTableCellHyperLinkData) newValue).setLink(((OrganizerTableCellHyperLinkData) currentValue).getLink());
            }

            newRecord.insertCell(i, newValue);
        }

        // The copy is always appended after the last row, not next to the original.
        addRecord(newRecord, recordModel.getRowCount());
    }

    public void moveRowUp() {
        // Row 0 cannot move up, and with no selection getSelectedRow is -1, so nothing happens.
        if (getSelectedRow() > 0)
            moveSelectedRow(getSelectedRow() - 1);
    }

    public void moveRowDown() {
        // Does nothing when there is no selection or the last row is selected.
        if (getSelectedRow() != -1 && getSelectedRow() < recordModel.getRowCount() - 1)
            moveSelectedRow(getSelectedRow() + 1);
    }

    /**
     * Swaps the selected row with the row at target; the selection follows the moved row.
     */
    private void moveSelectedRow(int target) {
        // The selected row and column are read before commitEdits runs, so the later
        // changeSelection can restore them.
        int selectedIndex = getSelectedRow();
        int column = getSelectedColumn();
        commitEdits();
        // Swaps the two entries in the row list; moving row 3 up swaps rows 3 and 2.
        Collections.swap(recordModel.getRows(), selectedIndex, target);
        // A full data-change event makes JTable clear its selection, and row heights belong to
        // positions, so both are restored next.
        recordModel.fireTableDataChanged();
        resizeAllRows();
        // Selects the moved row at its new position in the same column, which fires onRowSelected
        // again.
        changeSelection(target, column, false, false);
        app.getSelectedOpenFile().markChanged();
    }

    /**
     * After confirmation, removes every selected row by rebuilding the row list without them, then
     * clears and disables the note editor.
     */
    public void deleteRows() {
        int selectedRows[] = getSelectedRows();

        // With nothing to delete, the delete actions are switched off and the method returns.
        if (selectedRows == null) {
            popupMenu.setDeleteRowEnabled(false);
            OrganizerPanels.sidebar.setDeleteRowEnabled(false);
            return;
        }

        if (selectedRows.length == 0) {
            popupMenu.setDeleteRowEnabled(false);
            OrganizerPanels.sidebar.setDeleteRowEnabled(false);
            return;
        }

        // The Yes button returns 0, the same value as OK_OPTION; No or closing the dialog cancels
        // the deletion.
        if (JOptionPane.showConfirmDialog(app, "Are you sure you want to delete selected row(s)? ",
                "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION)
            return;

        // The rows not selected are kept in order. With rows 0-4 and rows 1 and 3 selected, the
        // new list holds rows 0, 2 and 4.
        ArrayList newList = new ArrayList();

        for (int i = 0; i < recordModel.getRows().size(); i++) {
            boolean selected = false;
            for (int j = 0; j < selectedRows.length; j++) {
                if (selectedRows[j] == i) {
                    selected = true;
                    break;
                }
            }

            if (!selected)
                newList.add(recordModel.getRows().get(i));
        }

        // The model takes the filtered list, and reloadColumns clears the selection while
        // rebuilding.
        recordModel.setRows(newList);
        reloadColumns();

        // No row is selected after the rebuild, so the editor gets a blank note and is made
        // read-only in the control colour.
        app.getSelectedOpenFile().getPanel().getEditor().newNote();
        app.getSelectedOpenFile().getPanel().getEditor().setEditableState(false, AppTheme.controlColor);

        app.getSelectedOpenFile().markChanged();
    }

    /**
     * Overwrites the model row at rowIndex, rebuilds the view and marks the document modified.
     */
    public void replaceRecord(int rowIndex, OrganizerTableRowData data) {
        recordModel.setRow(rowIndex, data);
        reloadColumns();

        app.getSelectedOpenFile().markChanged();
    }

    /**
     * Every selected cell gets the color index from ColumnTypes.convert, and reloadColumns
     * repaints. setBackgroundColor and setFontStyle follow the same pattern.
     */
    public void setTextColor(Color textColor) {
        int selectedRows[] = getSelectedRows();
        int selectedColumns[] = getSelectedColumns();

        for (int i = 0; i < selectedRows.length; i++) {
            OrganizerTableRowData currentRow = OrganizerDataConverter.toRowData(recordModel.getRows().get(selectedRows[i]));

            for (int j = 0; j < selectedColumns.length; j++)
                currentRow.getCell(convertColumnIndexToModel(selectedColumns[j])).setForeground(ColumnTypes.convert(textColor));

            // The updated row object is written back into the model list at the same index.
            recordModel.setRow(selectedRows[i], currentRow);
        }

        reloadColumns();
        app.getSelectedOpenFile().markChanged();
    }

    public void setBackgroundColor(Color bgColor) {
        int selectedRows[] = getSelectedRows();
        int selectedColumns[] = getSelectedColumns();

        for (int i = 0; i < selectedRows.length; i++) {
            OrganizerTableRowData currentRow = OrganizerDataConverter.toRowData(recordModel.getRows().get(selectedRows[i]));

            for (int j = 0; j < selectedColumns.length; j++)
                currentRow.getCell(convertColumnIndexToModel(selectedColumns[j])).setBackground(ColumnTypes.convert(bgColor));

            recordModel.setRow(selectedRows[i], currentRow);
        }

        reloadColumns();
        app.getSelectedOpenFile().markChanged();
    }

    /**
     * Stores the style through setLineWidth on each selected cell; resizeRow, updateButtonStates
     * and print read it back as a font style.
     */
    public void setFontStyle(int fontStyle) {
        int selectedRows[] = getSelectedRows();
        int selectedColumns[] = getSelectedColumns();

        for (int i = 0; i < selectedRows.length; i++) {
            OrganizerTableRowData currentRow = OrganizerDataConverter.toRowData(recordModel.getRows().get(selectedRows[i]));

            for (int j = 0; j < selectedColumns.length; j++)
                currentRow.getCell(convertColumnIndexToModel(selectedColumns[j])).setLineWidth(fontStyle);

            recordModel.setRow(selectedRows[i], currentRow);
        }

        reloadColumns();
        app.getSelectedOpenFile().markChanged();
    }

    /**
     * Adds up the selected cells in NUMBER columns only and shows the total. Selecting 2.5, 4 and
     * a text cell gives 6.5, and an empty selection gives 0.
     */
    public void showSum() {
        int selectedRows[] = getSelectedRows();
        int selectedColumns[] = getSelectedColumns();
        double sum = 0;

        for (int i = 0; i < selectedRows.length; i++) {
            OrganizerTableRowData currentRow = OrganizerDataConverter.toRowData(recordModel.getRows().get(selectedRows[i]));

            for (int j = 0; j < selectedColumns.length; j++) {
                int col = convertColumnIndexToModel(selectedColumns[j]);
                OrganizerTableColumnData fieldSpec = OrganizerDataConverter.toColumnData(recordModel.getColumns().get(col));

                // Number cells hold Double values, as insertNewRecord and importCsv create them.
                if (fieldSpec.getCategory() == ColumnTypes.NUMBER)
                    sum += ((Double) currentRow.getCell(col).getValue()).doubleValue();
            }

        }

        JOptionPane.showMessageDialog(app, "The sum value of number fields are " + sum, "Sum value",
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Opens the annotation of the selected cell; the dialog writes it back into the cell.
     */
    public void annotateSelectedRow() {
        // Without a selected row there is no cell to annotate.
        if (getSelectedRow() == -1)
            return;

        OrganizerTableCellData cell = (OrganizerTableCellData) recordModel.getValueAt(getSelectedRow(),
                convertColumnIndexToModel(getSelectedColumn()));
        CellTextDialog dialog = new CellTextDialog(app, "Annotation", true, this, cell);
        dialog.setContentText(cell.getText());
        dialog.setVisible(true);
    }

    /**
     * Reads the file as one record per line, through readCsvSimple.
     */
    public void startSimpleCsvImport() {
        importCsv(false);
    }

    /**
     * Outlook writes every field in quotes, and a quoted field may span lines.
     */
    public void startOutlookCsvImport() {
        importCsv(true);
    }

    /**
     * The first CSV line names the fields. A list without columns first gets a text column for
     * each of them; every later line becomes a new row whose fields fill the visible columns in
     * order, read as the column's type the way exportCsv writes them. A field that does not read
     * keeps the type's default value.
     */
    private void importCsv(boolean multiline) {
        // The chooser starts in the last directory used and shows only CSV files.
        JFileChooser fc = new JFileChooser(app.getLastDirectory());
        fc.setFileFilter(AppTheme.csvFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Import from...");

        if (fc.showOpenDialog(app) != JFileChooser.APPROVE_OPTION)
            return;

        // The directory is remembered as soon as a file is chosen, even if reading then fails.
        app.setLastDirectory(fc.getSelectedFile().getParent());

        try {
            CsvParser parser = new CsvParser();
            ArrayList lines = multiline ? parser.readCsvMultiline(fc.getSelectedFile())
                    : parser.readCsvSimple(fc.getSelectedFile());
            // An empty file returns before any edit is committed or column removed, so the table
            // stays as it was.
            if (lines.size() == 0)
                return;

            // Edits and note are stored first, then every view column is removed, because
            // rebuildColumns only appends.
            commitEdits();
            clearSelection();
            while (getColumnModel().getColumnCount() > 0)
                removeColumn(getColumnModel().getColumn(0));

            ArrayList header = (ArrayList) lines.get(0);
            // On a list with at most the id column, the header line defines the columns. For
            // "Name,Phone" on an empty list the columns become id, Name and Phone, all TEXT except
            // the LONG id column.
            if (recordModel.getColumnCount() <= 1) {
                ArrayList columns = new ArrayList();
                // An existing id column is kept; otherwise a centred LONG column with an empty
                // title is created.
                columns.add(recordModel.getColumnCount() == 1 ? recordModel.getColumns().get(0)
                        : new OrganizerTableColumnData("", SwingConstants.CENTER, ColumnTypes.LONG, -1, null));
                for (int i = 0; i < header.size(); i++)
                    columns.add(new OrganizerTableColumnData(((String) header.get(i)).trim(), SwingConstants.LEFT,
                            ColumnTypes.TEXT, -1, null));
                recordModel.setColumns(columns);
            }

            for (int i = 1; i < lines.size(); i++) {
                // The check runs once per imported row, so the process can exit partway through a
                // large file.
                checkExpiration();
                ArrayList fields = (ArrayList) lines.get(i);
                OrganizerTableRowData row = new OrganizerTableRowData();
                // Each imported row gets a fresh id as its first cell, just as insertNewRecord
                // does.
                row.add(new OrganizerTableCellData(new Long(app.getSelectedOpenFile().nextTimestamp())));

                // Fields are counted separately from columns. Hidden columns skip no field, so
                // with a hidden column 2, field 1 fills column 3.
                int field = 0;
                for (int k = 1; k < recordModel.getColumnCount(); k++) {
                    OrganizerTableColumnData column = OrganizerDataConverter.toColumnData(recordModel.getColumns().get(k));
                    // The cell starts as the default value for its column's type.
                    OrganizerTableCellData cell = (OrganizerTableCellData) ColumnTypes.toValue(column.getCategory());

                    // Hidden columns, and lines shorter than the visible column count, keep that
                    // default.
                    if (column.isVisible() && field < fields.size()) {
                        String text = ((String) fields.get(field++)).trim();
                        try {
                            if (column.getCategory() == ColumnTypes.BOOLEAN)
                                cell.setValue(new Boolean(text.equalsIgnoreCase("Y")));
                            else if (column.getCategory() == ColumnTypes.NUMBER)
                                cell.setValue(new Double(text));
                            else if (column.getCategory() == ColumnTypes.DATE)
                                cell.setValue(OrganizerDate.parseDate(text, ColumnTypes.toDatePattern(column.getFormat())));
                            else {
                                cell.setValue(text);
                                if (cell instanceof OrganizerTableCellHyperLinkData)
                                    ((OrganizerTableCellHyperLinkData) cell).setLink(text);
                            }
                        }
                        catch (Exception ex) {
                        }
                    }
                    row.add(cell);
                }
                // Rows go straight into the list; a single data-change event after the loop
                // updates the view.
                recordModel.getRows().add(row);
            }

            recordModel.fireTableDataChanged();
            rebuildColumns();
            app.getSelectedOpenFile().markChanged();
        }
        catch (IOException ex) {
            // Read errors are shown in a dialog; the model is left as the loop had built it before
            // the error.
            JOptionPane.showMessageDialog(app, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public TableContextMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Saves the note editor's content under lastRecordId, which is the record shown before the
     * current selection. Nothing happens while it still holds -9999, meaning no row has been shown
     * yet. A non-blank note with none stored is added, a stored note whose editor content is now
     * blank is removed, and a changed note replaces the stored one. The document is marked modified only in
     * those three cases.
     */
    public void saveCurrentRow() {
        if (lastRecordId != -9999) {
            OrganizerNotesObject currentNote = app.getSelectedOpenFile().getPanel().getEditor().getNotesObject();
            OrganizerNotesObject oldNote = OrganizerDataConverter.toNotesObject(app.getSelectedOpenFile().getData(new Long(lastRecordId)));

            // Example: a stored note whose text the user cleared has oldNote set and a blank
            // current note, so the next step removes it from the document.
            if ((oldNote == null && !NotesUtil.isEmpty(currentNote))
                    || (oldNote != null && NotesUtil.isEmpty(currentNote))
                    || (oldNote != null && currentNote != null && !oldNote.equals(currentNote))) {
                if (NotesUtil.isEmpty(currentNote))
                    app.getSelectedOpenFile().removeData(new Long(lastRecordId));
                else
                    app.getSelectedOpenFile().putData(new Long(lastRecordId), currentNote);

                app.getSelectedOpenFile().markChanged();
            }
        }
    }

    /**
     * Passing false removes the header, and true restores the one saved in the constructor. The
     * table must sit inside a TableListPanel, because getAncestorOfClass returns null when there
     * is none.
     */
    public void setHeaderVisible(boolean hasHeader) {
        setTableHeader((hasHeader) ? header : null);

        ((TableListPanel) SwingUtilities.getAncestorOfClass(TableListPanel.class, this)).attachTable();
    }

    /**
     * Opens the export options dialog for this table.
     */
    public void showOptions() {
        ExportOptionsDialog optDialog = new ExportOptionsDialog(app, "Option", true, this);
        optDialog.setVisible(true);
    }

    /**
     * Asks for a target file, adds ".html" unless the name already ends in .html or .htm, then
     * writes the table through HtmlExporter with the two formatting flags.
     */
    public void exportHtml(boolean itemFormatting, boolean colorFormatting) {
        JFileChooser fc = new JFileChooser(app.getLastDirectory());
        fc.setFileFilter(AppTheme.htmlFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Export to...");

        int returnVal = fc.showSaveDialog(app);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String fileName = fc.getSelectedFile().getAbsolutePath();

            if (!fileName.endsWith(".html") && !fileName.endsWith(".htm"))
                fileName += ".html";

            // For an existing file, only the first button (0, Yes) continues; No or closing the
            // dialog (-1) cancels the export.
            if (new File(fileName).exists()
                    && JOptionPane.showOptionDialog(app, "File exists, do you want to overwrite it?", "Warning",
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) != 0)
                return;

            // The directory is remembered only once the target has been accepted.
            app.setLastDirectory(new File(fileName).getParent());

            new HtmlExporter(this, app).export(fileName, itemFormatting, colorFormatting);

            JOptionPane.showMessageDialog(app, "Saved to file " + fileName, "Complete",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void doNothing() {
    }

    /**
     * Same flow as exportHtml, but with a ".csv" extension and CsvExporter.
     */
    public void exportCsv() {
        JFileChooser fc = new JFileChooser(app.getLastDirectory());
        fc.setFileFilter(AppTheme.csvFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Export to...");

        int returnVal = fc.showSaveDialog(app);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String fileName = fc.getSelectedFile().getAbsolutePath();

            if (!fileName.endsWith(".csv"))
                fileName += ".csv";

            if (new File(fileName).exists()
                    && JOptionPane.showOptionDialog(app, "File exists, do you want to overwrite it?", "Warning",
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) != 0)
                return;

            app.setLastDirectory(new File(fileName).getParent());

            new CsvExporter(this).export(fileName);

            JOptionPane.showMessageDialog(app, "Saved to file " + fileName, "Complete",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Replaces the column definitions with those read from a template file and removes every row.
     */
    public void loadTemplate() {
        // The warning appears only when the list already has columns; an empty list loads without
        // asking.
        if (recordModel.getColumns() != null && recordModel.getColumns().size() > 0
                && JOptionPane.showOptionDialog(app, "Loading template will replace current list,\n do you want to continue?",
                        "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) != 0)
            return;

        JFileChooser fc = new JFileChooser(app.getLastDirectory());
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Load template file...");
        fc.setFileFilter(AppTheme.templateFilter);

        int returnVal = fc.showOpenDialog(app);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String fileName = fc.getSelectedFile().getAbsolutePath();
            app.setLastDirectory(fc.getSelectedFile().getParent());

            FileInputStream fis = null;
            ObjectInputStream ois = null;
            ArrayList importData = new ArrayList();

            try {
                fis = new FileInputStream(fileName);
                ois = new ObjectInputStream(fis);
                // The filter admits only the listed JDK packages and this program's own packages
                // (".**" includes subpackages) and rejects every other class ("!*") before it is
                // built.
                ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                        "java.lang.*;java.util.*;java.math.*;java.text.*;java.awt.*;com.dalraren.organizer.**;com.lorrofen.organizer.**;!*"));
                Object obj = ois.readObject();

                if (obj != null) {
                    // A file whose root object is not an ArrayList fails this cast, and the error
                    // dialog below reports it.
                    importData = (ArrayList) obj;

                    // Remove all previous columns first
                    String names[] = recordModel.getVisibleColumnNames();
                    for (int i = 0; i < names.length; i++) {
                        TableColumn tc = getColumn(names[i]);
                        removeColumn(tc);
                    }

                    // All rows are dropped along with their old columns, since a template carries
                    // only column definitions.
                    recordModel.setColumns(importData);
                    recordModel.setRows(new ArrayList());

                    rebuildColumns();
                    app.getSelectedOpenFile().markChanged();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(app, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
            finally {
                // Closing the object stream also closes the file stream beneath it, so the file
                // stream is closed on its own only when the object stream was never created.
                if (ois != null) {
                    try {
                        ois.close();
                    }
                    catch (IOException ex1) {
                    }
                }
                else if (fis != null) {
                    try {
                        fis.close();
                    }
                    catch (IOException ex2) {
                    }
                }
            }
        }
    }

    /**
     * Writes only the column definition list to a ".tpl" file, in the form loadTemplate reads
     * back; rows and notes are not saved.
     */
    public void saveTemplate() {
        JFileChooser fc = new JFileChooser(app.getLastDirectory());
        fc.setFileFilter(AppTheme.templateFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Save template...");

        int returnVal = fc.showSaveDialog(app);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String fileName = fc.getSelectedFile().getAbsolutePath();

            if (!fileName.endsWith(".tpl"))
                fileName += ".tpl";

            if (new File(fileName).exists()
                    && JOptionPane.showOptionDialog(app, "File exists, do you want to overwrite it?", "Warning",
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) != 0)
                return;

            app.setLastDirectory(new File(fileName).getParent());

            ObjectOutputStream oos = null;

            try {
                oos = new ObjectOutputStream(new FileOutputStream(fileName));
                oos.writeObject(recordModel.getColumns());
                oos.flush();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(app, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                // On failure the streams are still closed in finally, and the return skips the
                // success message.
                return;
            }
            finally {
                if (oos != null) {
                    try {
                        oos.flush();
                    }
                    catch (IOException ex1) {
                    }
                    ;
                    try {
                        oos.close();
                    }
                    catch (IOException ex2) {
                    }
                    ;
                }
            }

            JOptionPane.showMessageDialog(app, "Saved template to file " + fileName, "Complete",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Shows the printer dialog and prints this table when the user confirms it.
     */
    public void printTable() {
        try {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable(this);

            boolean ok = job.printDialog();

            if (ok) {
                // pageCount is reset to 1 so the job's first call, for page 0, succeeds; print
                // then sets the true count, and later page indices are checked against it.
                pageCount = 1;
                job.print();
            }
        }
        catch (PrinterException ex) {
            ex.printStackTrace();

            System.err.println("Printing error: " + ex.toString());
        }
    }

    /**
     * Lays out one page: a bold header of the visible columns that fit the width, then rows from
     * pageIndex * rowPerPage. Returns NO_SUCH_PAGE once pageIndex reaches the page count worked
     * out on the earlier call.
     */
    public int print(Graphics pg, PageFormat pageFms, int pageIndex) throws PrinterException {
        if (pageIndex >= pageCount)
            return NO_SUCH_PAGE;

        // The origin moves to the imageable area, so all later coordinates start at 0,0.
        pg.translate((int) pageFms.getImageableX(), (int) pageFms.getImageableY());

        int wPage = 0;
        int hPage = 0;
        // Orientation 1 is PageFormat.PORTRAIT and uses the imageable area as it is.
        if (pageFms.getOrientation() == 1) {
            wPage = (int) pageFms.getImageableWidth();
            hPage = (int) pageFms.getImageableHeight();
        }
        else {
            wPage = (int) pageFms.getImageableWidth();
            // Other orientations widen the usable width by half and clip drawing to it, so a
            // 500-pixel width gives 750.
            wPage = wPage + wPage / 2;
            hPage = (int) pageFms.getImageableHeight();
            pg.setClip(0, 0, wPage, hPage);
        }

        int y = 0;
        pg.setFont(this.getFont());
        pg.setColor(Color.black);

        pg.getFont();
        // The first baseline sits one body-font ascent below the top, and the header ascent is
        // added below.
        int fontHeight = pg.getFontMetrics().getAscent();
        y = y + fontHeight;

        // Header
        Font hdFont = this.getFont().deriveFont(Font.BOLD);
        pg.setFont(hdFont);
        FontMetrics hdMetrics = pg.getFontMetrics();
        fontHeight = hdMetrics.getAscent();

        TableColumnModel colModel = this.getColumnModel();
        int nColumns = colModel.getColumnCount();
        // x[i] is the left edge of view column i, the sum of the widths before it.
        int x[] = new int[nColumns];
        x[0] = 0;

        y += fontHeight;
        for (int i = 0; i < nColumns; i++) {
            TableColumn column = colModel.getColumn(i);
            int nw = column.getWidth();

            // Columns that would run past the page are dropped from this point on. Widths 12, 100
            // and 200 on a 250-pixel page give x = 0, 12, 112; column 2 would end at 312, so
            // nColumns becomes 2.
            if (x[i] + nw > wPage) {
                nColumns = i;
                break;
            }

            if (i + 1 < nColumns)
                x[i + 1] = x[i] + nw;

            String s = (String) column.getIdentifier();
            // The id column has no title, so it prints as "N".
            if (i == 0)
                s = "N"; // Object column

            pg.drawString(s, x[i], y);
        }

        pg.setFont(this.getFont());
        FontMetrics fontMetrics = pg.getFontMetrics();
        fontHeight = fontMetrics.getHeight();
        // Rows are spaced at 1.5 times the body font height, and never less than 10 pixels.
        int hRow = (int) (fontHeight * 1.5);

        int rowHeight = Math.max(hRow, 10);
        // With a usable height of 600, y at 30 and a 21-pixel row, 570 / 21 = 27 rows fit per
        // page, so 60 rows need ceil(60 / 27) = 3 pages. The count is at least 1 even for an empty
        // table.
        int rowPerPage = (hPage - y) / rowHeight;
        pageCount = Math.max((int) Math.ceil((double) getRowCount() / rowPerPage), 1);

        TableModel tblModel = getModel();
        // Page pageIndex prints rows from firstRow up to, but not including, lastRow, which is
        // capped at the row count.
        int firstRow = pageIndex * rowPerPage;
        int lastRow = Math.min(getRowCount(), firstRow + rowPerPage);

        ArrayList columns = recordModel.getColumns();

        for (int i = firstRow; i < lastRow; i++) {
            y += rowHeight;

            for (int j = 0; j < nColumns; j++) {
                // Each view column gives its model index, so definitions and cells are read from
                // the right model column.
                int colIndex = getColumnModel().getColumn(j).getModelIndex();

                OrganizerTableColumnData field = OrganizerDataConverter.toColumnData(columns.get(colIndex));
                OrganizerTableCellData cell = (OrganizerTableCellData) recordModel.getValueAt(i, colIndex);
                Object value = cell.getValue();

                // Values are turned into text as for Copy: the note marker for the id column, Y or
                // N for booleans, and the column's pattern for dates.
                if (colIndex == 0) {
                    if (app.getSelectedOpenFile().getData(value) == null)
                        value = "";
                    else
                        value = "Y";
                }
                else if (field.getCategory() == ColumnTypes.BOOLEAN)
                    value = ((Boolean) value).booleanValue() ? "Y" : "N";
                else if (field.getCategory() == ColumnTypes.DATE)
                    value = OrganizerDataConverter.toDate(value).formatPattern(ColumnTypes.toDatePattern(field.getFormat()));

                String sText = value.toString();
                // Newlines become spaces so each cell prints on one line.
                sText = sText.replaceAll("\n", " ");

                // Background color
                pg.setColor(cell.getBackground());

                // Font style
                pg.setFont(pg.getFont().deriveFont(cell.getLineWidth()));

                int gap = 3;
                int cellHeight = pg.getFontMetrics(pg.getFont()).getHeight();
                // The cell background is filled only behind the text's own width and font height,
                // not across the whole column.
                pg.fillRect(x[j], y - cellHeight + gap, pg.getFontMetrics(pg.getFont()).stringWidth(sText), cellHeight);

                // Foreground color
                pg.setColor(cell.getForeground());
                // The text is drawn over that fill in the cell's foreground colour, at the
                // column's left edge.
                pg.drawString(sText, x[j], y);
            }
        }

        System.gc();

        return Printable.PAGE_EXISTS;
    }

    /**
     * Shows the pages print() lays out, in the given orientation (PageFormat.PORTRAIT or
     * LANDSCAPE), with a wait cursor while the preview is built.
     */
    public void showPrintPreview(final int orientation) {
        // The wait cursor is set before the preview dialog is built and reset before the dialog is
        // shown.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        PageFormat format = PrinterJob.getPrinterJob().defaultPage();
        format.setOrientation(orientation);
        // Reset as in printTable, so page 0 is always laid out first.
        pageCount = 1;
        PagePreviewDialog preview = new PagePreviewDialog(app, "Print preview", this, format);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        preview.setVisible(true);
    }

    /**
    * Renders cell values in a bold, centred label.
    */
    class BoldCellRenderer extends JLabel implements TableCellRenderer {
        /**
         * An empty border and centred text are set once, since the same label is reused for each
         * cell.
         */
        public BoldCellRenderer() {
            super();
            setBorder(new EmptyBorder(0, 0, 0, 0));
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * The bold font is derived from the table's font on each call, so it follows any later
         * change to that font.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            Font font = table.getFont();
            setFont(font.deriveFont(Font.BOLD));

            if (value != null)
                setText(value.toString());

            return this;
        }
    }
}
