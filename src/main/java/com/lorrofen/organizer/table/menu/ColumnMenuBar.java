/*
 * Builds the menu bar shown above a RecordTable: a Columns menu that opens ColumnSetupDialog and
 * holds a Set Visible submenu, plus an Import/Export menu. updateEnabled must be called after the
 * table's columns change. It switches items on or off by whether any column exists, then calls
 * rebuildVisibleMenu, which recreates one checkbox per column. Each column checkbox carries a
 * VisibleColumnListener that pushes its state to the sheet and refreshes the main window's content
 * panel. The header checkbox instead toggles the sheet header directly.
 */
package com.lorrofen.organizer.table.menu;

import com.lorrofen.organizer.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ColumnMenuBar extends JMenuBar
{
    MainWindow mainWindow;
    RecordTable sheet;
    /**
     * Holds this bar so that anonymous listeners, where this means the listener, can hand the bar
     * to ColumnSetupDialog.
     */
    ColumnMenuBar menuBar;

    /** default menu */
    private JMenu columnsMenu;
    private JMenuItem setUpItem;
    private JMenu visibleMenu;
    /**
     * Kept across rebuilds: rebuildVisibleMenu clears the submenu and re-adds this same item, so
     * its checked state survives each rebuild.
     */
    JCheckBoxMenuItem headerItem;
    private JMenu importExportMenu;
    private JMenuItem importItem;
    private JMenuItem exportItem;
    private JMenuItem loadTemplateItem;
    private JMenuItem saveTemplateItem;
    private JMenuItem printItem;

    public ColumnMenuBar(MainWindow mainWindow, RecordTable sheet)
    {
        this.mainWindow = mainWindow;
        this.sheet = sheet;

        this.menuBar = this;

        buildMenu();
    }

    /*******************************************************
     * private void buildMenu()
     ********************************************************/
    private void buildMenu()
    {
        columnsMenu = new JMenu("Columns");
        columnsMenu.setMnemonic(KeyEvent.VK_C);

        setUpItem = new JMenuItem("Set up");
        setUpItem.setMnemonic(KeyEvent.VK_S);
        setUpItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Created modal, so setVisible blocks until the dialog is disposed; the dialog
                // reaches the sheet through this bar's getSheet.
                ColumnSetupDialog dialog = new ColumnSetupDialog(mainWindow,
                        menuBar, "Table Column Setup", true);
                dialog.setVisible(true);
            }
        });

        visibleMenu = new JMenu("Set Visible");
        visibleMenu.setMnemonic(KeyEvent.VK_V);

        headerItem = new JCheckBoxMenuItem("Table Header");
        // Starts checked, matching a table whose header is shown.
        headerItem.setSelected(true);
        headerItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                sheet.setHeaderVisible(headerItem.isSelected());
            }
        });

        columnsMenu.add(setUpItem);
        // visibleMenu is still empty here; its items are created only by rebuildVisibleMenu.
        columnsMenu.add(visibleMenu);

        importExportMenu = new JMenu("Import/Export");
        importExportMenu.setMnemonic(KeyEvent.VK_I);

        importItem = new JMenuItem("Import...");
        importItem.setMnemonic(KeyEvent.VK_I);
        importItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            }
        });

        exportItem = new JMenuItem("Export...");
        exportItem.setMnemonic(KeyEvent.VK_E);
        exportItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            }
        });

        loadTemplateItem = new JMenuItem("Load Template...");
        loadTemplateItem.setMnemonic(KeyEvent.VK_L);
        loadTemplateItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            }
        });

        saveTemplateItem = new JMenuItem("Save Template...");
        saveTemplateItem.setMnemonic(KeyEvent.VK_S);
        saveTemplateItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            }
        });

        printItem = new JMenuItem("Print");
        printItem.setMnemonic(KeyEvent.VK_P);
        printItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            }
        });

        importExportMenu.add(importItem);
        importExportMenu.add(exportItem);
        importExportMenu.addSeparator();
        importExportMenu.add(loadTemplateItem);
        importExportMenu.add(saveTemplateItem);
        importExportMenu.addSeparator();
        importExportMenu.add(printItem);

        add(columnsMenu);
        add(importExportMenu);
    }

    public void rebuildVisibleMenu()
    {
        // Clearing first keeps repeated calls from piling up duplicate checkboxes.
        visibleMenu.removeAll();
        visibleMenu.add(headerItem);
        visibleMenu.addSeparator();

        RecordTableModel model = sheet.getRecordModel();
        ArrayList columns = sheet.getRecordModel().getColumns();

        // Starts at 1, so the first column gets no checkbox and can't be hidden from this menu;
        // with three columns only indices 1 and 2 get items.
        for (int i = 1; i < columns.size(); i++)
        {
            FieldSpec spec = (FieldSpec) columns.get(i);

            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(spec.getName());
            menuItem.setSelected(spec.isEnabled());
            // Each listener identifies its column by name when it calls setColumnVisible.
            menuItem.addActionListener(new VisibleColumnListener(spec.getName()));
            visibleMenu.add(menuItem);
        }
    }

    public void updateEnabled()
    {
        // One flag drives every item; Load Template is the inverse and is usable only while the
        // table has no columns.
        boolean hasColumn = sheet.getRecordModel().getColumnCount() > 0;

        visibleMenu.setEnabled(hasColumn);
        importItem.setEnabled(hasColumn);
        exportItem.setEnabled(hasColumn);
        saveTemplateItem.setEnabled(hasColumn);
        loadTemplateItem.setEnabled(!hasColumn);
        printItem.setEnabled(hasColumn);

        // Rebuilt on each call so the checkboxes match the current column list.
        rebuildVisibleMenu();
    }

    public RecordTable getSheet()
    {
        return sheet;
    }

    class VisibleColumnListener implements ActionListener
    {
        private String columnName;
        public VisibleColumnListener(String columnName)
        {
            this.columnName = columnName;
        }

        public void actionPerformed(ActionEvent event)
        {
            // Swing has already toggled the checkbox before the action fires, so isSelected gives
            // the new state.
            JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) event.getSource();

            sheet.setColumnVisible(columnName, menuItem.isSelected());
            mainWindow.getContentPanel().refresh();
        }
    }
}
