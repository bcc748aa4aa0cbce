/*
 * Renders a table cell that holds a java.util.Date as centred text, formatted by one
 * SimpleDateFormat that the static initializer creates once for the class.
 */
package com.dalraren.explorer.javazip;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer
{

    /**
     * All instances share this formatter, and SimpleDateFormat is not thread-safe, so rendering
     * must stay on the Swing event thread.
     */
    private static SimpleDateFormat dateFormat;

    public DateCellRenderer()
    {
    }

    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        // The cell value must be a non-null Date.
        setHorizontalAlignment(CENTER);
        return super.getTableCellRendererComponent(jtable, dateFormat.format((Date)obj), flag, flag1, i, j);
    }

    static 
    {
        dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
    }
}
