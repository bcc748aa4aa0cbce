/*
 * Edits the visible text of a link cell in a borderless text field. Editing starts on a double
 * click, the text is fully selected on focus so typing replaces it, and Enter commits. Only the
 * value is written back into the link data object; this code leaves its link as it was.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerTableCellHyperLinkData;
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

public class HyperLinkCellEditor extends DefaultCellEditor {

	private OrganizerTableCellHyperLinkData linkCellData;
	private OrganizerTableColumnData columnData;
	private JTextField textField = new JTextField();

	public HyperLinkCellEditor(OrganizerTableColumnData columnData) {
		
		super(new JTextField());
		// No border or margin, so the field fits inside the cell outline.
		this.textField.setBorder(null);
		this.textField.setMargin(new Insets(0, 0, 0, 0));
		// The caret blinks every 500 ms.
		this.textField.getCaret().setBlinkRate(500);
		this.editorComponent = this.textField;
		this.columnData = columnData;
		
		setClickCountToStart(2);
		this.textField.setFont(new Font("SansSerif", Font.PLAIN, 12));
		
		this.textField.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				// Selecting all on focus lets new typing replace the old text; losing focus clears
				// the selection.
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
		
	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	public Object getCellEditorValue() {
		
		// Writes the typed text into the data object saved by getTableCellEditorComponent and
		// returns that same object.
		linkCellData.setValue((Object) textField.getText());
		
		return this.linkCellData;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		linkCellData = (OrganizerTableCellHyperLinkData)value;
		// The cell must be OrganizerTableCellHyperLinkData whose value is a String or null; a null
		// clears the field.
		textField.setText((String)linkCellData.getValue());
		
		return this.editorComponent;
	}
}
