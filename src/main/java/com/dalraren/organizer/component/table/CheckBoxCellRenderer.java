/*
 * Draws a table cell as a checkbox ticked from the cell data's Boolean value and coloured from the
 * same cell data. One instance is shared by every cell of the column. Each call therefore sets the
 * text, tick state, border and alignment again before returning itself.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.AppTheme;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
    private OrganizerTableColumnData columnData;
    protected static Border defaultBorder = new EmptyBorder(1, 1, 1, 1);

    public CheckBoxCellRenderer(OrganizerTableColumnData columnData) {
        this.columnData = columnData;
        setOpaque(true);
        setBorder(defaultBorder);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean isFocused, int row, int column) {
        setText("");
        if (value == null) {
            setSelected(false);
        } else {
            OrganizerTableCellData cellData = (OrganizerTableCellData) value;
            // The cell's value must be a Boolean. A non-null cell holding null or another type
            // throws here.
            setSelected(((Boolean) cellData.getValue()).booleanValue());
            setBackground(cellData.getBackground());
            setForeground(cellData.getForeground());
        }

        // Selection is shown by a light gray outline rather than by a colour change. Unselected
        // cells get no border at all, which replaces the one-pixel empty border set in the
        // constructor.
        setBorder(isSelected ? BorderFactory.createLineBorder(AppTheme.lightGrayColor) : null);
        setHorizontalAlignment(this.columnData.getAlignment());
        setVerticalAlignment(SwingConstants.CENTER);
        return this;
    }
}
