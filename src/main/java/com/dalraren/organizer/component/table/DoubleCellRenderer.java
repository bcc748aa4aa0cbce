/*
 * Shows a cell's Double as text. It first lets BaseCellRenderer prepare the component, then sets
 * the text from the value's toString form. When the cell or its value is null, no text is shown.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;

import java.awt.Component;

import javax.swing.JTable;

public class DoubleCellRenderer extends BaseCellRenderer {
    public DoubleCellRenderer(OrganizerTableColumnData columnData) {
        super(columnData);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean isFocused, int row, int column) {
        BaseCellRenderer renderer = (BaseCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, isFocused, row, column);
        if (value == null) {
            renderer.setText(null);
        } else {
            OrganizerTableCellData cellData = (OrganizerTableCellData) value;
            if (cellData.getValue() == null) {
                renderer.setText(null);
            } else {
                // The value must be a Double. Double.toString gives 2.5 as "2.5" and 10000000.0 as
                // "1.0E7".
                Double numberValue = (Double) cellData.getValue();
                renderer.setText(numberValue.toString());
            }
        }
        return renderer;
    }
}
