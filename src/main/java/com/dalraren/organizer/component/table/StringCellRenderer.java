/*
 * Renders a plain text cell: the base renderer applies colors, border and tooltip, then the cell's
 * String value becomes the text.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;

import java.awt.Component;

import javax.swing.JTable;

public class StringCellRenderer extends BaseCellRenderer {

	public StringCellRenderer(OrganizerTableColumnData columnData) {
		super(columnData);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int column) {
		
		// The base call returns this same renderer, already styled.
		BaseCellRenderer cellRenderer = (BaseCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, isFocused, row, column);

		OrganizerTableCellData cellData = (OrganizerTableCellData) value;

		if (cellData != null) {
			// The value must be a String or null; null cell data also shows an empty cell.
			cellRenderer.setText((String) cellData.getValue());
		} else {
			cellRenderer.setText(null);
		}

		return cellRenderer;
	}
}
