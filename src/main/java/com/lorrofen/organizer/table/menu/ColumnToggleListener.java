package com.lorrofen.organizer.table.menu;

import com.lorrofen.organizer.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

public class ColumnToggleListener implements ActionListener {
   private MainWindow app;
   private RecordTable table;
   private String columnName;
   
   public ColumnToggleListener(MainWindow app, RecordTable table, String columnName) {
      this.app = app;
      this.table = table;
      this.columnName = columnName;
   }

   /**
    * Shows or hides the named column to match the menu item's check state, then calls update on
    * the store.
    */
   public void actionPerformed(ActionEvent e) {
      JCheckBoxMenuItem mi = (JCheckBoxMenuItem)e.getSource();
      table.setColumnVisible(columnName, mi.isSelected());
      app.getStore().update();
   }
}
