/*
 * Paints table cells from OrganizerTableCellData. Colors and font come from the cell data, or from
 * the table when the cell is null, and the border and tooltip flag annotated cells. Text is not
 * set here: subclasses call this method and then fill in the text. One label instance is returned
 * for every cell, so each call must reset every property it touches.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.AppTheme;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;

import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class BaseCellRenderer extends JLabel implements TableCellRenderer {
	
	protected OrganizerTableColumnData _columnData;
	/**
	 * Shared by all renderers; it is only the initial border, since each render call replaces it.
	 */
	protected static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

	public BaseCellRenderer(OrganizerTableColumnData columnData) {
		this._columnData = columnData;
		setOpaque(true);
		setBorder(emptyBorder);
		setFont(new Font("SansSerif", Font.PLAIN, 12));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int column) {
		
		// Values in these columns must be OrganizerTableCellData or null; anything else throws
		// ClassCastException.
		OrganizerTableCellData cellData = (OrganizerTableCellData) value;
		
		if (cellData != null) {
			setBackground(cellData.getBackground());
			setForeground(cellData.getForeground());
			// Derives a new font from the current one using the cell's line width.
			setFont(getFont().deriveFont(cellData.getLineWidth()));
		} else {
			// A null cell falls back to the table's colors and the default 12-point SansSerif
			// font.
			setBackground(table.getBackground());
			setForeground(table.getForeground());
			setFont(new Font("SansSerif", Font.PLAIN, 12));
		}
		// A non-blank annotation gets a 2-pixel border, light gray when selected and orange
		// otherwise, plus an HTML tooltip showing the annotation; other cells get no tooltip.
		setToolTipText(null);
		if ((cellData != null) && (cellData.getText() != null) && (!cellData.getText().trim().equals(""))) {
			if (isSelected)
				setBorder(BorderFactory.createLineBorder(AppTheme.lightGrayColor, 2));
			else
				setBorder(BorderFactory.createLineBorder(SystemColor.orange, 2));

			setToolTipText("<html><body>&nbsp;<font color=blue>Annotation:</font><br>&nbsp;" + 
					cellData.getText() + "</body></html>");
		} else if (isSelected)
			setBorder(BorderFactory.createLineBorder(AppTheme.lightGrayColor));
		else {
			// Unselected cells without an annotation get no border at all, not the emptyBorder set
			// in the constructor.
			setBorder(null);
		}

		// Alignment comes from the column, not from the cell.
		setHorizontalAlignment(this._columnData.getAlignment());

		// The same label is reused for every cell, which is why the tooltip and border are reset
		// on each call.
		return this;
	}
}
