/*
 * Renders a date cell. The base renderer sets colors, border and tooltip, and the text is then the
 * cell's Date formatted with a pattern derived from the column's format.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.component.panel.file.plugin.ColorConverter;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;

public class DateCellRenderer extends BaseCellRenderer {

	public DateCellRenderer(OrganizerTableColumnData columnData) {
		
		super(columnData);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int column) {
		
		// Calls the base first so its styling is applied; the returned component is this same
		// renderer.
		BaseCellRenderer cellRenderer = (BaseCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, isFocused, row, column);

		// The pattern comes from the column's format through ColorConverter.toDatePattern and is
		// computed even for null cells.
		String pattern = ColorConverter.toDatePattern(this._columnData.getFormat());
		
		if (value == null) {
			// Null cell data shows an empty cell.
			cellRenderer.setText(null);
		} else {
			OrganizerTableCellData cellData = (OrganizerTableCellData) value;
			// A null value renders as an empty cell; otherwise it must be a Date. A new SimpleDateFormat is built for each painted
			// cell.
			cellRenderer.setText(cellData.getValue() == null ? null : new OrganizerDate(((Date) cellData.getValue()).getTime()).formatWith(new SimpleDateFormat(pattern)));
		}

		return cellRenderer;
	}
}
