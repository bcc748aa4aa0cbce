/*
 * Shows a cell's String value as text on the component that BaseCellRenderer prepares.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;

import java.awt.Component;

import javax.swing.JTable;

public class StringCellRenderer2 extends BaseCellRenderer {
    public StringCellRenderer2(OrganizerTableColumnData columnData) {
        super(columnData);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean isFocused, int row, int column) {
        BaseCellRenderer renderer = (BaseCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, isFocused, row, column);
        OrganizerTableCellData cellData = (OrganizerTableCellData) value;
        // For a null cell the text is left as the base renderer set it.
        if (cellData != null) {
            // The value must be a String or null. Any other type throws.
            renderer.setText((String) cellData.getValue());
        }

        return renderer;
    }
}
