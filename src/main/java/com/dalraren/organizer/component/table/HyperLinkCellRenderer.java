/*
 * Renders a link cell. It converts the table value to OrganizerTableCellHyperLinkData through
 * OrganizerDataConverter, shows the value as the text and puts the link in the tooltip. Unlike the
 * other subclasses it does not call the base render method, so it sets its own colors, alignment
 * and border.
 */
package com.dalraren.organizer.component.table;

import com.dalraren.organizer.AppTheme;
import com.dalraren.organizer.OrganizerTableCellHyperLinkData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.convert.OrganizerDataConverter;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;

public class HyperLinkCellRenderer extends BaseCellRenderer {

	public HyperLinkCellRenderer(OrganizerTableColumnData columnData) {
		
		super(columnData);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int column) {
		
		OrganizerTableCellHyperLinkData linkCellData = OrganizerDataConverter.toHyperLinkCellData(value);
		
		setHorizontalAlignment(this._columnData.getAlignment());
		
		if (linkCellData != null) {
			
			setBackground(linkCellData.getBackground());
			setForeground(linkCellData.getForeground());
			// The font is derived from the cell's line width, as in the base renderer.
			setFont(getFont().deriveFont(linkCellData.getLineWidth()));
			
			setText((String) linkCellData.getValue());
			
			String str = linkCellData.getLink();
			
			// With a non-blank annotation the tooltip is HTML listing the value, the link and the
			// annotation. Otherwise it is the bare link.
			if ((linkCellData.getText() != null) && (!linkCellData.getText().trim().equals(""))) {

				StringBuffer sb = new StringBuffer();
				sb.append("<html><body>");
				sb.append(linkCellData.getValue()).append("<br>");
				sb.append("<font color=blue>link:</font><br>").append(str).append("<br>");
				sb.append("<font color=blue>Annotation:</font><br>");
				sb.append(linkCellData.getText());
				sb.append("</body></html>");

				setToolTipText(sb.toString());

			} else {
				setToolTipText(str);
			}
			
		} else {
			// A null conversion result shows an empty cell.
			setText(null);
		}
		
		// Selected cells get a thin light gray border and others get none, so annotations are not
		// marked by a border here.
		setBorder(isSelected ? BorderFactory.createLineBorder(AppTheme.lightGrayColor) : null);

		return this;
	}
}
