package com.dalraren.shared.component;

import javax.swing.table.DefaultTableModel;

/**
   Table model that prevents the table from being editable.
*/
public class NonEditableTableModel extends DefaultTableModel {

	/**
	  Indicate if a cell is editable or not.
	*/
	public boolean isCellEditable(int row, int column) {
		// This applies to every row and column, so the table never starts a cell editor.
		return false;
	}
	
}
