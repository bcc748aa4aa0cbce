/*
 * The context menu for a record table. The constructor builds every item once, and each action
 * delegates to the RecordTable controller or opens a dialog. The menu's user must keep it in step
 * before showing it: enabling items, calling setCurrentCell, setFontStyle and the colour setters,
 * and calling refreshColumnsMenu to fill the "Set visible" submenu, which is empty until then. The
 * URL actions cast currentCell to UrlValue, so they need a URL cell to have been set.
 */
package com.lorrofen.organizer.table.menu;

import com.lorrofen.organizer.MainWindow;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.lorrofen.common.swing.BlankIcon;
import com.lorrofen.common.util.BrowserLauncher;
import com.lorrofen.common.util.IconLoader;

public class TablePopupMenu extends JPopupMenu
{
	/**
	 * Passed as the parent to the dialogs and to each ColumnToggleListener.
	 */
	MainWindow owner;
    RecordTable controller;
    private JMenuItem columnsItem;
    private JMenu visibleMenu;
    /**
     * Starts checked; refreshColumnsMenu re-adds this same instance on every rebuild, so its check
     * state survives.
     */
    JCheckBoxMenuItem headerItem;
    private JMenuItem newRowItem;
    private JMenuItem cloneRowItem;
    private JMenuItem deleteRowItem;
    ColorMenuItem selectionForeground;
    ColorMenuItem selectionBackground;
    private JMenu fontStyleMenu;
    JCheckBoxMenuItem boldItem;
    JCheckBoxMenuItem italicItem;
    private JMenuItem urlItem;
    private JMenuItem openUrlItem;
    private JMenuItem showSumItem;
    private JMenuItem loadTemplateItem;
    private JMenuItem saveTemplateItem;
    private JMenu exportMenu;
    private JMenuItem csvItem;
    private JMenuItem htmlItem;
    /**
     * Read only when the URL items fire. If it is null, the cast passes but getUrl throws
     * NullPointerException; a cell of another type throws ClassCastException.
     */
    Cell currentCell;

    public TablePopupMenu(MainWindow mainwindow, RecordTable tablepanel)
    {
        owner = mainwindow;
        controller = tablepanel;
        buildMenu();
    }

    /**
     * All items are created first and added at the end in a fixed order, grouped by separators.
     */
    private void buildMenu()
    {
        columnsItem = new JMenuItem("Columns...", IconLoader.getIcon("table/setup.gif"));
        columnsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // A new setup dialog is built on every click, using the controller's table
                // listener.
                ColumnSetupDialog tabledialog = new ColumnSetupDialog(owner, controller.getTableListener(), "Table Column Setup", true);
                tabledialog.setVisible(true);
            }

        });
        visibleMenu = new JMenu("Set visible");
        visibleMenu.setIcon(IconLoader.getIcon("table/hide.gif"));
        newRowItem = new JMenuItem("New Row", IconLoader.getIcon("table/row_new.gif"));
        newRowItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                controller.insertNewRecord();
            }
        });
        headerItem = new JCheckBoxMenuItem("Table Header");
        headerItem.setSelected(true);
        headerItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // Passes the check state that the click has just produced.
                controller.setHeaderVisible(headerItem.isSelected());
            }
        });
        cloneRowItem = new JMenuItem("Clone Row", IconLoader.getIcon("table/row_insert_after.gif"));
        cloneRowItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                controller.duplicateSelectedRow();
            }
        });
        deleteRowItem = new JMenuItem("Delete Row", IconLoader.getIcon("table/row_delete.gif"));
        deleteRowItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                controller.deleteSelectedRows();
            }
        });
        selectionForeground = new ColorMenuItem("Selection Foreground");
        selectionForeground.setIcon(IconLoader.getIcon("table/font_fgcolor.gif"));
        selectionForeground.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // The colour is read from the menu item at click time.
                controller.setTextColor(selectionForeground.getColor());
            }
        });
        selectionBackground = new ColorMenuItem("Selection Background");
        selectionBackground.setIcon(IconLoader.getIcon("table/font_bgcolor.gif"));
        selectionBackground.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                controller.setBackgroundColor(selectionBackground.getColor());
            }
        });
        fontStyleMenu = new JMenu("Selection Font Style");
        fontStyleMenu.setIcon(IconLoader.getIcon("table/font_style.gif"));
        boldItem = new JCheckBoxMenuItem("Bold");
        boldItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // The style is coded as bold = 1 and italic = 2, matching java.awt.Font.BOLD and
                // ITALIC, so both together give 3. Both listeners compute the full value, so
                // toggling one keeps the other.
                int i = 0;
                if(boldItem.isSelected())
                    i++;
                if(italicItem.isSelected())
                    i += 2;
                controller.setFontStyle(i);
            }

        });
        italicItem = new JCheckBoxMenuItem("Italic");
        italicItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                int i = 0;
                if(boldItem.isSelected())
                    i++;
                if(italicItem.isSelected())
                    i += 2;
                controller.setFontStyle(i);
            }

        });
        fontStyleMenu.add(boldItem);
        fontStyleMenu.add(italicItem);
        urlItem = new JMenuItem("Set URL", IconLoader.getIcon("table/hyperlink.gif"));
        urlItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // The dialog is prefilled with the cell's current URL before show, which blocks if
                // the dialog is modal.
                UrlValue link = (UrlValue)currentCell;
                UrlDialog2 dialog = new UrlDialog2(owner, "Edit URL", true,  controller, link);
                dialog.setUrl(link.getUrl());
                dialog.show();
            }

        });
        openUrlItem = new JMenuItem("Open URL", new BlankIcon());
        openUrlItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // Hands the current cell's URL to BrowserLauncher.
                BrowserLauncher.open(((UrlValue)currentCell).getUrl());
            }

        });
        showSumItem = new JMenuItem("Show Sum", IconLoader.getIcon("table/sum.gif"));
        showSumItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                controller.showSum();
            }
        });
        loadTemplateItem = new JMenuItem("Load template", IconLoader.getIcon("table/load_template.gif"));
        loadTemplateItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                controller.loadTemplate();
            }

        });
        saveTemplateItem = new JMenuItem("Save template", IconLoader.getIcon("table/save_template.gif"));
        saveTemplateItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                controller.saveTemplate();
            }
        });
        exportMenu = new JMenu("Export to");
        exportMenu.setIcon(IconLoader.getIcon("table/export.gif"));
        csvItem = new JMenuItem("CSV");
        csvItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                controller.exportCsv();
            }

        });
        htmlItem = new JMenuItem("HTML");
        htmlItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // HTML export goes through the controller's showOptions rather than a direct
                // export call.
                controller.showOptions();
            }
        });
        exportMenu.add(csvItem);
        exportMenu.add(htmlItem);
        // The menu order is columns, then rows, then selection formatting, then URL, then sum,
        // then templates, then export.
        add(columnsItem);
        add(visibleMenu);
        addSeparator();
        add(newRowItem);
        add(cloneRowItem);
        add(deleteRowItem);
        addSeparator();
        add(selectionForeground);
        add(selectionBackground);
        add(fontStyleMenu);
        addSeparator();
        add(urlItem);
        add(openUrlItem);
        addSeparator();
        add(showSumItem);
        addSeparator();
        add(loadTemplateItem);
        add(saveTemplateItem);
        addSeparator();
        add(exportMenu);
    }

    /**
     * Each of these setters toggles a single entry; setItemsEnabled toggles them all at once.
     */
    public void setColumnsEnabled(boolean flag)
    {
        columnsItem.setEnabled(flag);
    }

    public void setLoadTemplateEnabled(boolean flag)
    {
        loadTemplateItem.setEnabled(flag);
    }

    public void setSaveTemplateEnabled(boolean flag)
    {
        saveTemplateItem.setEnabled(flag);
    }

    public void setVisibleMenuEnabled(boolean flag)
    {
        visibleMenu.setEnabled(flag);
    }

    public void setNewRowEnabled(boolean flag)
    {
        newRowItem.setEnabled(flag);
    }

    public void setCloneRowEnabled(boolean flag)
    {
        cloneRowItem.setEnabled(flag);
    }

    public void setUrlEnabled(boolean flag)
    {
        urlItem.setEnabled(flag);
    }

    public void setOpenUrlEnabled(boolean flag)
    {
        openUrlItem.setEnabled(flag);
    }

    public void setDeleteRowEnabled(boolean flag)
    {
        deleteRowItem.setEnabled(flag);
    }

    public void setShowSumEnabled(boolean flag)
    {
        showSumItem.setEnabled(flag);
    }

    public void setExportEnabled(boolean flag)
    {
        exportMenu.setEnabled(flag);
    }

    public void setSelectionForegroundEnabled(boolean flag)
    {
        selectionForeground.setEnabled(flag);
    }

    public void setSelectionBackgroundEnabled(boolean flag)
    {
        selectionBackground.setEnabled(flag);
    }

    public void setFontStyleEnabled(boolean flag)
    {
        fontStyleMenu.setEnabled(flag);
    }

    /**
     * Decodes the same 0-3 code that the bold and italic listeners build; for example 2 checks
     * only Italic. Any other value leaves both boxes unchanged. setSelected fires no action event,
     * so syncing the boxes does not call controller.setFontStyle.
     */
    public void setFontStyle(int i)
    {
        if(i == 0)
        {
            boldItem.setSelected(false);
            italicItem.setSelected(false);
        } else
        if(i == 1)
        {
            boldItem.setSelected(true);
            italicItem.setSelected(false);
        } else
        if(i == 2)
        {
            boldItem.setSelected(false);
            italicItem.setSelected(true);
        } else
        if(i == 3)
        {
            boldItem.setSelected(true);
            italicItem.setSelected(true);
        }
    }

    public void setSelectionForeground(Color color)
    {
        selectionForeground.setColor(color);
    }

    public void setSelectionBackground(Color color)
    {
        selectionBackground.setColor(color);
    }

    /**
     * Must be called before the menu is shown if the URL items may be used.
     */
    public void setCurrentCell(Cell cell)
    {
        currentCell = cell;
    }

    /**
     * Rebuilds the submenu from scratch: the header toggle, a separator, then one check box per
     * column starting at index 1, so column 0 never appears. For example, four columns give the
     * header plus three boxes, each checked when its FieldSpec is enabled and toggled by name
     * through ColumnToggleListener.
     */
    public void refreshColumnsMenu()
    {
        visibleMenu.removeAll();
        visibleMenu.add(headerItem);
        visibleMenu.addSeparator();
        controller.getRecordModel();
        ArrayList columns = controller.getRecordModel().getColumns();
        for(int i = 1; i < columns.size(); i++)
        {
            FieldSpec columnspec = (FieldSpec)columns.get(i);
            JCheckBoxMenuItem cbitem = new JCheckBoxMenuItem(columnspec.getName());
            cbitem.setSelected(columnspec.isEnabled());
            cbitem.addActionListener(new ColumnToggleListener(owner, controller, columnspec.getName()));
            visibleMenu.add(cbitem);
        }

    }

    /**
     * Covers all 14 top-level entries. Items inside the submenus are not changed themselves, but
     * disabling their parent menu blocks them.
     */
    public void setItemsEnabled(boolean flag)
    {
        columnsItem.setEnabled(flag);
        visibleMenu.setEnabled(flag);
        newRowItem.setEnabled(flag);
        cloneRowItem.setEnabled(flag);
        deleteRowItem.setEnabled(flag);
        selectionForeground.setEnabled(flag);
        selectionBackground.setEnabled(flag);
        fontStyleMenu.setEnabled(flag);
        urlItem.setEnabled(flag);
        openUrlItem.setEnabled(flag);
        showSumItem.setEnabled(flag);
        exportMenu.setEnabled(flag);
        loadTemplateItem.setEnabled(flag);
        saveTemplateItem.setEnabled(flag);
    }
}
