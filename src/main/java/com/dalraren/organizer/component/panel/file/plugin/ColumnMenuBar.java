/*
 * Builds a menu bar for a file table with two menus: Columns, which opens the column setup dialog
 * and toggles the table header, and Import/Export. Everything is built once by buildMenus from the
 * constructor, and the handlers use the table and frame passed in.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The column view menu bar.
 */
public class ColumnMenuBar extends JMenuBar {
    private OrganizerFrame organizer;
    private OrganizerFileTable table;
    private JMenu columnsMenu, setVisibleMenu, importExportMenu;
    private JMenuItem setupItem,
            importItem, exportItem,
            loadTemplateItem, saveTemplateItem,
            printItem;
    private JCheckBoxMenuItem tableHeaderItem;
    /**
     * Holds this bar, because inside the anonymous listeners this refers to the listener and not
     * to the bar.
     */
    private ColumnMenuBar self;


    /**
     * Constructor
     */
    public ColumnMenuBar(OrganizerFrame owner, OrganizerFileTable fileTable) {
        organizer = owner;
        table = fileTable;
        // self must be set before buildMenus, because the setup handler passes it to the dialog it
        // opens.
        self = this;

        buildMenus();
    }


    /* ========== Access Methods ========== */

    public OrganizerFileTable getColumnTable() {
        return table;
    }


    /* ========== Menu Construction ========== */

    /**
     * Builds this menu
     */
    private void buildMenus() {

        /** Columns menu */
        columnsMenu = new JMenu("Columns");
        columnsMenu.setMnemonic('C');

        /** Columns - Setup */
        setupItem = new JMenuItem("Set up");
        setupItem.setMnemonic('S');
        setupItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    /** Show ColumnEditorDialog */
                    ColumnEditorDialog dialog = new ColumnEditorDialog(organizer, self, "List column setup", true);
                    dialog.setVisible(true);
                }
            });

        /** Columns - Set Visible */
        setVisibleMenu = new JMenu("Set Visible");
        setVisibleMenu.setMnemonic('V');

        /** Columns - Set Visible - Table Header */
        tableHeaderItem = new JCheckBoxMenuItem("Table Header");
        // Starts checked to match a header that is shown at first; each click passes the new
        // checked state to the table.
        tableHeaderItem.setSelected(true);
        tableHeaderItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    table.setHeaderVisible(tableHeaderItem.isSelected());
                }
            });

        /** Columns - add sub-menu */
        columnsMenu.add(setupItem);
        columnsMenu.add(setVisibleMenu);
        setVisibleMenu.add(tableHeaderItem);

        /** Import/Export menu */
        importExportMenu = new JMenu("Import/Export");
        importExportMenu.setMnemonic('I');

        /** Import menu */
        importItem = new JMenuItem("Import...");
        importItem.setMnemonic('I');
        importItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });

        /** Export menu */
        exportItem = new JMenuItem("Export...");
        exportItem.setMnemonic('E');
        exportItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });

        /** Load Template menu */
        loadTemplateItem = new JMenuItem("Load Template...");
        loadTemplateItem.setMnemonic('L');
        loadTemplateItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });

        /** Save Template menu */
        saveTemplateItem = new JMenuItem("Save Template...");
        // The mnemonic 'S' is also used by Set up, but that item sits in the Columns menu, so the
        // two never compete.
        saveTemplateItem.setMnemonic('S');
        saveTemplateItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });

        /** Print menu */
        printItem = new JMenuItem("Print");
        printItem.setMnemonic('P');
        printItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });

        // Separators split the menu into three groups: import and export, templates, and print.
        importExportMenu.add(importItem);
        importExportMenu.add(exportItem);
        importExportMenu.addSeparator();
        importExportMenu.add(loadTemplateItem);
        importExportMenu.add(saveTemplateItem);
        importExportMenu.addSeparator();
        importExportMenu.add(printItem);

        /** Adds sub-menu */
        add(columnsMenu);
        add(importExportMenu);
    }
}
