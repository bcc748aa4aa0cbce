/*
 * Edits a table cell's String value in a borderless text field. Starting an edit stores the cell
 * data and copies its text into the field. Pressing Enter stops editing, and the table then reads
 * the value back. getCellEditorValue writes the field's text into that same cell data object and
 * returns it.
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

public class TextCellEditor2 extends DefaultCellEditor {
    private JTextField textField;
    private OrganizerTableCellData cellData;
    private OrganizerTableColumnData columnData;

    public TextCellEditor2(OrganizerTableColumnData columnData) {
        super(new JTextField());
        // A second field is built because the one passed to super cannot be configured before
        // super returns. Assigning editorComponent below makes this field the editor.
        this.textField = new JTextField();
        this.columnData = columnData;
        // A double click is needed to start editing.
        setClickCountToStart(2);

        textField.setBorder(null);
        textField.setMargin(new Insets(0, 0, 0, 0));
        textField.getCaret().setBlinkRate(500);
        textField.setFont(new Font("SansSerif", Font.PLAIN, 12));
        editorComponent = textField;

        textField.addFocusListener(new FocusAdapter() {
            // Selecting all text on focus means typing replaces the old value.
            public void focusGained(FocusEvent e) {
                textField.selectAll();
            }

            public void focusLost(FocusEvent e) {
                // Clearing the selection on focus loss avoids a lingering highlight.
                textField.select(0, 0);
            }
        });

        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Enter ends the edit, which makes the table call getCellEditorValue.
                fireEditingStopped();
            }
        });
    }

    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }

    public Object getCellEditorValue() {
        // Writes into the cell data stored by the most recent getTableCellEditorComponent call and
        // returns that same object.
        cellData.setValue(textField.getText());
        return cellData;
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value, boolean isSelected, int row, int column) {
        cellData = (OrganizerTableCellData) value;
        // The value must be an OrganizerTableCellData holding a String or null. Other types throw.
        String valueString = (String) cellData.getValue();
        textField.setText(valueString);
        return editorComponent;
    }
}
