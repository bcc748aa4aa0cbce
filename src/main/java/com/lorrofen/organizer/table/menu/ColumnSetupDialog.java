/*
 * Modal dialog that edits a RecordTable's column list as rows of a six-column ColumnTableModel, of
 * which only name, type and alignment are shown. Rows are loaded from the sheet's FieldSpecs, or a
 * single blank row is used when there are none. The hidden last column holds each row's original
 * column index as a string, with "-1" marking a new column. Icon labels handled by
 * LabelMouseAdapter add, edit, delete and reorder rows. OK runs save, which builds new FieldSpecs,
 * remaps every data row through the stored indices and rebuilds the sheet; Cancel, Escape or
 * closing the window dispose without writing anything.
 */
package com.lorrofen.organizer.table.menu;

import com.lorrofen.common.util.IconLoader;
import com.lorrofen.common.table.ColumnTableModel;
import com.lorrofen.organizer.MainWindow;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class ColumnSetupDialog extends JDialog
{
    private MainWindow mainWindow;
    private ColumnMenuBar menuBar;

    private JTable table;
    private ColumnTableModel model;
    /**
     * Lets the inner listeners name this dialog as the owner of child dialogs.
     */
    private ColumnSetupDialog dialog;

    private JLabel addColumnLabel;
    private JLabel deleteColumnLabel;
    private JLabel editColumnLabel;
    private JLabel moveUpLabel;
    private JLabel moveDownLabel;
    private JLabel okLabel;
    private JLabel cancelLabel;

    /**
     * Collects the stored index strings of existing columns the user deleted after confirming.
     */
    private ArrayList removedNames;

    public ColumnSetupDialog(MainWindow mainWindow, ColumnMenuBar menuBar,
                             String title, boolean modal)
    {
        super(mainWindow, title, modal);

        this.mainWindow = mainWindow;
        this.menuBar = menuBar;
        this.dialog = this;

        removedNames = new ArrayList();

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                close();
            }
        });

        buildUi();

        // Row 0 is whatever comes first: the sheet's first column, or a blank placeholder when the
        // sheet has none.
        if (menuBar.getSheet().getRecordModel().getColumnCount() > 0)
        {
            loadColumns();
        }
        else
        {
            addBlankRow();
        }

        // the first row stays in the model but is shown collapsed
        table.setRowHeight(0, 1);

        // Escape on the root pane disposes directly, skipping save just like Cancel.
        getRootPane().registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
    }

    /**
     * Exit used by the window listener and by the OK and Cancel labels; it only disposes, so
     * nothing is saved here.
     */
    final void close()
    {
        dispose();
    }

    /************************************************************
     * private void buildUi()
     *************************************************************/
    private void buildUi()
    {
        int width = 400;
        int height = 250;
        setSize(width, height);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog; on a 1920x1080 screen it lands at (760, 415).
        setLocation((screen.width - width) / 2, (screen.height - height) / 2);

        getContentPane().setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane();
        table = new JTable();
        // Header dragging is off, so the view's column order always matches the model's.
        table.getTableHeader().setReorderingAllowed(false);
        model = new ColumnTableModel();
        model.setColumnIdentifiers(new String[]{"Name", "Type", "Alignment",
                                                "DateFormat", "Dropdown", "ID"});
        table.setModel(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollPane.getViewport().add(table);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        // These columns are removed only from the view and stay in the model, so getValueAt(row,
        // 3), (row, 4) and (row, 5) still read the date format, dropdown values and index by model
        // position.
        table.removeColumn(table.getColumn("DateFormat"));
        table.removeColumn(table.getColumn("Dropdown"));
        table.removeColumn(table.getColumn("ID"));
        JPanel buttonPanel;

        addColumnLabel = new JLabel(IconLoader.getIcon("table" + File.separator +
                                                       "new.gif"));
        addColumnLabel.setToolTipText("Add new column");
        addColumnLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        addColumnLabel.addMouseListener(new LabelMouseAdapter(this));

        deleteColumnLabel = new JLabel(IconLoader.getIcon("table" + File.separator +
                "remove.gif"));
        deleteColumnLabel.setToolTipText("Delete column");
        deleteColumnLabel.setBorder(BorderFactory.createLineBorder(
                SystemColor.menu));
        deleteColumnLabel.addMouseListener(new LabelMouseAdapter(this));
        // Starts disabled because no row is selected yet; updateButtons turns them on.
        deleteColumnLabel.setEnabled(false);

        editColumnLabel = new JLabel(IconLoader.getIcon("table" + File.separator +
                                                        "edit.gif"));
        editColumnLabel.setToolTipText("Edit column");
        editColumnLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        editColumnLabel.addMouseListener(new LabelMouseAdapter(this));
        editColumnLabel.setEnabled(false);

        moveUpLabel = new JLabel(IconLoader.getIcon("table" + File.separator +
                                                    "arrow_up.gif"));
        moveUpLabel.setToolTipText("Move up");
        moveUpLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        moveUpLabel.addMouseListener(new LabelMouseAdapter(this));
        moveUpLabel.setEnabled(false);

        moveDownLabel = new JLabel(IconLoader.getIcon("table" + File.separator +
                                                      "arrow_down.gif"));
        moveDownLabel.setToolTipText("Move down");
        moveDownLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        moveDownLabel.addMouseListener(new LabelMouseAdapter(this));
        moveDownLabel.setEnabled(false);

        buttonPanel = new JPanel();
        buttonPanel.add(addColumnLabel);
        buttonPanel.add(deleteColumnLabel);
        buttonPanel.add(editColumnLabel);
        buttonPanel.add(moveUpLabel);
        buttonPanel.add(moveDownLabel);

        okLabel = new JLabel("OK");
        okLabel.setToolTipText("Save and close");
        okLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        okLabel.addMouseListener(new LabelMouseAdapter(this));

        cancelLabel = new JLabel("Cancel");
        cancelLabel.setToolTipText("Cancel");
        cancelLabel.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        cancelLabel.addMouseListener(new LabelMouseAdapter(this));

        JPanel actionPanel = new JPanel();
        actionPanel.add(okLabel);
        actionPanel.add(cancelLabel);

        JPanel dialogButtonPanel = new JPanel(new BorderLayout());
        dialogButtonPanel.add(buttonPanel, BorderLayout.WEST);
        dialogButtonPanel.add(actionPanel, BorderLayout.EAST);
        getContentPane().add(dialogButtonPanel, BorderLayout.SOUTH);

        table.addMouseListener(
                new MouseAdapter()
                {
                    public void mouseClicked(MouseEvent event)
                    {
                        // A double click opens the editor for the selected row, which editColumn
                        // refuses for row 0.
                        if (event.getClickCount() == 2)
                        {
                            editColumn();
                        }
                    }
                    public void mousePressed(MouseEvent event)
                    {
                        updateButtons();
                    }
                });

        // The table has its own Escape binding for when it holds focus; it also disposes without
        // saving.
        table.registerKeyboardAction(new ActionListener()
                                    {
                                        public void actionPerformed(ActionEvent event)
                                        {
                                            dispose();
                                        }
                                    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                    JComponent.WHEN_FOCUSED);
    }

    /*******************************************************
     * private void loadColumns()
     *******************************************************/
    private void loadColumns()
    {
        ArrayList columns = menuBar.getSheet().getRecordModel().getColumns();
        for (int i = 0; i < columns.size(); i++)
        {
            FieldSpec spec = (FieldSpec) columns.get(i);
            // The loop index i is stored as the row's identifier, so save can later find the
            // original FieldSpec and each data row's old cell at that index.
            addRow(spec.getName(), FieldTypes.typeName(spec.getType()),
                   FieldTypes.alignmentName(spec.getIndex()),
                   FieldTypes.formatPattern(spec.getSubtype()),
                   spec.getOptions(), i);
        }
    }

    private void addBlankRow()
    {
        // Index -1 marks the row as new; it defaults to the long type, centered alignment, the
        // standard date pattern and no options.
        addRow("", FieldTypes.LONG_LABEL, FieldTypes.CENTER_LABEL, FieldTypes.DATE_PATTERN, null, -1);
    }

    final void updateButtons()
    {
        int row = table.getSelectedRow();
        int count = table.getRowCount();
        // Row 0 is never editable or movable and row 1 can't move up, so row 0 always stays first.
        // With 4 rows and row 1 selected: edit, delete and down are on, up is off; with row 3
        // selected, down is off. With no selection getSelectedRow gives -1 and all four are off.
        editColumnLabel.setEnabled(row > 0);
        deleteColumnLabel.setEnabled(row > 0);
        moveUpLabel.setEnabled(row > 1);
        moveDownLabel.setEnabled(row > 0 && row < count - 1);
    }

    private void moveRowUp()
    {
        int row = table.getSelectedRow();
        if (row <= 1)
        {
            updateButtons();
            return;
        }

        // Shifts the single row up by one and reselects it so repeated clicks keep moving the same
        // column.
        model.moveRow(row, row, row - 1);
        table.setRowSelectionInterval(row - 1, row - 1);
        updateButtons();
    }

    private void moveRowDown()
    {
        int row = table.getSelectedRow();
        // Row 0 and no selection are refused; the last row has nowhere to go.
        if (row < 1 || row == table.getRowCount() - 1)
        {
            updateButtons();
            return;
        }

        model.moveRow(row, row, row + 1);
        table.setRowSelectionInterval(row + 1, row + 1);
        updateButtons();
    }

    /*******************************************************
     * if edit button is pushed
     *******************************************************/
    final void editColumn()
    {
        int row = table.getSelectedRow();
        // Rejects both no selection (-1) and the collapsed row 0.
        if (row < 1)
        {
            updateButtons();
            return;
        }

        String name = (String) model.getValueAt(row, 0);
        String type = (String) model.getValueAt(row, 1);
        String alignment = (String) model.getValueAt(row, 2);
        String date = (String) model.getValueAt(row, 3);
        Object[] options = (Object[]) model.getValueAt(row, 4);
        String id = (String) model.getValueAt(row, 5);

        // The last argument is true only for a column that already exists in the sheet, that is,
        // one whose index is not "-1".
        FieldEditDialog dialog = new FieldEditDialog(this.dialog, "Edit Column",
                                                     true, false, !id.equals("-1"));
        dialog.setName(name);
        dialog.setType(type);
        dialog.setAlignment(alignment);
        dialog.setDateFormat(date);
        dialog.setDropDownValues(options);
        dialog.setVisible(true);
    }

    public void addRow(String name, String type, String alignment, String format,
                       Object[] options, int index)
    {
        // index + "" turns the int into the string the rest of the code compares with "-1" and
        // parses back.
        model.addRow(new Object[]{name, type, alignment, format, options, index + ""});
    }

    public void updateRow(String name, String type, String alignment, String format,
                          Object[] options)
    {
        // Replacing the selected row at the same position keeps its stored index, so save still
        // maps the edited column to its old data.
        int row = table.getSelectedRow();
        String id = (String) model.getValueAt(row, 5);
        model.removeRow(row);
        model.insertRow(row, new Object[]{name, type, alignment, format, options, id});
    }

    public boolean hasColumn(String name)
    {
        // Starts at 1, so the name in row 0 is not checked; the comparison is exact and
        // case-sensitive.
        for (int i = 1; i < model.getRowCount(); i++)
        {
            if (((String) model.getValueAt(i, 0)).equals(name))
            {
                return true;
            }
        }
        return false;
    }

    public void deleteColumn()
    {
        int row = table.getSelectedRow();
        if (row < 1)
        {
            updateButtons();
            return;
        }

        String id = (String) model.getValueAt(row, 5);

        // Confirmation is asked only when an existing column is removed while the sheet holds data
        // rows; a new column, or any column of an empty sheet, is removed at once. Answering No or
        // closing the prompt keeps the row.
        if (!id.equals("-1") && menuBar.getSheet().getRecordModel().getRowCount() > 0)
        {
            int option = JOptionPane.showConfirmDialog(dialog,
                    "This will delete all existing date in the table column, do you want to continue?",
                    "Data Exist", JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.NO_OPTION || option == JOptionPane.CLOSED_OPTION)
            {
                return;
            }
            removedNames.add(id);
        }

        model.removeRow(row);
        updateButtons();
    }

    private boolean save()
    {
        RecordTable sheet = menuBar.getSheet();
        RecordTableModel rModel = sheet.getRecordModel();

        // Without a license, six or more dialog rows are refused; save returns false, so the
        // dialog stays open.
        if (model.getRowCount() >= 6 && !mainWindow.isLicensed())
        {
            JOptionPane.showMessageDialog(mainWindow, "Only up to 4 columns are allowed in evaluation license.",
                "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        ArrayList updatedColumnSpecs = new ArrayList();
        // Row i of the dialog becomes column i of the sheet, in the order shown.
        for (int i = 0; i < model.getRowCount(); i++)
        {
            String name = (String) model.getValueAt(i, 0);
            String type = (String) model.getValueAt(i, 1);
            String alignment = (String) model.getValueAt(i, 2);
            String dateFormat = (String) model.getValueAt(i, 3);
            Object[] options = (Object[]) model.getValueAt(i, 4);
            String id = (String) model.getValueAt(i, 5);

            FieldSpec fieldSpec = new FieldSpec(name,
                                                FieldTypes.alignmentFromName(alignment),
                                                FieldTypes.typeFromName(type),
                                                FieldTypes.formatIndex(dateFormat), options);
            // An existing column keeps the width of the FieldSpec it came from; a new one keeps
            // whatever width FieldSpec starts with.
            if (!id.equals("-1"))
            {
                int index = Integer.parseInt(id);
                FieldSpec oldFieldSpec = (FieldSpec) sheet.getRecordModel().getColumns().get(index);
                fieldSpec.setWidth(oldFieldSpec.getWidth());
            }
            updatedColumnSpecs.add(fieldSpec);
        }

        // existing cells follow their original column index; new columns get the type's default value
        ArrayList oldRows = rModel.getRows();
        ArrayList updatedRows = new ArrayList();
        for (int i = 0; i < oldRows.size(); i++)
        {
            Row oldRow = (Row) oldRows.get(i);
            Row updatedRow = new Row();
            // Example: old columns A(0), B(1), C(2); dialog rows A "0", C "2", new "-1". Each old
            // row [a, b, c] becomes [a, c, default for the new type], and B's cells are dropped.
            for (int c = 0; c < model.getRowCount(); c++)
            {
                String id = (String) model.getValueAt(c, 5);
                if (id.equals("-1"))
                {
                    updatedRow.add(FieldTypes.defaultValue(FieldTypes.typeFromName((String)
                        model.getValueAt(c, 1))));
                }
                else
                {
                    try
                    {
                        updatedRow.add(oldRow.getItem(Integer.parseInt(id)));
                    }
                    catch (NumberFormatException se)
                    {
                        // A null cell keeps the row the same length as the column list even when
                        // an index can't be parsed.
                        updatedRow.add(null);
                        se.printStackTrace();
                    }
                }
            }
            updatedRows.add(updatedRow);
        }

        // Visible names are read from the model before setColumns replaces its columns, so every
        // old view column is taken off the sheet before rebuildColumns adds the new ones.
        String[] visibleNames = rModel.getVisibleColumnNames();
        for (int i = 0; i < visibleNames.length; i++)
        {
            sheet.removeColumn(sheet.getColumn(visibleNames[i]));
        }

        rModel.setColumns(updatedColumnSpecs);
        rModel.setRows(updatedRows);
        sheet.rebuildColumns();
        mainWindow.getContentPanel().refresh();

        return true;
    }

    // ------------------------------------------------------------
    //   INNER CLASSES
    // ------------------------------------------------------------
    static class LabelMouseAdapter extends MouseAdapter
    {
        /**
         * One adapter class serves all seven labels; the event source tells which label was used.
         */
        private final ColumnSetupDialog dialog;

        LabelMouseAdapter(ColumnSetupDialog dialog)
        {
            this.dialog = dialog;
        }
        /**
         * A dark border on hover and a menu-colored border on exit give the flat labels a
         * button-like look.
         */
        public void mouseEntered(MouseEvent event)
        {
            JLabel label = (JLabel) event.getSource();
            label.setBorder(BorderFactory.createLineBorder(SystemColor.
                    darkGray));
        }
        public void mouseExited(MouseEvent event)
        {
            JLabel label = (JLabel) event.getSource();
            label.setBorder(BorderFactory.createLineBorder(SystemColor.menu));
        }
        public void mousePressed(MouseEvent event)
        {
            // The exact comparison means only a plain left press, with no modifier keys held,
            // shows the hand cursor.
            if (event.getModifiers() == InputEvent.BUTTON1_MASK)
            {
                JLabel label = (JLabel) event.getSource();
                label.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
        }
        public void mouseReleased(MouseEvent event)
        {
            // Labels still receive mouse events when disabled, so each action below checks
            // isEnabled before acting.
            if (!event.isPopupTrigger())
            {
                JLabel label = (JLabel) event.getSource();
                label.setCursor(Cursor.getDefaultCursor());
                if (event.getSource().equals(dialog.okLabel))
                {
                    // With one row or fewer the dialog closes without saving, leaving the sheet
                    // untouched; otherwise it closes only if save succeeded.
                    if (dialog.model.getRowCount() <= 1 || dialog.save())
                    {
                        dialog.close();
                    }
                }
                else if (event.getSource().equals(dialog.cancelLabel))
                {
                    dialog.close();
                }
                else if (event.getSource().equals(dialog.addColumnLabel))
                {
                    // Opened modal with this dialog as owner; this handler adds no row itself.
                    FieldEditDialog addFieldDialog = new FieldEditDialog(dialog.dialog,
                            "Add Column", true, true, false);
                    addFieldDialog.setVisible(true);
                }
                else if (event.getSource().equals(dialog.deleteColumnLabel))
                {
                    if (dialog.deleteColumnLabel.isEnabled())
                    {
                        dialog.deleteColumn();
                    }
                }
                else if (event.getSource().equals(dialog.editColumnLabel))
                {
                    if (dialog.editColumnLabel.isEnabled())
                    {
                        dialog.editColumn();
                    }
                }
                else if (event.getSource().equals(dialog.moveUpLabel))
                {
                    if (dialog.moveUpLabel.isEnabled())
                    {
                        dialog.moveRowUp();
                    }
                }
                else if (event.getSource().equals(dialog.moveDownLabel))
                {
                    if (dialog.moveDownLabel.isEnabled())
                    {
                        dialog.moveRowDown();
                    }
                }
            }
        }
    }
}
