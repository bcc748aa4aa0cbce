/*
 * Edits a numeric cell as text in a borderless field and parses the text back to a Double when
 * editing stops. Editing starts on a double click, focus selects all text, and Enter commits. The
 * cell's data object is saved when editing starts and updated in place when the value is read.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class NumberCellEditor extends DefaultCellEditor {

	private OrganizerTableCellData cellData;
	private OrganizerTableColumnData columnData;
	private JTextField textField = new JTextField();

	public NumberCellEditor(OrganizerTableColumnData columnData) {
		
		super(new JTextField());
		this.textField.setBorder(null);
		this.textField.setMargin(new Insets(0, 0, 0, 0));
		this.textField.getCaret().setBlinkRate(500);
		this.textField.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.editorComponent = this.textField;
		this.columnData = columnData;
		
		setClickCountToStart(2);
		
		this.textField.addFocusListener(new FocusAdapter() {
			
			public void focusGained(FocusEvent e) {
				// Selecting all on focus lets typing replace the number; losing focus clears the
				// selection.
				textField.selectAll();
			}

			public void focusLost(FocusEvent e) {
				textField.select(0, 0);
			}
		});
		
		this.textField.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent ae) {
				// Enter ends editing, so getCellEditorValue then parses the text.
				fireEditingStopped();
			}
		});
	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	public Object getCellEditorValue() {
		
		Double number;
		try {
			// Parses with Double's rules: "3.5" gives 3.5, " 12 " gives 12.0 because surrounding
			// spaces are ignored, and "1e3" gives 1000.0.
			number = new Double(this.textField.getText());
		} catch (NumberFormatException e) {
			// Text that does not parse, including an empty field, stores null rather than keeping
			// the old value.
			number = null;
		}
		this.cellData.setValue(number);
		return this.cellData;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		
		this.cellData = ((OrganizerTableCellData) value);
		
		// A null value shows as an empty field, which parses back to null.
		if (this.cellData.getValue() == null) {
			this.textField.setText("");
		} else {
			// The value must be a Double and its toString is shown, so 12 appears as "12.0" and
			// ten million as "1.0E7".
			this.textField.setText(((Double) this.cellData.getValue()).toString());
		}
		
		return this.editorComponent;
	}
}
