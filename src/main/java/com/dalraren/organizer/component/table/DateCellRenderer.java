package com.dalraren.organizer.component.table;

import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.component.panel.file.plugin.ColorConverter;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;

/**
 * Formats a Date cell with the pattern derived from the column's format.
 */
public class DateCellRenderer extends BaseCellRenderer {

	public DateCellRenderer(OrganizerTableColumnData paramOrganizerTableColumnData) {
		
		super(paramOrganizerTableColumnData);
	}

	public Component getTableCellRendererComponent(JTable paramJTable, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, int row, int column) {
		
		BaseCellRenderer cellRenderer = (BaseCellRenderer) super.getTableCellRendererComponent(paramJTable, paramObject, paramBoolean1, paramBoolean2, row, column);

		String localObject = ColorConverter.toDatePattern(this._columnData.getFormat());
		
		// Null cell data renders as an empty cell.
		if (paramObject == null) {
			cellRenderer.setText(null);
		} else {
			OrganizerTableCellData localOrganizerTableCellData = (OrganizerTableCellData) paramObject;
			// A null value renders as an empty cell; otherwise it must be a Date. A new SimpleDateFormat is built for each painted
			// cell.
			cellRenderer.setText(localOrganizerTableCellData.getValue() == null ? null : new OrganizerDate(((Date) localOrganizerTableCellData.getValue()).getTime()).formatWith(new SimpleDateFormat(localObject)));
		}

		return cellRenderer;
	}
}
