package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

public class MenuToggleListener implements ActionListener {
   private OrganizerFrame app;
   private OrganizerFileTable table;
   private String columnName;
   
   public MenuToggleListener(OrganizerFrame app, OrganizerFileTable table, String columnName) {
      this.app = app;
      this.table = table;
      this.columnName = columnName;
   }

   /**
    * Shows or hides the named column to match the menu item's check state, then marks the
    * document modified.
    */
   public void actionPerformed(ActionEvent e) {
      JCheckBoxMenuItem mi = (JCheckBoxMenuItem)e.getSource();
      table.setColumnVisible(columnName, mi.isSelected());
      app.getSelectedOpenFile().markChanged();
   }
}
