/*
 * Edits a table cell's date and time with a DateTimeField. The column's format decides which parts
 * of the field are visible. Starting an edit stores the cell data and loads its value, converted
 * to a Date, into the field. Finishing writes the field's value back into that same cell data
 * object and returns it. getCellEditorValue therefore relies on an earlier
 * getTableCellEditorComponent call.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.convert.OrganizerDataConverter;
import com.dalraren.organizer.component.datechooser.DateTimeField;
import com.dalraren.organizer.component.datechooser.TimeFieldObserver;
import com.dalraren.organizer.component.datechooser.ValueEvent;
import com.dalraren.organizer.component.panel.file.plugin.ColorConverter;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ComponentCellEditor extends DefaultCellEditor {
    private OrganizerTableCellData cellData;
    private OrganizerTableColumnData columnData;
    private DateTimeField editorWidget;

    public ComponentCellEditor(OrganizerTableColumnData columnData) {
        // DefaultCellEditor needs a component to be built. The text field passed here is replaced
        // below by assigning the protected editorComponent.
        super(new JTextField());
        this.editorWidget = new DateTimeField();
        editorWidget.setShowSeconds(false);
        // A DATE_ONLY column hides the time part, and a TIME_ONLY column hides the chooser. Any
        // other format shows both.
        if (columnData.getFormat() == ColorConverter.DATE_ONLY) {
            editorWidget.setTimeVisible(false);
        } else if (columnData.getFormat() == ColorConverter.TIME_ONLY) {
            editorWidget.setChooserVisible(false);
        }
        editorComponent = editorWidget;
        this.columnData = columnData;
        // A double click is needed, so a single click only selects the row.
        setClickCountToStart(2);
        editorWidget.addValueListener(new TimeFieldObserver() {
            public void paletteChanged(final ValueEvent event) {
            }
        });
    }

    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }

    public Object getCellEditorValue() {
        // Updates the stored cell data in place and returns the same object to the table.
        cellData.setValue(editorWidget.getValue());
        return cellData;
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value, boolean isSelected, int row, int column) {
        // The value must be an OrganizerTableCellData. A null value throws on the next line.
        cellData = (OrganizerTableCellData) value;
        Object rawValue = cellData.getValue();
        editorWidget.setValue(OrganizerDataConverter.toDate(rawValue));
        return editorComponent;
    }
}
