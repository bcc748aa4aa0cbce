/*
 * Renders a text cell by itself rather than through BaseCellRenderer. Colors and font come from
 * the cell data, and an annotated cell gets a 2-pixel border. The tooltip shows the value, with
 * the annotation added in HTML when there is one. The same label is returned for every cell.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.AppTheme;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.component.panel.file.plugin.OrganizerFileTable;

import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class PluginTextCellRenderer extends JLabel implements TableCellRenderer {
	
	protected OrganizerTableColumnData _columnData;
	private OrganizerFileTable plugin;
	protected static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

	public PluginTextCellRenderer(OrganizerTableColumnData columnData, OrganizerFileTable plugin) {
		
		this._columnData = columnData;
		this.plugin = plugin;
		
		setOpaque(true);
		setFont(new Font("SansSerif", Font.PLAIN, 12));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int column) {
		
		// Values must be OrganizerTableCellData or null.
		OrganizerTableCellData cellData = (OrganizerTableCellData) value;
		
		if (cellData != null) {
			setBackground(cellData.getBackground());
			setForeground(cellData.getForeground());
			setFont(getFont().deriveFont(cellData.getLineWidth()));
		}
		// With a non-blank annotation the border is 2 pixels, light gray when selected and orange
		// otherwise. Without one, selected cells get a 1-pixel light gray border and others get
		// none.
		if ((cellData != null) && (cellData.getText() != null) && (!cellData.getText().trim().equals(""))) {
			if (isSelected) {
				setBorder(BorderFactory.createLineBorder(AppTheme.lightGrayColor, 2));
			} else {
				setBorder(BorderFactory.createLineBorder(SystemColor.orange, 2));
			}
		} else if (isSelected) {
			setBorder(BorderFactory.createLineBorder(AppTheme.lightGrayColor));
		} else {
			setBorder(null);
		}

		// Alignment comes from the column.
		setHorizontalAlignment(this._columnData.getAlignment());

		if (cellData != null) {
			
			// The cell value must be a String or null.
			String str = (String) cellData.getValue();
			
			setText(str);
			
			// With an annotation the tooltip is HTML with the value above the annotation, each
			// line starting with a non-breaking space. Otherwise the tooltip is the value itself.
			if ((cellData.getText() != null) && (!cellData.getText().trim().equals(""))) {
				
				StringBuffer sb = new StringBuffer();
				
				sb.append("<html><body>&nbsp;");
				sb.append(str).append("<br>");
				sb.append("&nbsp;<font color=blue>Annotation:</font><br>&nbsp;");
				sb.append(cellData.getText());
				sb.append("</body></html>");
				
				setToolTipText(sb.toString());
			} else {
				setToolTipText(str);
			}
			
		} else {
			// Null cell data shows an empty cell.
			setText(null);
		}
		
		return this;
	}
}
