package com.dalraren.explorer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer used in the size column of the file explorer
 */
public class SizeCellRenderer extends DefaultTableCellRenderer {
	
	/** size format */
	private DecimalFormat sizeFormat = new DecimalFormat("#,###,###,###,##0 KB ");

    /* (non-Javadoc)
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        setHorizontalAlignment(JLabel.RIGHT);
        sizeFormat.setMaximumFractionDigits(0);
        // A null value renders as an empty cell. Otherwise the value must be a Long, and it is
        // printed unscaled with a KB suffix, so 1536 shows as "1,536 KB ".
        return super.getTableCellRendererComponent(table, value==null ? "" : sizeFormat.format(((Long) value).longValue()), isSelected, hasFocus, row, col);
    }
}
