package com.dalraren.organizer.component.table;

import com.dalraren.organizer.AppTheme;
import com.dalraren.organizer.OrganizerTableCellHyperLinkData;
import com.dalraren.organizer.OrganizerTableColumnData;
import com.dalraren.organizer.convert.OrganizerDataConverter;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;

/**
 * Renders a hyperlink cell: the value as text, the link in the tooltip.
 */
public class HyperLinkCellRenderer extends BaseCellRenderer {

	public HyperLinkCellRenderer(OrganizerTableColumnData paramOrganizerTableColumnData) {
		
		super(paramOrganizerTableColumnData);
	}

	public Component getTableCellRendererComponent(JTable paramJTable, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, int paramRow, int paramColumn) {
		
		// Any value is converted first; a null result renders an empty cell.
		OrganizerTableCellHyperLinkData localOrganizerTableCellHyperLinkData = OrganizerDataConverter.toHyperLinkCellData(paramObject);
		
		setHorizontalAlignment(this._columnData.getAlignment());
		
		if (localOrganizerTableCellHyperLinkData != null) {
			
			setBackground(localOrganizerTableCellHyperLinkData.getBackground());
			setForeground(localOrganizerTableCellHyperLinkData.getForeground());
			setFont(getFont().deriveFont(localOrganizerTableCellHyperLinkData.getLineWidth()));
			
			setText((String) localOrganizerTableCellHyperLinkData.getValue());
			
			String str = localOrganizerTableCellHyperLinkData.getLink();
			
			// With a non-blank annotation the tooltip is multi-line HTML with value, link and
			// annotation. Otherwise it is the bare link.
			if ((localOrganizerTableCellHyperLinkData.getText() != null) && (!localOrganizerTableCellHyperLinkData.getText().trim().equals(""))) {

				StringBuffer sb = new StringBuffer();
				sb.append("<html><body>");
				sb.append(localOrganizerTableCellHyperLinkData.getValue()).append("<br>");
				sb.append("<font color=blue>link:</font><br>").append(str).append("<br>");
				sb.append("<font color=blue>Annotation:</font><br>");
				sb.append(localOrganizerTableCellHyperLinkData.getText());
				sb.append("</body></html>");

				setToolTipText(sb.toString());

			} else {
				setToolTipText(str);
			}
			
		} else {
			setText(null);
		}
		
		// A thin light-gray border marks the selected cell; unselected cells get none.
		setBorder(paramBoolean1 ? BorderFactory.createLineBorder(AppTheme.lightGrayColor) : null);

		return this;
	}
}
