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

/**
 * Text renderer with the same border rules as BaseCellRenderer, but it sets the text itself and
 * always sets a tooltip for non-null cell data. Unlike BaseCellRenderer, the constructor sets no
 * initial empty border.
 */
public class PluginTextCellRenderer extends JLabel implements TableCellRenderer {
	
	protected OrganizerTableColumnData _columnData;
	private OrganizerFileTable plugin;
	protected static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

	public PluginTextCellRenderer(OrganizerTableColumnData paramOrganizerTableColumnData, OrganizerFileTable paramOrganizerFilePlugin) {
		
		this._columnData = paramOrganizerTableColumnData;
		this.plugin = paramOrganizerFilePlugin;
		
		setOpaque(true);
		setFont(new Font("SansSerif", 0, 12));
	}

	public Component getTableCellRendererComponent(JTable paramJTable, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, int row, int column) {
		
		OrganizerTableCellData localOrganizerTableCellData = (OrganizerTableCellData) paramObject;
		
		if (localOrganizerTableCellData != null) {
			setBackground(localOrganizerTableCellData.getBackground());
			setForeground(localOrganizerTableCellData.getForeground());
			setFont(getFont().deriveFont(localOrganizerTableCellData.getLineWidth()));
		}
		// Annotated cells get a 2-pixel border, light gray when selected and orange otherwise.
		// Without an annotation, a thin gray border appears only when selected.
		if ((localOrganizerTableCellData != null) && (localOrganizerTableCellData.getText() != null) && (!localOrganizerTableCellData.getText().trim().equals(""))) {
			if (paramBoolean1) {
				setBorder(BorderFactory.createLineBorder(AppTheme.lightGrayColor, 2));
			} else {
				setBorder(BorderFactory.createLineBorder(SystemColor.orange, 2));
			}
		} else if (paramBoolean1) {
			setBorder(BorderFactory.createLineBorder(AppTheme.lightGrayColor));
		} else {
			setBorder(null);
		}

		setHorizontalAlignment(this._columnData.getAlignment());

		if (localOrganizerTableCellData != null) {
			
			// The value must be a String; null cell data shows an empty cell.
			String str = (String) localOrganizerTableCellData.getValue();
			
			setText(str);
			
			// Annotated cells get an HTML tooltip with the value and the annotation. Otherwise the
			// tooltip repeats the value.
			if ((localOrganizerTableCellData.getText() != null) && (!localOrganizerTableCellData.getText().trim().equals(""))) {
				
				StringBuffer localStringBuffer = new StringBuffer();
				
				localStringBuffer.append("<html><body>&nbsp;");
				localStringBuffer.append(str).append("<br>");
				localStringBuffer.append("&nbsp;<font color=blue>Annotation:</font><br>&nbsp;");
				localStringBuffer.append(localOrganizerTableCellData.getText());
				localStringBuffer.append("</body></html>");
				
				setToolTipText(localStringBuffer.toString());
			} else {
				setToolTipText(str);
			}
			
		} else {
			setText(null);
		}
		
		return this;
	}
}
