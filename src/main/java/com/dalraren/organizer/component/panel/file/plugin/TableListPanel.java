package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.ResourceLoader;
import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerPanels;
import com.dalraren.shared.component.LabelMouseListener;
import com.dalraren.shared.component.TitledPanel;

import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Titled "List" panel: the file table in a scroll pane, a small toolbar, and the table's detail
 * panel (a ColumnMenuBar). Right-clicks on the empty viewport area or on the toolbar open the
 * table's own popup in a reduced form.
 */
public class TableListPanel extends TitledPanel {

  private OrganizerFrame    organizer;
  private OrganizerFileTable  table;

  private JScrollPane       scrollPane;

  private ColumnMenuBar     sheetHolder;

  //--------------------------------------

  public TableListPanel(OrganizerFrame organizer) {
    super("List");

    this.organizer = organizer;

    // Create the scroll pane which holds the table
    scrollPane = new JScrollPane();
    add(scrollPane);
    // Paints the viewport area not covered by rows, e.g. below a short table.
    scrollPane.getViewport().setBackground(SystemColor.white);

    // The table
    table = new OrganizerFileTable(this.organizer);
    // The table is built after the scroll pane and before the ColumnMenuBar, which takes it as an
    // argument. The ColumnMenuBar is then attached as the table's detail panel, which the column
    // setup dialogs read.
    scrollPane.getViewport().add(table);
    // Create the ColumnMenuBar
    sheetHolder = new ColumnMenuBar(this.organizer, table);
    // Create the toolbar and add it
    setToolBar(createToolBar());

    // Attach the sheet holder
    table.setDetailPanel(sheetHolder);

    // Add a mouse listener to the view port in order to
    // show the same right-click menu as the table.
    scrollPane.getViewport().addMouseListener(new MouseAdapter() {
      // Runs on every press, for any button. X11 reports the popup trigger on the press,
      // Windows on the release.
      public void mousePressed(MouseEvent e) {
        // Apply permission
        applyPermissions();
        mouseReleased(e);
      }
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          // Precondition: a file must be selected and open when the popup triggers, or this call
          // has nothing to query.
          boolean fileInTableView =
            getOrganizer(TableListPanel.this).getSelectedOpenFile().isWritable();

          getTable(TableListPanel.this).getPopupMenu().show(
             (Component)e.getSource(), e.getX(), e.getY());
          // Show the popup menu of the table
          getTable(TableListPanel.this).getPopupMenu().show(
             (Component) e.getSource(), e.getX(), e.getY());
          // Disable all items, then enable column setup, template loading
          // and import according to the file state
          getTable(TableListPanel.this).getPopupMenu().setMenuEnabled(false);
          getTable(TableListPanel.this).getPopupMenu().setColumnsEnabled(
             fileInTableView);
          getTable(TableListPanel.this).getPopupMenu().setLoadTemplateEnabled(
             fileInTableView);
          getTable(TableListPanel.this).getPopupMenu().setImportEnabled(
             fileInTableView);
        }
      }
    });
  } //TableListPanel

  //--------------------------------------

  static OrganizerFrame getOrganizer(TableListPanel panel) {
    // Static accessors used by the anonymous listeners in this panel.
    return panel.organizer;
  }

  //--------------------------------------

  static OrganizerFileTable getTable(TableListPanel panel) {
    return panel.table;
  }

  //--------------------------------------

  private JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
    toolBar.setFloatable(false);
    // Client property asking the look and feel to draw toolbar buttons in rollover style.
    toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
    // Add a mouse listener to the toolbar in order to
    // show the same popup menu as the table.
    toolBar.addMouseListener(new MouseAdapter() {
      // Same handling as the viewport listener: permissions on press, reduced table popup on the
      // popup trigger.
      public void mousePressed(MouseEvent e) {
        // Apply permission
        applyPermissions();
        mouseReleased(e);
      }
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          boolean fileInTableView =
              getOrganizer(TableListPanel.this).getSelectedOpenFile().isWritable();

          getTable(TableListPanel.this).getPopupMenu().show(
              (Component)e.getSource(), e.getX(), e.getY());
          // Show the popup menu of the table
          getTable(TableListPanel.this).getPopupMenu().show(
              (Component) e.getSource(), e.getX(), e.getY());
          // Disable all items, then enable column setup, template loading
          // and import according to the file state
          getTable(TableListPanel.this).getPopupMenu().setMenuEnabled(false);
          getTable(TableListPanel.this).getPopupMenu().setColumnsEnabled(
              fileInTableView);
          getTable(TableListPanel.this).getPopupMenu().setLoadTemplateEnabled(
              fileInTableView);
          getTable(TableListPanel.this).getPopupMenu().setImportEnabled(
              fileInTableView);
        }
      }
    });

    JLabel columnSetupItem = new JLabel(
       ResourceLoader.getImageIcon("table/setup13.gif"));
    columnSetupItem.setToolTipText("Setup Columns");
    columnSetupItem.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    columnSetupItem.addMouseListener(new LabelMouseListener() {
      public void onActivate() {
        // Opens the same dialog as the popup's "Columns..." item, on the same detail panel.
        ColumnEditorDialog dialog =
          new ColumnEditorDialog(getOrganizer(TableListPanel.this),
          getTable(TableListPanel.this).getDetailPanel(), "List column setup", true);
        dialog.setVisible(true);
      }
    });

    // Final so the listener can read its state. It starts selected, and each toggle hides the
    // selected file's note view when unchecked and shows it when checked.
    final JCheckBox noteCheckBox = new JCheckBox("");
    noteCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getOrganizer(TableListPanel.this).getSelectedOpenFile().getPanel().setNotesViewVisible(
          noteCheckBox.isSelected());
      }
    });
    noteCheckBox.setToolTipText("Show Note");
    // Preferred and maximum size are both fixed at 18x13, so the toolbar layout cannot widen the
    // box.
    noteCheckBox.setPreferredSize(new java.awt.Dimension(18, 13));
    noteCheckBox.setMaximumSize(new java.awt.Dimension(18, 13));
    noteCheckBox.setSelected(true);

    toolBar.add(columnSetupItem);
    toolBar.add(noteCheckBox);

    return toolBar;
  }

  //--------------------------------------

  public OrganizerFileTable getTable() {
    return table;
  }

  //--------------------------------------

  // Called when a mouse button is pressed on the
  // view port or on the toolbar.
  private void applyPermissions() {
    // Switches the menus and toolbar to the set that fits a table: the text edit and format
    // actions off, the list actions on.
    organizer.getSelectedOpenFile().getPanel().setEditToolsEnabled(false);
    organizer.getSelectedOpenFile().getPanel().setListToolsEnabled(true);
    OrganizerPanels.statusPanel.setTableActionsEnabled(true);
    OrganizerPanels.sidebar.setTableButtonsEnabled(true);
  }

  //--------------------------------------

  public void attachTable() {
    // Can be called again at any time; setView replaces whatever view the viewport currently holds
    // with this panel's table.
    scrollPane.getViewport().setView(table); //reset view port
  }

} //TableListPanel
