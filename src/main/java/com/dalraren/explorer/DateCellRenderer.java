package com.dalraren.explorer;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer used in the date column of the file explorer
 */
public class DateCellRenderer extends DefaultTableCellRenderer {
	
	/** date format */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

    /* (non-Javadoc)
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        setHorizontalAlignment(JLabel.CENTER);
        // value must be a non-null Date, because null or any other type throws here.
        return super.getTableCellRendererComponent(table, dateFormat.format((Date) value), isSelected, hasFocus, row, col);
    }
}
