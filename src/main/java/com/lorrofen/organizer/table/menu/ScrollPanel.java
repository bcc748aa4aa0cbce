/*
 * Panel that places a RecordTable in a scroll pane and registers a ColumnMenuBar as the table's
 * listener. A press on the viewport background resets the main menu and toolbar to a state with no
 * record selected. A popup-trigger release there shows the table's popup menu with edit turned
 * off, and import and export follow the installed setting.
 */
package com.lorrofen.organizer.table.menu;

import com.lorrofen.organizer.MainWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ScrollPanel extends JPanel {

	MainWindow organizer;
	private JScrollPane scrollPane;
	private ColumnMenuBar controller;
	RecordTable table;
	
	public ScrollPanel(MainWindow organizer) {
	
		super(new BorderLayout());
		
		this.organizer = organizer;
	
		scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.CENTER);
		
		scrollPane.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		// The grey background shows wherever the table does not fill the viewport, which is the
		// area the mouse listener below reacts to.
		scrollPane.getViewport().setBackground(SystemColor.gray);
		
		table = new RecordTable(this.organizer);
		scrollPane.getViewport().add(table);
		
		// The controller needs the table, so the table is built first and the controller is then
		// registered back on it.
		controller = new ColumnMenuBar(this.organizer, table);
		table.setTableListener(controller);
		
        scrollPane.getViewport().addMouseListener(
		new MouseAdapter() {
            // Clears the record selection, so the record-specific actions edit, delete, cut and
            // copy are disabled, while new record, paste, new column and select-all stay enabled.
            public void mousePressed(MouseEvent evt) {
                com.lorrofen.organizer.Preferences.MainMenu.setEditRecordEnabled(false);
                com.lorrofen.organizer.Preferences.MainMenu.setDeleteRecordEnabled(false);
                com.lorrofen.organizer.Preferences.MainMenu.setCopyEnabled(false);
                com.lorrofen.organizer.Preferences.MainMenu.setNewRecordEnabled(true);
                com.lorrofen.organizer.Preferences.MainMenu.clearRecordSelection();
                com.lorrofen.organizer.Preferences.MainMenu.setCutEnabled(false);
				com.lorrofen.organizer.Preferences.MainMenu.setPasteEnabled(true);
                com.lorrofen.organizer.Preferences.MainMenu.setNewColumnEnabled(true);
                // Column deletion is offered only while more than one column remains: 2 columns
                // enables it, 1 disables it.
                com.lorrofen.organizer.Preferences.MainMenu.setDeleteColumnEnabled((table.getRecordModel().getColumnCount() > 1));
                com.lorrofen.organizer.Preferences.ToolBar.setEditRecordEnabled(false);
                com.lorrofen.organizer.Preferences.ToolBar.setNewRecordEnabled(true);
                com.lorrofen.organizer.Preferences.ToolBar.setNewColumnEnabled(true);
                com.lorrofen.organizer.Preferences.ToolBar.setDeleteRecordEnabled(false);
                com.lorrofen.organizer.Preferences.ToolBar.setCutEnabled(false);
                com.lorrofen.organizer.Preferences.ToolBar.setCopyEnabled(false);
                com.lorrofen.organizer.Preferences.ToolBar.setPasteEnabled(true);
                com.lorrofen.organizer.Preferences.MainMenu.setSelectAllEnabled(true);
		com.lorrofen.organizer.Preferences.MainMenu.setFindEnabled(false);
            }
            public void mouseReleased(MouseEvent evt) {
                // The popup trigger is checked only on release, which covers platforms that report
                // the trigger on the release event.
                if (evt.isPopupTrigger()) {
                    boolean installed = organizer.getSettings().isInstalled();
                    table.getPopupMenu().show((Component)evt.getSource(), evt.getX(), evt.getY());
                    table.getPopupMenu().show((Component)evt.getSource(), evt.getX(), evt.getY());
					// These enable states are set after show, so they are applied to a menu that
					// is already visible.
					table.getPopupMenu().setEditEnabled(false);
                    table.getPopupMenu().setImportEnabled(installed);
                    table.getPopupMenu().setExportEnabled(installed);
				}    
            }
        }
        );
	}
	
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	public RecordTable getTable() {
		return table;
	}

	/**
	 * Puts the table back as the viewport's view, replacing whatever component was shown there.
	 */
	public void showTable() {
		scrollPane.getViewport().setView(table);
	}
}
