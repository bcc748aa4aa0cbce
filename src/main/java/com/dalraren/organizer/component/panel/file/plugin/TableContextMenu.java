/*
 * Builds the right-click popup for the organizer's file table and turns each chosen item into one
 * call on the OrganizerFileTable, or into a dialog. Callers prepare the popup before showing it.
 * They switch single items on or off, and they pass the cell under the pointer through setCellData
 * for the URL items. They make the color and font-style items match the selection, and they call
 * rebuildVisibleMenu to list the current columns. The anonymous listeners read fields through the
 * static accessors at the moment they fire, so state set after construction is what they act on.
 */
package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableCellHyperLinkData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.dalraren.shared.util.BrowserLauncher;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Extends JPopupMenu so callers can show it at a mouse position. The top-level items are fixed
 * once createMenu runs, and only the contents of setVisibleMenu change afterwards.
 */
public class TableContextMenu extends JPopupMenu {

  //------ Menu components ---------------------

  private JMenuItem           columnsItem;  // Setup columns
  /**
   * Starts empty; rebuildVisibleMenu fills it with the header toggle and one check box per column
   * except the first.
   */
  private JMenu               setVisibleMenu;  // Set Visible
  private JMenuItem           newRowItem;  // New Row
  private JMenuItem           insertRowBelowItem;  // Insert Row Below
  private JMenuItem           insertRowAboveItem;  // Insert Row Above
  private JMenuItem           cloneRowItem;  // Clone Row
  private JMenuItem           deleteRowItem;  // Delete Row
  private JMenuItem           moveUpItem;  // Move Up
  private JMenuItem           moveDownItem;  // Move Down
  /**
   * Holds a color that the caller sets with setSelectionForeground; its listener passes that color
   * to the table.
   */
  private ColorMenuItem       selectionForegroundItem;  // Selection Foreground
  private ColorMenuItem       selectionBackgroundItem;  // Selection Background
  private JMenu               fontStyleMenu;  // Selection Font Style
  /**
   * The check state is read together with italicItem by both style listeners, so the two must stay
   * in step with the selection through setFontStyle.
   */
  private JCheckBoxMenuItem   boldItem;  // Bold
  private JCheckBoxMenuItem   italicItem;  // Italic
  private JMenuItem           setUrlItem;  // Set URL
  private JMenuItem           openUrlItem;  // Open URL
  private JMenuItem           showSumItem;  // Show Sum
  private JMenuItem           loadTemplateItem;  // Load Table Template
  private JMenuItem           saveTemplateItem;  // Save Table Template
  private JMenuItem           simpleCsvImportItem;  // Simple CSV Import
  private JMenuItem           outlookCsvImportItem;  // Outlook CSV Import
  private JMenuItem           csvExportItem;  // CSV Export
  private JMenuItem           htmlExportItem;  // HTML Export
  /**
   * Never added to the popup itself; rebuildVisibleMenu puts it at the top of setVisibleMenu each
   * time it rebuilds.
   */
  private JCheckBoxMenuItem   tableHeaderItem;  // Table Header
  private JMenuItem           annotateItem;  // Annotate
  private JMenuItem           importMenu;  // Import
  private JMenu               exportMenu;  // Export

  //--------------------------------

  private OrganizerFrame    organizer;
  /**
   * Every row, style, template, import and export action is forwarded to this table.
   */
  private OrganizerFileTable  table;

  //--------------------------------

  private OrganizerTableCellData cellData;

  //--------------------------------

  public TableContextMenu(OrganizerFrame organizer,
     OrganizerFileTable table) {

    // Runs the plain JPopupMenu set-up before any items are added.
    super();

    this.organizer = organizer;
    this.table = table;

    // Builds every item once. The listeners only look up table and organizer when they fire, so
    // they see the references stored just above.
    createMenu();
  }

  //======================================

  private void createMenu() {
    // Setup Columns
    columnsItem = new JMenuItem("Columns...",
       ResourceLoader.getImageIcon("table/setup.gif"));
    // Opens the column setup dialog on the table's detail panel, the same dialog the list panel's
    // toolbar opens.
    columnsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ColumnEditorDialog dialog =
           new ColumnEditorDialog(getOrganizer(TableContextMenu.this),
           getTable(TableContextMenu.this).getDetailPanel(), "List column setup", true);
        dialog.setVisible(true);
      }
    });
    // Set Visible
    setVisibleMenu = new JMenu("Set visible");
    setVisibleMenu.setIcon(ResourceLoader.getImageIcon("table/hide.gif"));
    // New Row
    newRowItem = new JMenuItem("New Row", ResourceLoader.getImageIcon("table/row_new.gif"));
    newRowItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).insertRow();
      }
    });
    // Table Header
    tableHeaderItem = new JCheckBoxMenuItem("Table Header");
    // Starts checked, so a header state that begins hidden would have to be set here to keep the
    // check mark accurate.
    tableHeaderItem.setSelected(true);
    tableHeaderItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Passes the check box's new state, already toggled by Swing when the action fires,
        // straight to the table.
        getTable(TableContextMenu.this).setHeaderVisible(
           getTableHeaderItem(TableContextMenu.this).isSelected());
      }
    });
    // Insert Row Above
    insertRowAboveItem = new JMenuItem("Insert Row Above",
       ResourceLoader.getImageIcon("table/row_above.gif"));
    insertRowAboveItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).insertRowAbove();
      }
    });
    // Insert Row Below
    insertRowBelowItem = new JMenuItem("Insert Row Below",
       ResourceLoader.getImageIcon("table/row_below.gif"));
    insertRowBelowItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).insertRowBelow();
      }
    });
    // Clone Row
    cloneRowItem = new JMenuItem("Clone Row",
       ResourceLoader.getImageIcon("table/row_clone.gif"));
    cloneRowItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).copyRow();
      }
    });
    // Delete Row
    deleteRowItem = new JMenuItem("Delete Row",
       ResourceLoader.getImageIcon("table/row_delete.gif"));
    deleteRowItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Calls deleteRows, a plural form, while the other row items call single-row methods.
        getTable(TableContextMenu.this).deleteRows();
      }
    });
    // Move Up
    moveUpItem = new JMenuItem("Move Up",
       ResourceLoader.getImageIcon("table/arrow_up.gif"));
    moveUpItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).moveRowUp();
      }
    });
    // Move Down
    moveDownItem = new JMenuItem("Move Down",
       ResourceLoader.getImageIcon("table/arrow_down.gif"));
    moveDownItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).moveRowDown();
      }
    });
    // Selection Foreground
    selectionForegroundItem = new ColorMenuItem("Selection Foreground");
    selectionForegroundItem.setIcon(ResourceLoader.getImageIcon("table/font_fgcolor.gif"));
    selectionForegroundItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Uses whatever color the item holds when it fires, which is the color last given through
        // setSelectionForeground or chosen in the item.
        getTable(TableContextMenu.this).setTextColor(
           getSelectionForegroundItem(TableContextMenu.this).getColor());
      }
    });
    // Selection Background
    selectionBackgroundItem = new ColorMenuItem("Selection Background");
    selectionBackgroundItem.setIcon(ResourceLoader.getImageIcon("table/font_bgcolor.gif"));
    selectionBackgroundItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Same pattern as the foreground item, but sends the color to setBackgroundColor.
        getTable(TableContextMenu.this).setBackgroundColor(
           getSelectionBackgroundItem(TableContextMenu.this).getColor());
      }
    });
    // Selection Font Style
    fontStyleMenu = new JMenu("Selection Font Style");
    fontStyleMenu.setIcon(ResourceLoader.getImageIcon("table/font_style.gif"));
    // Bold
    boldItem = new JCheckBoxMenuItem("Bold");
    boldItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Builds a java.awt.Font style mask from both check boxes, so toggling one keeps the
        // other. Font.BOLD is 1 and Font.ITALIC is 2, so the increment adds bold. For example,
        // bold and italic both checked give 0 + 1 + 2 = 3.
        int fontStyle = 0;
        if (getBoldItem(TableContextMenu.this).isSelected()) {
          fontStyle++;
        }
        if (getItalicItem(TableContextMenu.this).isSelected()) {
          fontStyle += Font.ITALIC;
        }
        getTable(TableContextMenu.this).setFontStyle(fontStyle);
      }
    });
    // Italic
    italicItem = new JCheckBoxMenuItem("Italic");
    italicItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Same mask as the bold listener. With only italic checked, the style is 0 + 2 = 2,
        // Font.ITALIC.
        int fontStyle = 0;
        if (getBoldItem(TableContextMenu.this).isSelected()) {
          fontStyle++;
        }
        if (getItalicItem(TableContextMenu.this).isSelected()) {
          fontStyle += Font.ITALIC;
        }
        getTable(TableContextMenu.this).setFontStyle(fontStyle);
      }
    });
    // Add bold and italic to Selection Font Style menu
    fontStyleMenu.add(boldItem);
    fontStyleMenu.add(italicItem);
    // Set URL
    setUrlItem = new JMenuItem("Set URL", ResourceLoader.getImageIcon("table/hyperlink.gif"));
    setUrlItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Casts the stored cell to a hyperlink cell, so setCellData must have been given a
        // OrganizerTableCellHyperLinkData before this item fires, or the cast throws.
        OrganizerTableCellHyperLinkData cell =
           (OrganizerTableCellHyperLinkData)getCellData(TableContextMenu.this);
        UrlEntryDialog dialog = new UrlEntryDialog(getOrganizer(TableContextMenu.this),
          "Edit URL", true, getTable(TableContextMenu.this), cell);
        // Prefills the dialog with the cell's current link, so the user edits rather than retypes
        // it. The dialog also gets the table and cell to work on.
        dialog.setUrl(cell.getLink());
        dialog.show();
      }
    });
    // Open URL
    openUrlItem = new JMenuItem("Open URL", new SquareIcon());
    openUrlItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reads the link from the same stored hyperlink cell and hands it to BrowserLauncher
        // without changing it.
        BrowserLauncher.openInBrowser(
           ((OrganizerTableCellHyperLinkData)getCellData(TableContextMenu.this)).getLink());
      }
    });
    // Show Sum
    showSumItem = new JMenuItem("Show Sum", ResourceLoader.getImageIcon("table/sum.gif"));
    showSumItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).showSum();
      }
    });
    // Annotate
    annotateItem = new JMenuItem("Annotate", ResourceLoader.getImageIcon("table/annotate.gif"));
    annotateItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).annotateSelectedRow();
      }
    });
    // Load Table Template
    loadTemplateItem = new JMenuItem("Load template",
       ResourceLoader.getImageIcon("table/load_template.gif"));
    loadTemplateItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).loadTemplate();
      }
    });
    // Save Table Template
    saveTemplateItem = new JMenuItem("Save template",
       ResourceLoader.getImageIcon("table/save_template.gif"));
    saveTemplateItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).saveTemplate();
      }
    });
    // Import menu
    importMenu = new JMenu("Import");
    importMenu.setIcon(ResourceLoader.getImageIcon("table/import.gif"));
    // The two CSV entries start different import routines on the table; which one runs depends
    // only on the item chosen.
    simpleCsvImportItem = new JMenuItem("Simple CSV");
    simpleCsvImportItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).startSimpleCsvImport();
      }
    });
    outlookCsvImportItem = new JMenuItem("Outlook CSV");
    outlookCsvImportItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).startOutlookCsvImport();
      }
    });
    importMenu.add(simpleCsvImportItem);
    importMenu.add(outlookCsvImportItem);
    // Export menu
    exportMenu = new JMenu("Export");
    exportMenu.setIcon(ResourceLoader.getImageIcon("table/export.gif"));
    csvExportItem = new JMenuItem("CSV");
    csvExportItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getTable(TableContextMenu.this).exportCsv();
      }
    });
    htmlExportItem = new JMenuItem("HTML");
    htmlExportItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The HTML entry calls showOptions on the table rather than a method named for export.
        getTable(TableContextMenu.this).showOptions();
      }
    });
    exportMenu.add(csvExportItem);
    exportMenu.add(htmlExportItem);

    //-------------------------------

    add(columnsItem);
    add(setVisibleMenu);
    addSeparator();
    add(newRowItem);
    add(insertRowAboveItem);
    add(insertRowBelowItem);
    add(cloneRowItem);
    add(deleteRowItem);
    addSeparator();
    add(moveUpItem);
    add(moveDownItem);
    addSeparator();    
    add(selectionForegroundItem);
    add(selectionBackgroundItem);
    add(fontStyleMenu);
    addSeparator();
    add(setUrlItem);
    add(openUrlItem);
    addSeparator();
    add(showSumItem);
    addSeparator();
    add(annotateItem);
    addSeparator();
    add(loadTemplateItem);
    add(saveTemplateItem);
    addSeparator();
    add(importMenu);
    add(exportMenu);
  }

  //=======================================

  public void setMenuEnabled(boolean enabled) {
    // Switches every top-level entry at once. Disabling setVisibleMenu and fontStyleMenu blocks
    // their submenus, so tableHeaderItem, boldItem and italicItem are not set one by one. Callers
    // such as the list panel call this with false first and then turn single items back on.
    columnsItem.setEnabled(enabled);   // Setup Columns
    setVisibleMenu.setEnabled(enabled);   // Set Visible
    newRowItem.setEnabled(enabled);   // New Row
    insertRowAboveItem.setEnabled(enabled);   // Insert Row Above
    insertRowBelowItem.setEnabled(enabled);   // Insert Row Below
    cloneRowItem.setEnabled(enabled);   // Clone Row
    deleteRowItem.setEnabled(enabled);   // Delete Row
    moveUpItem.setEnabled(enabled);   // Move Up
    moveDownItem.setEnabled(enabled);   // Move Down
    selectionForegroundItem.setEnabled(enabled);   // Selection Foreground
    selectionBackgroundItem.setEnabled(enabled);   // Selection Background
    fontStyleMenu.setEnabled(enabled);   // Selection Font Style
    setUrlItem.setEnabled(enabled);   // Set URL
    openUrlItem.setEnabled(enabled);   // Open URL
    showSumItem.setEnabled(enabled);   // Show Sum
    annotateItem.setEnabled(enabled);   // Annotate...
    importMenu.setEnabled(enabled);   // Import
    exportMenu.setEnabled(enabled);   // Export
    loadTemplateItem.setEnabled(enabled);   // Load Table Template
    saveTemplateItem.setEnabled(enabled);   // Save Table Template
  }

  //---------------------------------------

  public void setAnnotateEnabled(boolean enabled) {
    // Each single-item setter below changes only its own entry. After setMenuEnabled, callers use
    // these to re-enable the items that fit the current state.
    annotateItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setCloneRowEnabled(boolean enabled) {
    cloneRowItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setCellData(OrganizerTableCellData cellData) {
    // Stored for the Set URL and Open URL listeners, which read it when they fire. It should be
    // refreshed for the cell under the pointer before the menu is shown.
    this.cellData = cellData;
  }

  //---------------------------------------

  public void setDeleteRowEnabled(boolean enabled) {
    deleteRowItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setExportEnabled(boolean enabled) {
    exportMenu.setEnabled(enabled);
  }

  //---------------------------------------

  public void setImportEnabled(boolean enabled) {
    importMenu.setEnabled(enabled);
  }

  //---------------------------------------

  public void setInsertRowAboveEnabled(boolean enabled) {
    insertRowAboveItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setInsertRowBelowEnabled(boolean enabled) {
    insertRowBelowItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setLoadTemplateEnabled(boolean enabled) {
    loadTemplateItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setMoveDownEnabled(boolean enabled) {
    moveDownItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setMoveUpEnabled(boolean enabled) {
    moveUpItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setNewRowEnabled(boolean enabled) {
    newRowItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setOpenUrlEnabled(boolean enabled) {
    openUrlItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setSaveTemplateEnabled(boolean enabled) {
    saveTemplateItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setSelectionBackground(Color c) {
    // Only changes the color held by the item. The table is not touched until the user picks the
    // item.
    selectionBackgroundItem.setColor(c);
  }

  //---------------------------------------

  public void setSelectionBackgroundEnabled(boolean enabled) {
    selectionBackgroundItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setFontStyle(int fontStyle) {
    // Mirrors a style mask on the two check boxes so the next toggle starts from the selection's
    // real style. Only the masks 0, 1, 2 and 3 are matched. For example, 3 (BOLD + ITALIC) checks
    // both, and any other value leaves both boxes as they were.
    if (fontStyle == Font.PLAIN) {
      boldItem.setSelected(false);
      italicItem.setSelected(false);
    }
    else if (fontStyle == Font.BOLD) {
      boldItem.setSelected(true);
      italicItem.setSelected(false);
    }
    else if (fontStyle == Font.ITALIC) {
      boldItem.setSelected(false);
      italicItem.setSelected(true);
    }
    else if (fontStyle == (Font.BOLD + Font.ITALIC)) {
      boldItem.setSelected(true);
      italicItem.setSelected(true);
    }
  }

  //---------------------------------------

  public void setFontStyleEnabled(boolean enabled) {
    fontStyleMenu.setEnabled(enabled);
  }

  //---------------------------------------

  public void setSelectionForeground(Color c) {
    selectionForegroundItem.setColor(c);
  }

  //---------------------------------------

  public void setSelectionForegroundEnabled(boolean enabled) {
    selectionForegroundItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setSetUrlEnabled(boolean enabled) {
    setUrlItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setSetVisibleEnabled(boolean enabled) {
    setVisibleMenu.setEnabled(enabled);
  }

  //---------------------------------------

  public void setColumnsEnabled(boolean enabled) {
    columnsItem.setEnabled(enabled);
  }

  //---------------------------------------

  public void setShowSumEnabled(boolean enabled) {
    showSumItem.setEnabled(enabled);
  }

  //==========================================

  public void rebuildVisibleMenu() {
    // Clears the old entries first, so repeated calls do not pile up duplicate column items.
    setVisibleMenu.removeAll();
    // Add the toggle menu item for table header
    setVisibleMenu.add(tableHeaderItem);
    // A Separator
    setVisibleMenu.addSeparator();
    // The first column is skipped, so it cannot be hidden.
    table.getDataModel();
    // Column entries are raw objects, and each one is turned into a OrganizerTableColumnData by
    // OrganizerDataConverter.
    java.util.ArrayList columnList = table.getDataModel().getColumns();
    // Starts at index 1, so the first column gets no check box. With four columns, the submenu
    // ends up as the header toggle, a separator and three column items.
    for (int i = 1; i < columnList.size(); i++) {
      OrganizerTableColumnData columnData = OrganizerDataConverter.toColumnData(columnList.get(i));
      JCheckBoxMenuItem columnMenu = new JCheckBoxMenuItem(columnData.getTitle());
      // The check mark starts from the column's stored visibility, so a rebuild after any change
      // shows the current state.
      columnMenu.setSelected(columnData.isVisible());
      // Each toggle listener is given the column's title, not its index, along with the organizer
      // and the table.
      columnMenu.addActionListener(new MenuToggleListener(organizer, table, columnData.getTitle()));
      setVisibleMenu.add(columnMenu);
    }
  }

  //---------------------------------------

  static OrganizerFrame getOrganizer(TableContextMenu menu) {
    // The static accessors let the anonymous listeners reach private state through
    // TableContextMenu.this at the time the action fires.
    return menu.organizer;
  }

  //---------------------------------------

  static OrganizerFileTable getTable(TableContextMenu menu) {
    return menu.table;
  }

  //---------------------------------------

  static JCheckBoxMenuItem getTableHeaderItem(TableContextMenu menu) {
    // Lets the header listener read the check box's state after Swing has toggled it.
    return menu.tableHeaderItem;
  }

  //---------------------------------------

  static ColorMenuItem getSelectionForegroundItem(TableContextMenu menu) {
    return menu.selectionForegroundItem;
  }

  //---------------------------------------

  static ColorMenuItem getSelectionBackgroundItem(TableContextMenu menu) {
    return menu.selectionBackgroundItem;
  }

  //---------------------------------------

  static JCheckBoxMenuItem getBoldItem(TableContextMenu menu) {
    // The bold and italic listeners both read the two check boxes through these accessors to
    // rebuild the full style mask.
    return menu.boldItem;
  }

  //---------------------------------------

  static JCheckBoxMenuItem getItalicItem(TableContextMenu menu) {
    return menu.italicItem;
  }

  //---------------------------------------

  static OrganizerTableCellData getCellData(TableContextMenu menu) {
    // Returns whatever cell was last passed to setCellData, or null if none was passed.
    return menu.cellData;
  }

} //TableContextMenu
