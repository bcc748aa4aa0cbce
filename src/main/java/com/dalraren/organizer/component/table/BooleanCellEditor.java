/*
 * Edits a Boolean cell with a check box that writes the choice back into the cell's own data
 * object. Editing starts on a double click and ends as soon as the box is toggled.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class BooleanCellEditor extends DefaultCellEditor {
	
	private OrganizerTableCellData cellData;
	private JCheckBox checkBox = new JCheckBox();
	private OrganizerTableColumnData columnData;

	public BooleanCellEditor(OrganizerTableColumnData columnData) {
		
		// The check box passed to super is only a constructor argument; editorComponent is
		// replaced by this class's own check box on the next line.
		super(new JCheckBox());
		this.editorComponent = this.checkBox;
		this.columnData = columnData;
		
		setClickCountToStart(2);
		this.checkBox.setHorizontalAlignment(this.columnData.getAlignment());
		// 0 is SwingConstants.CENTER; the horizontal alignment follows the column.
		this.checkBox.setVerticalAlignment(0);
		this.checkBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				// Each toggle commits at once, after which the table calls getCellEditorValue.
				fireEditingStopped();
			}
		});
	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	public Object getCellEditorValue() {
		// Updates the data object saved by getTableCellEditorComponent in place and returns that
		// same object.
		this.cellData.setValue(new Boolean(this.checkBox.isSelected()));
		return this.cellData;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.cellData = ((OrganizerTableCellData) value);
		// The cell value must be a non-null Boolean; a null would throw when unboxed.
		this.checkBox.setSelected(((Boolean) this.cellData.getValue()).booleanValue());
		return this.editorComponent;
	}
}
