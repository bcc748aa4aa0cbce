/*
 * Edits a cell by picking from the column's list of values in a combo box, and commits as soon as
 * a choice is made. The chosen item is written into the cell's data object.
 * getTableCellEditorComponent saves that object so that getCellEditorValue can update it.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.shared.component.CustomComboBoxUI;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ComboCellEditor extends DefaultCellEditor {
	
	private OrganizerTableCellData cellData;
	private OrganizerTableColumnData columnData;
	private JComboBox comboBox = new JComboBox();

	public ComboCellEditor(OrganizerTableColumnData columnData) {
		
		// The check box given to super is a placeholder; editorComponent is set to the combo box
		// below.
		super(new JCheckBox());
		this.columnData = columnData;
		
		this.comboBox.removeAllItems();
		// Items are copied once, in the order the column gives them, so this editor keeps the list
		// it was built with.
		Object values[] = columnData.getValues();
		for (int i = 0; i < values.length; i++) {
			this.comboBox.addItem(values[i]);
		}
		
		this.editorComponent = this.comboBox;
		setClickCountToStart(2);
		this.comboBox.setUI(new CustomComboBoxUI());
		
		this.comboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				// Any action on the combo box, including a new selection, ends editing.
				fireEditingStopped();
			}
		});
	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	public Object getCellEditorValue() {
		// Writes the selected item, which is null when nothing is selected, into the saved cell
		// data and returns that same object.
		this.cellData.setValue(this.comboBox.getSelectedItem());
		return this.cellData;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.cellData = ((OrganizerTableCellData) value);
		// Shows the cell's current value as the selection when editing begins.
		this.comboBox.setSelectedItem(this.cellData.getValue());
		return this.editorComponent;
	}
}
