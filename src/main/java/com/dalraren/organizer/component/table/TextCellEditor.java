/*
 * Edits a text cell in a text field that writes the typed string back into the cell's data object.
 * Editing starts on a double click, focus selects all text, and Enter commits.
 * getTableCellEditorComponent saves the data object, and getCellEditorValue updates it in place.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.component.panel.file.plugin.OrganizerFileTable;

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

public class TextCellEditor extends DefaultCellEditor {

	private OrganizerTableCellData cellData;
	private OrganizerTableColumnData columnData;
	private OrganizerFileTable plugin;
	private JTextField textField = new JTextField();

	public TextCellEditor(OrganizerTableColumnData columnData, OrganizerFileTable plugin) {
		
		// The field passed to super is replaced by this class's own textField just below.
		super(new JTextField());
		this.plugin = plugin;
		
		this.editorComponent = this.textField;
		// Keeps the field's default border and adds a 1-pixel margin, unlike the number and link
		// editors, which remove both.
		this.textField.setMargin(new Insets(1, 1, 1, 1));
		
		this.textField.getCaret().setBlinkRate(500);
		this.textField.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.textField.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				// Selecting all on focus lets typing replace the text; losing focus clears the
				// selection.
				textField.selectAll();
			}

			public void focusLost(FocusEvent e) {
				textField.select(0, 0);
			}
		});
		
		this.textField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Enter ends editing, after which the table reads getCellEditorValue.
				fireEditingStopped();
			}
		});
		
		this.columnData = columnData;
		setClickCountToStart(2);
	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	public Object getCellEditorValue() {
		// Stores the field's text, which may be empty, and returns the same data object.
		this.cellData.setValue(this.textField.getText());
		return this.cellData;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.cellData = ((OrganizerTableCellData) value);
		// The cell value must be a String or null; a null clears the field.
		this.textField.setText((String) this.cellData.getValue());
		return this.editorComponent;
	}
}
